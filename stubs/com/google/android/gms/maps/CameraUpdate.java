/* Stand-in for Google Maps' CameraUpdate (play-services-maps): keeps the target it describes so that it can be read. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Stand-in reader: the centre asked for, null for a bounds update. */
    public LatLng getTarget() {
        return target;
    }

    /** Stand-in reader: the area to fit, null for a centre update. */
    public LatLngBounds getBounds() {
        return bounds;
    }
}
