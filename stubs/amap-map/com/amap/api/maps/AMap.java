// Stand-in for AMap's AMap (the real SDK needs its native renderer, not available here): keeps the markers, lines, camera and listeners the app sets, hands them back, and calls the listeners where the real map would.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is rendered: markers and lines live only in lists, and the screen positions used for
 * taps and getMapScreenMarkers come from the Web Mercator helpers in CameraUpdate with no rotation
 * or tilt, whereas the SDK's map draws tiles, icons, lines and the location dot.
 */
public class AMap {

    /** Location layer mode in which the camera follows every new fix. */
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 19f;
    /** How close to a marker, in dp, a tap must land to count as a click on it. */
    private static final float MARKER_HIT_DP = 24f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10f);

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private int myLocationType = LOCATION_TYPE_MAP_FOLLOW;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private boolean trafficEnabled;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private Marker infoWindowMarker;
    private View infoWindowView;

    private float downX;
    private float downY;
    private boolean dragging;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        this.locationSource = source;
    }

    /** Turning the location layer on activates the location source; turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocationChanged(location);
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    private void myLocationChanged(Location location) {
        if (!myLocationEnabled || location == null) {
            return;
        }
        boolean first = myLocation == null;
        myLocation = location;
        if (first || myLocationType == LOCATION_TYPE_MAP_FOLLOW) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    public void setMyLocationType(int type) {
        this.myLocationType = type;
    }

    /**
     * Only stored: no location dot or accuracy circle is drawn with this style, unlike the SDK's
     * map.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    /**
     * Only stored: no traffic overlay appears, unlike the SDK's map.
     */
    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Called once the map view has been laid out, or at once (posted) if it already has been. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (mapView.laidOut) {
            mapLoaded();
        }
    }

    void mapLoaded() {
        final OnMapLoadedListener listener = mapLoadedListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, mapView.getWidth(), mapView.getHeight()), true);
    }

    /** Nothing is drawn, so there is nothing to animate: the camera is set and the listener told. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(CameraPosition position, boolean finished) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = new CameraPosition(position.target, zoom);
        final CameraPosition changed = camera;
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener == null) {
            return;
        }
        if (finished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChange(changed);
                    listener.onCameraChangeFinish(changed);
                }
            });
        } else {
            listener.onCameraChange(changed);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers whose position lies inside the view (all of them before the view has a size). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<Marker>();
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        for (Marker marker : markers) {
            double[] point = toScreen(marker.getPosition());
            if (width == 0 || height == 0
                    || (point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height)) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void clear() {
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        polylines.clear();
    }

    // Used by Marker and Polyline.

    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        hideInfoWindow(infoWindowMarker);
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView text = new TextView(mapView.getContext());
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            String snippet = marker.getSnippet();
            text.setText(snippet == null || snippet.isEmpty() ? title : title + "\n" + snippet);
            view = text;
        }
        final Marker shown = marker;
        if (infoWindowClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(shown);
                    }
                }
            });
        }
        // The window is centred in the view, not placed above its marker as the SDK's map places
        // it, and it stays put when the camera pans.
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            mapView.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    public void markerToTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
        }
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    // Touch: a tap hits the top visible marker near it, else clicks the map; a drag pans the camera.

    boolean onTouch(MotionEvent event) {
        // Only one pointer is followed: there is no pinch or double-tap zoom and no rotation, all
        // of which the SDK's map supports, so zoom changes come only through camera updates.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop()) {
                    return true;
                }
                dragging = true;
                double size = CameraUpdate.worldSize(camera.zoom);
                double x = CameraUpdate.mercatorX(camera.target.longitude) - dx / size;
                double y = CameraUpdate.mercatorY(camera.target.latitude) - dy / size;
                downX = event.getX();
                downY = event.getY();
                setCamera(new CameraPosition(new LatLng(CameraUpdate.latitude(y), CameraUpdate.longitude(x)), camera.zoom), false);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    setCamera(camera, true);
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        // A hit is any tap within this fixed radius of the marker's position, whatever its icon
        // size or anchor, unlike the SDK's map, which tests the drawn icon.
        float reach = MARKER_HIT_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double[] point = toScreen(marker.getPosition());
            if (marker.isVisible() && Math.hypot(point[0] - x, point[1] - y) <= reach) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            double size = CameraUpdate.worldSize(camera.zoom);
            double mx = CameraUpdate.mercatorX(camera.target.longitude) + (x - mapView.getWidth() / 2.0) / size;
            double my = CameraUpdate.mercatorY(camera.target.latitude) + (y - mapView.getHeight() / 2.0) / size;
            mapClickListener.onMapClick(new LatLng(CameraUpdate.latitude(my), CameraUpdate.longitude(mx)));
        }
    }

    private double[] toScreen(LatLng latLng) {
        double size = CameraUpdate.worldSize(camera.zoom);
        double x = (CameraUpdate.mercatorX(latLng.longitude) - CameraUpdate.mercatorX(camera.target.longitude)) * size;
        double y = (CameraUpdate.mercatorY(latLng.latitude) - CameraUpdate.mercatorY(camera.target.latitude)) * size;
        return new double[]{x + mapView.getWidth() / 2.0, y + mapView.getHeight() / 2.0};
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
