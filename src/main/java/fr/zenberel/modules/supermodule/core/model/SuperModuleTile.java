package fr.zenberel.modules.supermodule.core.model;

import java.io.Serializable;

/**
 * One module of a super module: its title, its icon and the source it opens. Read from the super
 * module source's "moduleItems", e.g. {"title": "News", "source": 10, "iconURL": "..."}.
 */
public class SuperModuleTile implements Serializable {
    private String title;
    private long source;
    private String iconURL;

    public String getTitle() {
        return title;
    }

    public long getSourceId() {
        return source;
    }

    public String getIconURL() {
        return iconURL;
    }
}
