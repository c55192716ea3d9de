/*
 * Adds a screen-density query parameter to icon URLs, so the server can return an image sized for
 * the device.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

public final class ServerUtils {

    private ServerUtils() {
    }

    /**
     * Asks the server for the icon at the screen's density bucket, e.g. "...png?dpi=xhdpi".
     */
    @Nullable
    public static String getIconUrlDependingOnScreenDPI(Context context, @Nullable String url) {
        // Null or empty URLs come back unchanged.
        if (!StringUtils.hasLength(url)) {
            return url;
        }
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        String bucket;
        // Each bucket takes densities up to its limit. For example, 320 dpi gives xhdpi, 400 dpi
        // falls in xxhdpi, and anything above 480 gives xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        // Appends with "&" when the URL already has a query, so "a.png?v=2" becomes
        // "a.png?v=2&dpi=hdpi".
        return url + (url.contains("?") ? "&" : "?") + "dpi=" + bucket;
    }
}
