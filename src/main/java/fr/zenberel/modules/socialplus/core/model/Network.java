package fr.zenberel.modules.socialplus.core.model;

import java.io.Serializable;

/**
 * A social network of a social source, read from the source's "networks".
 */
public class Network implements Serializable {

    public static final String TYPE_TWITTER = "twitter";

    private long id;
    private String type;
    private String name;
    private String url;
    private String actionLabel;
    private String optionalInformation;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The network's own page.
     */
    public String getUrl() {
        return url;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getOptionalInformation() {
        return optionalInformation;
    }
}
