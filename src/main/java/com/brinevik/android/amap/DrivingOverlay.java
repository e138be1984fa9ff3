/*
 * Draws a driving route from a route-search result onto an AMap map as one polyline plus optional
 * start and end markers. It can later remove them or move the camera to frame the trip. Callers
 * construct it with the path and endpoints, adjust style through the setters, then call addToMap.
 * Style values are read only when addToMap runs, so setters must come before it. addToMap stores
 * the created polyline and markers in fields, which removeFromMap later uses to take them off the
 * map.
 */
package com.brinevik.android.amap;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingOverlay {

    private AMap mAmap;
    private Context mContext;
    DrivePath path;
    LatLonPoint fromLatLng;
    LatLonPoint toLatLng;
    Polyline polyline;
    Marker fromMarker;
    Marker toMarker;
    /**
     * Style fields left at 0, as the short constructor leaves them, fall back to defaults in the
     * getters below.
     */
    private int lineWidth;
    private int lineColor;
    private int fromDrawable;
    private int toDrawable;
    private String fromTitle;
    private String fromSnippet;
    private String toSnippet;
    private String toTitle;
    private int textureDrawable;

    public DrivingOverlay(Context context, AMap amap, DrivePath path,
            LatLonPoint fromLatLng, LatLonPoint toLatLng, int lineColor, int lineWidth, int fromDrawable, int toDrawable) {
        mAmap = amap;
        mContext = context;
        this.path = path;
        this.fromLatLng = fromLatLng;
        this.toLatLng = toLatLng;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
        this.fromDrawable = fromDrawable;
        this.toDrawable = toDrawable;
    }

    public DrivingOverlay(Context context, AMap amap, DrivePath path,
            LatLonPoint fromLatLng, LatLonPoint toLatLng) {
        mAmap = amap;
        mContext = context;
        this.path = path;
        this.fromLatLng = fromLatLng;
        this.toLatLng = toLatLng;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFromDrawable(int fromDrawable) {
        this.fromDrawable = fromDrawable;
    }

    public void setToDrawable(int toDrawable) {
        this.toDrawable = toDrawable;
    }
    
    public void setFromTitle(String title) {
        this.fromTitle = title;
    }
    
    public void setTextureDrawable(int textureDrawable) {
        this.textureDrawable = textureDrawable;
    }

    public void setToTitle(String toTitle) {
        this.toTitle = toTitle;
    }

    public void setFromSnippet(String snippet) {
        this.fromSnippet = snippet;
    }

    public void setToSnippet(String toSnippet) {
        this.toSnippet = toSnippet;
    }

    /**
     * A positive value is a drawable resource id, -1 suppresses the end marker, and 0 or any other
     * value gives the map's default marker.
     */
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return toDrawable > 0 ? BitmapDescriptorFactory.fromResource(toDrawable) :
            toDrawable == -1 ? null : BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * Same rule as the end icon: for example, fromDrawable 0 yields defaultMarker(), while -1
     * yields null and addMarkers skips the start marker.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return fromDrawable > 0 ? BitmapDescriptorFactory.fromResource(fromDrawable) :
            fromDrawable == -1 ? null : BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * Widths of 0 or less fall back to 18.
     */
    protected float getRouteWidth() {
        return lineWidth > 0 ? lineWidth : 18f;
    }
    
    /**
     * A positive lineColor is treated as a color resource id and resolved through the context;
     * otherwise the fixed color #537edc is used.
     */
    protected int getDriveColor() {
        return lineColor > 0 ? mContext.getResources().getColor(lineColor)
                : Color.parseColor("#537edc");
    }

    public void addToMap() {
        addLine();
        addMarkers();
    }

    /**
     * Concatenates the point lists of every step in order into one polyline, so the route appears
     * as a single line; with no path or no steps nothing is drawn and polyline stays null.
     */
    void addLine() {
        if (path == null || path.getSteps() == null
                || path.getSteps().size() == 0) {
            return;
        }
        int dis = path.getSteps().size();
        PolylineOptions polyOptions = new PolylineOptions();
        for (int i = 0; i < dis; i++) {
            DriveStep step = path.getSteps().get(i);
            List<LatLonPoint> latlons = step.getPolyline();
            polyOptions.addAll(translateLatLng(latlons));
        }
        polyOptions.color(getDriveColor());
        polyOptions.width(getRouteWidth());
        // A texture is applied only for a positive resource id.
        if (textureDrawable > 0) {
            polyOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(textureDrawable));
        }

        polyline = mAmap.addPolyline(polyOptions);
    }

    /**
     * Converts service-side points to map-side coordinates one for one, keeping their order; the
     * list is presized to the input count.
     */
    List<LatLng> translateLatLng(List<LatLonPoint> latlons) {
        List<LatLng> lineShapes = new ArrayList<LatLng>(latlons.size());
        for (LatLonPoint point : latlons) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            lineShapes.add(latLng);
        }
        return lineShapes;
    }

    /**
     * Each marker is added only when its icon getter returns non-null, and the matching endpoint
     * must then be non-null. The anchor (0.5, 1) places the icon's bottom centre on the
     * coordinate, so a pin's tip points at the location.
     */
    void addMarkers() {
        BitmapDescriptor startIcon = getStartBitmapDescriptor();
        if (startIcon != null) {
            MarkerOptions mo = new MarkerOptions();
            mo.icon(startIcon);
            mo.anchor(0.5f, 1f);
            mo.title(fromTitle);
            mo.snippet(fromSnippet);
            mo.position(new LatLng(fromLatLng.getLatitude(), fromLatLng.getLongitude()));
            fromMarker = mAmap.addMarker(mo);
        }
        BitmapDescriptor endIcon = getEndBitmapDescriptor();
        if (endIcon != null) {
            MarkerOptions mo = new MarkerOptions();
            mo.title(toTitle);
            mo.snippet(toSnippet);
            mo.icon(endIcon);
            mo.anchor(0.5f, 1f);
            mo.position(new LatLng(toLatLng.getLatitude(), toLatLng.getLongitude()));
            toMarker = mAmap.addMarker(mo);
        }
    }

    /**
     * Each reference is checked because a marker or the line may never have been added, for
     * example when its drawable was -1 or the path had no steps.
     */
    public void removeFromMap() {
        if (fromMarker != null) {
            fromMarker.remove();
        }
        if (toMarker != null) {
            toMarker.remove();
        }
        
        if (polyline != null) {
            polyline.remove();
        }
    }
    
    /**
     * Frames both endpoints with a padding of 50; any failure while building the bounds or
     * animating is printed and swallowed, so the caller is not interrupted.
     */
    public void zoomToSpan() {
        if (fromLatLng != null && mAmap != null) {
            try {
                LatLngBounds bounds = getLatLngBounds();
                mAmap.animateCamera(CameraUpdateFactory
                        .newLatLngBounds(bounds, 50));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bounds cover only the two endpoints, not the intermediate route points, so a route that
     * bends outside that box may be partly off screen.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(fromLatLng.getLatitude(), fromLatLng
                .getLongitude()));
        b.include(new LatLng(toLatLng.getLatitude(), toLatLng.getLongitude()));
        return b.build();
    }
}
