package fr.zenberel.modules.common.config;

import java.io.Serializable;

/**
 * App-wide switches of the loaded configuration ("appConfig").
 */
public class AppConfig implements Serializable {

    private boolean favoriteSupport;

    public boolean isFavoriteSupport() {
        return favoriteSupport;
    }
}
