/*
 * Reads the device's last known position from the platform location service, which is injected
 * into this singleton bean together with its context. Among the enabled providers it keeps the fix
 * with the smallest reported accuracy radius. Callers get null, not an exception, when the
 * permission is missing or no provider has a fix.
 */
package fr.zenberel.modules.common.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * The user's position as the device last knew it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager {

    @RootContext
    Context context;

    @SystemService
    android.location.LocationManager systemLocationManager;

    /**
     * The most accurate last known location among the enabled providers; null without the
     * location permission or when no provider has one.
     */
    @Nullable
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        // Either fine or coarse permission is enough. The null check covers a device that gives no
        // location service.
        if (systemLocationManager == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        Location best = null;
        for (String provider : systemLocationManager.getProviders(true)) {
            Location location = systemLocationManager.getLastKnownLocation(provider);
            // A smaller getAccuracy is a tighter radius in metres, so a 12 m fix replaces a 40 m
            // one. Because the test is strict, on equal accuracy the fix found first stays.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
