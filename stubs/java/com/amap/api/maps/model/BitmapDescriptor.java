// Stands in for the AMap SDK's BitmapDescriptor: a bitmap, or a drawable resource the map resolves.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** Null when there is nothing to draw (a bitmap that failed to decode). */
    Drawable toDrawable(Resources res) {
        if (bitmap != null) {
            return new BitmapDrawable(res, bitmap);
        }
        return resId != 0 ? res.getDrawable(resId, null) : null;
    }
}
