// Stand-in for AMap's WalkRouteOverlay (the real SDK needs its native renderer, not available here): draws a walking path on the AMap stand-in as start/end markers, a node marker and a line per step.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay {

    protected AMap mAMap;
    protected List<Polyline> allPolyLines = new ArrayList<Polyline>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final WalkPath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    private boolean nodeIconVisible = true;

    /**
     * The context is ignored here. Markers and lines go straight onto the given map, one node
     * marker and one line per step.
     */
    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        this.mAMap = amap;
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public void addToMap() {
        addStartAndEndMarker();
        for (WalkStep step : path.getSteps()) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (LatLonPoint point : step.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            if (nodeIconVisible && !points.isEmpty()) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0))
                        .icon(getWalkBitmapDescriptor()).anchor(0.5f, 0.5f)));
            }
            allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).color(getWalkColor()).width(18f)));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        for (Polyline polyline : allPolyLines) {
            polyline.remove();
        }
        allPolyLines.clear();
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    /**
     * All three icons here are the default marker, unlike AMap's overlay, which draws its own
     * start, end and walking icons.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected BitmapDescriptor getWalkBitmapDescriptor() {
        return BitmapDescriptorFactory.defaultMarker();
    }

    protected int getWalkColor() {
        return Color.rgb(0x6d, 0xb7, 0x4d);
    }

    protected void addStartAndEndMarker() {
        markers.add(mAMap.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude()))
                .icon(getStartBitmapDescriptor()).title("起点")));
        markers.add(mAMap.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude()))
                .icon(getEndBitmapDescriptor()).title("终点")));
    }
}
