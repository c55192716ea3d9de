/*
 * Holds one map zone: its id, name, center, top-left corner, and whether it is shown at startup.
 * It derives the zone's bounding box from the center and the top-left corner.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class Zone implements Serializable {

    private long id;

    private String name;

    private double latitudeCenter;

    private double latitudeTopLeft;

    private double longitudeCenter;

    private double longitudeTopLeft;

    private boolean displayedAtStartup;

    public long getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public double getLatitudeCenter() {
        return latitudeCenter;
    }

    public double getLatitudeTopLeft() {
        return latitudeTopLeft;
    }

    public double getLongitudeCenter() {
        return longitudeCenter;
    }

    public double getLongitudeTopLeft() {
        return longitudeTopLeft;
    }

    public boolean isDisplayedAtStartup() {
        return displayedAtStartup;
    }

    /**
     * Get bounding box of the zone
     */
    public @NonNull
    LatLngBounds getBoundingBox() {
        LatLng topLeft = new LatLng(getLatitudeTopLeft(), getLongitudeTopLeft());
        // The bottom-right corner mirrors the top-left corner across the center. A center latitude
        // of 45 with a top-left of 46 gives 44; a center longitude of 6 with a top-left of 5 gives
        // 7.
        LatLng bottomRight = new LatLng(latitudeCenter * 2 - latitudeTopLeft,
                longitudeCenter * 2 - longitudeTopLeft);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds are built only from these two corners.
        return builder.include(topLeft).include(bottomRight).build();
    }
}
