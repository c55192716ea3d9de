package fr.zenberel.modules.common.model.item;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A web link to open, for instance one tapped in an article.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Network.class)
public class Network extends BaseItem {

    private String url;
    private boolean external;

    @SuppressWarnings("unused")
    Network() {
        // needed for parsing
    }

    public Network(@Nullable String title, @Nullable String url, boolean external) {
        setName(title);
        this.url = url;
        this.external = external;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * True when the link leaves the app (browser), false to show it inside the app.
     */
    public boolean isExternal() {
        return external;
    }
}
