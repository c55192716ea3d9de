package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Distances between points and their display in the unit the user chose in the settings
 * ("distance": "km" or "mi").
 */
public final class LocationUtils {

    private static final String DISTANCE_PREFERENCE = "distance";
    private static final String MILES = "mi";
    private static final float METERS_PER_MILE = 1609.344f;

    private LocationUtils() {
    }

    /**
     * Distance in metres.
     */
    public static float distance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        return results[0];
    }

    /**
     * The distance from the user with one decimal, e.g. "850 m", "1.2 km" or "0.7 mi".
     */
    @NonNull
    public static String formattedDistanceFromUser(@NonNull Context context, float meters) {
        return formatDistance(context, meters, 1);
    }

    /**
     * Metres below a kilometre, else kilometres (or miles) with at most that many decimals.
     */
    @NonNull
    public static String formatDistance(@NonNull Context context, float meters, int maxDecimals) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setMaximumFractionDigits(Math.max(0, maxDecimals));
        String unit = PreferenceManager.getDefaultSharedPreferences(context).getString(DISTANCE_PREFERENCE, "km");
        if (MILES.equals(unit)) {
            return format.format(meters / METERS_PER_MILE) + " mi";
        }
        if (meters < 1000) {
            return Math.round(meters) + " m";
        }
        return format.format(meters / 1000f) + " km";
    }
}
