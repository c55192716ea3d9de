/*
 * Serializable description of one selectable app version: id, display texts, logo URL and
 * coordinates. The coordinates implement CollectionUtils.LocalizedObject, which lets the list be
 * sorted by distance. getSearchPredicate builds the name filter used by the search box, and
 * equality depends on the id alone.
 */
package fr.zenberel.modules.appswitch.core.model;

import android.support.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;

public class AppVersion implements Serializable, CollectionUtils.LocalizedObject {

    private int id;
    private String name;
    private String address;
    private String logoURL;

    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public String getLogoURL() {
        return logoURL;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    /**
     * With a null query every element matches. Otherwise the query is trimmed and lower-cased
     * once, and an element matches when its lower-cased name contains it: " Foo " matches
     * "MyFoodApp". A null element matches, while an element with a null name never does.
     */
    public static Predicate<AppVersion> getSearchPredicate(@Nullable final String query) {
        if (query == null) {
            return new Predicate<AppVersion>() {
                @Override
                public boolean apply(@Nullable AppVersion input) {
                    return true;
                }
            };
        }
        final String finalQuery = query.trim().toLowerCase();
        return new Predicate<AppVersion>() {
            @Override
            public boolean apply(@Nullable AppVersion input) {
                return input == null || (input.getName() != null && input.getName().toLowerCase().contains(finalQuery));
            }
        };
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Two versions with the same id are equal even if their names or coordinates differ.
        return o instanceof AppVersion && ((AppVersion) o).id == id;
    }
}
