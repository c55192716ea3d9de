/*
 * Builds the shared LocationManager bound to the application context, and sets its injected fields
 * by hand before handing it out.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;

public final class LocationManager_
        extends LocationManager
{
    private static LocationManager_ instance_;
    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    /**
     * One instance per application context.
     */
    public static synchronized LocationManager_ getInstance_(Context context) {
        // Contexts are compared by identity, so a different application context replaces the
        // shared instance. init_ must run before the instance is returned, or both fields stay
        // null.
        if (instance_ == null || instance_.context_ != context.getApplicationContext()) {
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        systemLocationManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
    }
}
