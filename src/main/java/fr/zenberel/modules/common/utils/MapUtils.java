package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import fr.zenberel.modules.common.R;

/**
 * Map helpers shared by the map screens.
 */
public final class MapUtils {

    public static final float DEFAULT_ZOOM_LEVEL = 15f;

    private static final int MARKER_SIZE_DP = 24;

    private MapUtils() {
    }

    /**
     * Hook run on every map before use, where a build could place the user at a fixed position;
     * this app uses the device's own position, so the map is left as it is.
     */
    public static void fakePosition(@Nullable GoogleMap map) {
    }

    /**
     * A round marker in the theme's primary colour with a white ring.
     */
    @NonNull
    public static BitmapDescriptor getPrimaryColoredLocationIcon(@NonNull Context context) {
        int size = Math.round(MARKER_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float radius = size / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(ResourceUtil.getColor(context, R.attr.zenberel_color_primary));
        canvas.drawCircle(radius, radius, radius * 0.75f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
