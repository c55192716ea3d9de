package fr.zenberel.modules.common.config;

import android.support.annotation.NonNull;

/**
 * Settings of this build of the app (not of the loaded configuration). Plain settable fields.
 */
public class ClientConfig {

    public static final String CUSTOMER_TYPE_CITY = "CITY";
    public static final String CUSTOMER_TYPE_MOUNTAIN = "MOUNTAIN";

    private static final ClientConfig INSTANCE = new ClientConfig();

    /**
     * Root URL of the CMS server, read by the REST proxies on each call.
     */
    public volatile String rootUrl = "http://127.0.0.1:8080";

    /**
     * Kiosk (public terminal) mode: no links leaving the app, such as the map toolbar.
     */
    public boolean kiosk;

    /**
     * Whether the user may choose the content language in the settings.
     */
    public boolean languageChoice = true;

    /**
     * CUSTOMER_TYPE_CITY or CUSTOMER_TYPE_MOUNTAIN (seasons, units, ski calendar).
     */
    public String customerType = CUSTOMER_TYPE_CITY;

    @NonNull
    public static ClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCustomerTypeMountain() {
        return CUSTOMER_TYPE_MOUNTAIN.equals(customerType);
    }
}
