// Stand-in for AMap's BitmapDescriptorFactory (the real SDK needs its native renderer, not available here): makes icon descriptors from a resource id or a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, null);
    }
}
