// Stand-in for AMap's MyLocationStyle (the real SDK needs its native renderer, not available here): how the map would draw the device's own position.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int radiusFillColor;
    private float anchorU;
    private float anchorV;
    private float strokeWidth;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }
}
