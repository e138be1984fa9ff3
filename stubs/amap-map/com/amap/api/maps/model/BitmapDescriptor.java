// Stand-in for AMap's BitmapDescriptor (the real SDK needs its native renderer, not available here): the icon of a marker or texture of a line, kept as a resource id or a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** 0 for the default marker or a bitmap icon. */
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
