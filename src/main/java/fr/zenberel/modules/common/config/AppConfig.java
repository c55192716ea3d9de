package fr.zenberel.modules.common.config;

import java.io.Serializable;

/**
 * App-wide switches of the loaded configuration ("appConfig").
 */
public class AppConfig implements Serializable {

    private boolean favoriteSupport;
    private String cguUrl;
    private String editorInfo;

    public boolean isFavoriteSupport() {
        return favoriteSupport;
    }

    /**
     * The terms of use page shown from the settings, or null.
     */
    public String getCguUrl() {
        return cguUrl;
    }

    /**
     * The editor information page shown from the settings, or null.
     */
    public String getEditorInfo() {
        return editorInfo;
    }
}
