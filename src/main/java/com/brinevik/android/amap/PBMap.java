/*
 * Wraps an AMap MapView that lives inside an Activity, acting as the map's single handler for
 * marker, map-click, load, camera and my-location callbacks. The constructor finds the view,
 * passes it the saved state and wires every listener, so the host must also implement
 * LocationSource and forward onResume, onPause, onSaveInstanceState and onDestroy. Each accurate
 * my-location fix is cached in SharedPreferences, and when the map finishes loading the camera
 * moves to that cached point. A separate AMapLocation, pushed in by the host through
 * locationChanged, drives the locate buttons. Optional overlay buttons, marker drawing, reverse
 * geocoding and marker animation build on the same AMap instance.
 */
package com.brinevik.android.amap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMyLocationChangeListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

/**
 * One instance serves as all five AMap callbacks; initMap registers it for each of them.
 */
public class PBMap implements OnMarkerClickListener, OnCameraChangeListener, OnMapClickListener, OnMapLoadedListener,
		OnMyLocationChangeListener {

	private MapView mapView;
	/**
	 * Set once in initMap from the constructor. The setter and draw methods check it for null,
	 * while the zoom and camera methods use it directly.
	 */
	AMap aMap;

	/**
	 * Remembers the last tapped marker so that a tap on empty map can close its info window.
	 */
	Marker clickedMarker;
	private GeocodeSearch geocoderSearch;
	/**
	 * Each show call replaces locateView, so the field refers only to the most recently built
	 * button.
	 */
	private ImageView locateView, trafficView;
	private ImageView zoomInView;
	private ImageView zoomOutView;
	private OnMapLoadedListener mapLoadedListener;
	/**
	 * Created lazily by both the cache and the read method, which open the same "PB_AMAP"
	 * preferences file.
	 */
	private SharedPreferences shareP;
	private static final String MapSharedPreferencesName = "MAP_SHARE_PRE";
	/**
	 * Stays null until the host calls locationChanged, and until then the locate buttons do
	 * nothing when tapped.
	 */
	private AMapLocation currentLocation;
	/**
	 * Bound to the looper of the thread that constructs PBMap, so animateMarker frames run on that
	 * thread.
	 */
	Handler mapHandler = new Handler();
	LatLng markerTmpLatLng;

	private Activity mActivity;
	private LocationSource locSource;

	/**
	 * The activity must implement LocationSource, or the cast throws ClassCastException. mapviewId
	 * must name a MapView in its content, and a defMarkerIcon of 0 selects the library's
	 * location_marker.
	 */
	public PBMap(Activity activity, Bundle savedInstanceState, int mapviewId, int defMarkerIcon) {
		this.mActivity = activity;
		this.locSource = (LocationSource) activity;
		initMap(savedInstanceState, mapviewId, defMarkerIcon);
	}

	public MapView getMapView() {
		return mapView;
	}

	public AMap getAMap() {
		return aMap;
	}

	private void initMap(Bundle bd, int mapviewId, final int defMarkerIcon) {
		mapView = (MapView) mActivity.findViewById(mapviewId);
		// The MapView needs onCreate, with the saved bundle, before getMap is called; the bundle
		// lets it restore earlier map state.
		mapView.onCreate(bd);
		if (aMap == null) {
			aMap = mapView.getMap();
			initCurrentLocationMarker(defMarkerIcon);
			// Fixes come from the activity's LocationSource, follow mode keeps the camera on each
			// fix, and the built-in button is turned off in favour of the custom locate views.
			aMap.setLocationSource(locSource);
			aMap.setMyLocationEnabled(true);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.setOnMyLocationChangeListener(this);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnCameraChangeListener(this);
		}
	}

	/**
	 * Each call adds another button to the MapView's bottom-left corner with 20 px margins. A tap
	 * recentres on currentLocation at zoom 18.
	 */
	public void showLocateView(int locateImage) {
		locateView = new ImageView(mActivity);
		locateView.setImageResource(locateImage);
		LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.BOTTOM | Gravity.LEFT;
		param.setMargins(20, 20, 20, 20);
		locateView.setLayoutParams(param);
		mapView.addView(locateView);
		locateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentLocation != null) {
					moveCenter(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 18);
				}
			}
		});
	}

	/**
	 * Stacks a traffic toggle above a locate button in a vertical layout at the bottom-right. The
	 * trafficImage argument sets only the first image, and later toggles switch to the library's
	 * ic_traffic_on and ic_traffic_off.
	 */
	public void showLocateAndTrafficView(int locateImage, int trafficImage) {
		LinearLayout llayout = new LinearLayout(mActivity);
		LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		param.setMargins(20, 20, 20, 20);
		llayout.setLayoutParams(param);
		llayout.setGravity(Gravity.CENTER);
		llayout.setOrientation(LinearLayout.VERTICAL);
		trafficView = new ImageView(mActivity);
		trafficView.setTag("off");
		trafficView.setImageResource(trafficImage);
		llayout.addView(trafficView);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Puts 20 px between the traffic toggle and the locate button below it.
		param2.topMargin = 20;
		locateView = new ImageView(mActivity);
		locateView.setImageResource(locateImage);
		llayout.addView(locateView, param2);
		locateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentLocation != null) {
					moveCenter(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 18);
				}
			}
		});
		trafficView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's tag holds the toggle state, starting as "off", so each tap flips the
				// tag, the icon and the map's traffic layer together.
				if ("on".equals(trafficView.getTag().toString())) {
					trafficView.setTag("off");
					getAMap().setTrafficEnabled(false);
					trafficView.setImageResource(R.drawable.ic_traffic_off);
				} else {
					trafficView.setTag("on");
					trafficView.setImageResource(R.drawable.ic_traffic_on);
					getAMap().setTrafficEnabled(true);
				}
			}
		});
		mapView.addView(llayout);
	}

	/**
	 * Places zoom-in above zoom-out at the bottom-right, the same placement
	 * showLocateAndTrafficView uses. Setting both fields here turns on checkZoomLevel.
	 */
	public void showCustoZoomView(int zoomInImage, int zoomOutImage) {
		LinearLayout llayout = new LinearLayout(mActivity);
		LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		param.setMargins(20, 20, 20, 20);
		llayout.setLayoutParams(param);
		llayout.setGravity(Gravity.CENTER);
		llayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		zoomInView = new ImageView(mActivity);
		zoomInView.setImageResource(zoomInImage);
		llayout.addView(zoomInView);
		zoomOutView = new ImageView(mActivity);
		zoomOutView.setImageResource(zoomOutImage);
		llayout.addView(zoomOutView, param2);
		zoomInView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.animateCamera(CameraUpdateFactory.zoomIn());
			}
		});
		zoomOutView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aMap.animateCamera(CameraUpdateFactory.zoomOut());
			}
		});
		mapView.addView(llayout);
	}

	/**
	 * Runs on each camera change. It does nothing until showCustoZoomView has set zoomOutView and
	 * zoomInView, which are always assigned together. A button is disabled only while the zoom
	 * equals that limit exactly.
	 */
	void checkZoomLevel() {
		if (zoomOutView != null) {
			if (aMap.getMinZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomOutView.setEnabled(false);
			} else {
				zoomOutView.setEnabled(true);
			}
			if (aMap.getMaxZoomLevel() == aMap.getCameraPosition().zoom) {
				zoomInView.setEnabled(false);
			} else {
				zoomInView.setEnabled(true);
			}
		}
	}

	/**
	 * A zoom of 0 keeps the current zoom, so only the camera target changes.
	 */
	private void moveMapToLastKnownLocation() {
		LatLng mapLatLng = getLastKnowLocation();
		if (mapLatLng != null) {
			moveCenter(mapLatLng);
		}
	}
	/**
	 * Throws only while aMap is null, and the constructor always sets it.
	 */
	public void setInfoWindowClickListener(OnInfoWindowClickListener clickListener) throws Exception {
		if (aMap != null) {
			aMap.setOnInfoWindowClickListener(clickListener);
		} else {
			throw new Exception("pls init map firstly");
		}
	}

	/**
	 * The 0.5, 0.5 anchor puts the coordinate at the centre of the icon, so setRotateAngle turns
	 * the icon around that point.
	 */
	public Marker drawMarker(MarkerParamter markerParam) throws Exception {
		if (aMap != null) {
			MarkerOptions mo = new MarkerOptions().position(markerParam.getLatlng()).title(markerParam.getTitle())
					.snippet(markerParam.getSnippet())
					.icon(BitmapDescriptorFactory.fromResource(markerParam.getIconId())).setGps(false)
					.draggable(false).anchor(0.5f, 0.5f);

			Marker marker = aMap.addMarker(mo);
			marker.setRotateAngle(markerParam.getRotateAngle());
			return marker;
		} else {
			throw new Exception("pls init map firstly");
		}
	}
    /**
     * Same as drawMarker except for the 0.5, 1 anchor, which puts the coordinate at the bottom
     * centre of the icon, as for a pin.
     */
    public Marker drawMarkerBottomAlign(MarkerParamter markerParam) throws Exception {
        if (aMap != null) {
            MarkerOptions mo = new MarkerOptions().position(markerParam.getLatlng()).title(markerParam.getTitle())
                    .snippet(markerParam.getSnippet())
                    .icon(BitmapDescriptorFactory.fromResource(markerParam.getIconId())).setGps(false)
                    .draggable(false).anchor(0.5f, 1f);

            Marker marker = aMap.addMarker(mo);
            marker.setRotateAngle(markerParam.getRotateAngle());
            return marker;
        } else {
            throw new Exception("pls init map firstly");
        }
    }
	/**
	 * 左生命周期管理，必须调用
	 * 
	 * @param save
	 */
	public void onSaveInstanceState(Bundle save) {
		// Forward from the activity's onSaveInstanceState; that bundle is what the constructor
		// later passes to MapView.onCreate.
		mapView.onSaveInstanceState(save);
	}

	public void onDestroy() {
		mapView.onDestroy();
	}

	public void onPause() {
		mapView.onPause();
	}

	public void onResume() {
		mapView.onResume();
	}

	private void initCurrentLocationMarker(final int defMarkerIcon) {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 0 means no icon was supplied, so the library's own location_marker is used.
		int did = defMarkerIcon != 0 ? defMarkerIcon : R.drawable.location_marker;
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(did));
		// Alpha 0 makes the accuracy circle's fill transparent, and a stroke width of 0 removes
		// its outline, so only the icon shows.
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
		myLocationStyle.anchor(0.5f, 0.5f);
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * Adds a new marker on each call without removing earlier ones; setToTop draws it above the
	 * other markers.
	 */
	public void showCurrentMarker(Location loc) {
		Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude()))
				.title("").icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)).anchor(0.5f, 0.5f)
				.draggable(false));
		marker.setToTop();
	}

	public void moveCenter(LatLng latLng) {
		this.moveCenter(latLng, 0f);
	}

	/**
	 * 0 acts as "keep current zoom". At zoom 15, moveCenter(p) animates to p at 15 and
	 * moveCenter(p, 18) animates to p at 18. Nothing happens while there is no camera position.
	 */
	public void moveCenter(LatLng latLng, float zoom) {
		if (aMap != null && aMap.getCameraPosition() != null) {
			float zoomLevel = (zoom == 0) ? aMap.getCameraPosition().zoom : zoom;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
		}
	}

	/**
	 * Shows the info window only for markers with a title, then recentres on the marker and
	 * records it. Returning true consumes the click, so the SDK's default marker handling does not
	 * run.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 只有有文字备注的marker才需要显示。
		if (!TextUtils.isEmpty(marker.getTitle())) {
			marker.showInfoWindow();
		}
		clickedMarker = marker;
		moveCenter(marker.getPosition());
		return true;
	}

	/**
	 * A new GeocodeSearch is made on each call. Its result arrives asynchronously and is drawn
	 * through drawMarker as a marker with an open info window showing the formatted address. Any
	 * exception, such as one from a null result, is caught and printed, and then no marker is
	 * drawn.
	 */
	public void reverseGeocoding(LatLonPoint latLonPoint) {
		geocoderSearch = new GeocodeSearch(mActivity);
		geocoderSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
				try {
					LatLng ll = new LatLng(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
							regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
					Marker m = drawMarker(new MarkerParamter(ll, regeocodeResult.getRegeocodeAddress()
							.getFormatAddress(), "", 0));
					m.showInfoWindow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			}
		});
		// Looks within 200 m of the point, which is read as AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Fires repeatedly while the camera moves, so the zoom buttons' enabled state keeps pace
		// with pinch zooms as well as button taps.
		checkZoomLevel();
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		try {
			List<Marker> markerList = aMap.getMapScreenMarkers();
			if (markerList != null && markerList.size() != 0) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides only on-screen markers that have a title; untitled markers, such as location dots,
	 * stay visible. showMarkers below does the reverse.
	 */
	private void hideMarkers() {
		List<Marker> markerList = aMap.getMapScreenMarkers();
		if (markerList == null || markerList.size() == 0) {
			return;
		}
		for (Marker m : markerList) {
			// 只有有文字备注的marker才需要隐藏。
			if (!TextUtils.isEmpty(m.getTitle()))
				m.setVisible(false);
		}
	}

	private void showMarkers() {
		List<Marker> markerList = aMap.getMapScreenMarkers();
		if (markerList == null || markerList.size() == 0) {
			return;
		}
		for (Marker m : markerList) {
			// 只有有文字备注的marker才需要显示。
			if (!TextUtils.isEmpty(m.getTitle()))
				m.setVisible(true);
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (clickedMarker != null) {
			clickedMarker.hideInfoWindow();
			clickedMarker = null;
		}
	}

	@Override
	public void onMapLoaded() {
		moveMapToLastKnownLocation();
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	/**
	 * Holds a single listener; a new call replaces the old one, and null turns it off.
	 */
	public void registerMapLoadedListener(OnMapLoadedListener mapLoadedListener) {
		this.mapLoadedListener = mapLoadedListener;
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (location != null && location.hasAccuracy()) {
			cacheLastKnowLocation(location);
		}
	}

	/**
	 * Coordinates are stored as decimal strings because SharedPreferences has no double type. Mode
	 * 0 is MODE_PRIVATE, and commit writes synchronously.
	 */
	private void cacheLastKnowLocation(Location loc) {
		if (shareP == null) {
			shareP = mActivity.getSharedPreferences("PB_AMAP", 0);
		}
		SharedPreferences.Editor editor = shareP.edit();
		editor.putString("PB_AMAP_LAT", "" + loc.getLatitude());
		editor.putString("PB_AMAP_LNG", "" + loc.getLongitude());
		editor.commit();
	}

	/**
	 * "0" is the default that marks a missing key. A stored zero is written as "0.0", so it does
	 * not match, and null is returned only when a key is absent.
	 */
	public LatLng getLastKnowLocation() {
		if (shareP == null) {
			shareP = mActivity.getSharedPreferences("PB_AMAP", 0);
		}
		String lat = shareP.getString("PB_AMAP_LAT", "0");
		String lng = shareP.getString("PB_AMAP_LNG", "0");
		if (!TextUtils.equals("0", lat) && !TextUtils.equals("0", lng)) {
			return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		}
		return null;
	}

	/**
	 * The host must call this with each AMapLocation. This value is separate from the
	 * SharedPreferences cache kept by onMyLocationChange.
	 */
	public void locationChanged(AMapLocation loc) {
		this.currentLocation = loc;
	}

	public AMapLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Returns the device location pushed through locationChanged, not the camera target, and
	 * returns null until one arrives.
	 */
	public LatLng getCenter() {
		if (currentLocation != null) {
			return new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
		}
		return null;
	}

	/**
	 * Skips moves shorter than 20 m, measured by calculateLineDistance. Otherwise it interpolates
	 * latitude and longitude linearly, one frame every 80 ms. With a duration of 800 ms, the frame
	 * at 400 ms has t = 0.5 and puts the marker at the midpoint.
	 */
	public void animateMarker(final Marker marker, final LatLng target, final long duration) {

		float stepDistance = AMapUtils.calculateLineDistance(marker.getPosition(), target);
		if (stepDistance < 20)
			return;
		final long start = SystemClock.uptimeMillis();
		final LatLng startLatLng = marker.getPosition();
		final LatLng toPosition = target;

		final Interpolator interpolator = new LinearInterpolator();
		mapHandler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
				double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
				double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
				markerTmpLatLng = new LatLng(lat, lng);
				marker.setPosition(markerTmpLatLng);
				// Because t is clamped to 1, the last frame lands exactly on the target and stops
				// reposting.
				if (t < 1.0) {
					mapHandler.postDelayed(this, 80);
				}
				markerTmpLatLng = null;
			}
		});
	}

	/**
	 * Zooms one level in about the current target, for example from 15 to 16; mapZoomOut goes one
	 * level out the same way.
	 */
	public void mapZoomIn() {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target,
				aMap.getCameraPosition().zoom + 1));
	}

	public void mapZoomOut() {
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target,
				aMap.getCameraPosition().zoom - 1));
	}
}
