// Stand-in for AMap's CameraUpdate (the real SDK needs its native renderer, not available here): a camera move that AMap applies to its current camera and view size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height);

    // Web Mercator: the world is a square of side 1 at zoom 0, and of 256 * 2^zoom pixels at a zoom.

    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }
}
