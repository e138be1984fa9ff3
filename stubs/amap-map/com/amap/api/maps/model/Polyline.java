// Stand-in for AMap's Polyline (the real SDK needs its native renderer, not available here): a line kept by the AMap stand-in until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final AMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final BitmapDescriptor customTexture;
    private final boolean dottedLine;
    private final boolean geodesic;

    /** Made by AMap.addPolyline, which copies the options. */
    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.customTexture = options.customTexture;
        this.dottedLine = options.dottedLine;
        this.geodesic = options.geodesic;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
