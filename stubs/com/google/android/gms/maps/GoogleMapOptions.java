/* Stand-in for Google Maps' GoogleMapOptions (play-services-maps): only the members this app calls. */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

    private Boolean mapToolbarEnabled;

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
        return this;
    }
}
