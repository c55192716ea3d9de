/* Stand-in for Google Maps' BitmapDescriptor (play-services-maps): keeps the bitmap it was made from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in reader: the image this descriptor draws. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
