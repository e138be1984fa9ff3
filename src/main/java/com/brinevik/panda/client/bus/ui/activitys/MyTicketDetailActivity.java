/*
 * Shows one ticketed bus route on a map: its path line, its stops, a walking route from the user
 * to the boarding stop, and a live bus marker. afterViews takes the line detail from the shared
 * DataMemeryInstance cache or requests it through FinderController, and onFindDataCallBack stores
 * the reply in that cache. Drawing waits for both the model and a loaded map, so drawMap is
 * started by whichever of onMapLoaded or the detail arrival finds the other already present. While
 * the screen is resumed, a one-thread scheduler asks PositionService for the bus position every 10
 * seconds, and onPositionFind reads the result back from the shared routeRealtimes map to place or
 * move the marker.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.NetworkCheckor;
import com.brinevik.android.amap.RoutePathQuery;
import com.brinevik.android.amap.util.AMapUtil;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteRealtimes;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.model.post.PostBusPositionRoute;
import com.brinevik.panda.client.bus.model.post.PostLineDetailModel;
import com.brinevik.panda.client.bus.service.PositionService;
import com.brinevik.panda.client.bus.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_myticket_detail)
@WindowFeature({ Window.FEATURE_NO_TITLE })
public class MyTicketDetailActivity extends BaseMapActivity implements PositionService.OnPositionFindListener, FinderCallBack {

	@Bean
	FinderController fc;
	@ViewById
	TextView upStopView;
	@ViewById
	TextView downStopView;

	// Filled from the launching intent's extras before afterViews runs; routeId is the key for
	// both the line-detail cache and the realtime position map.
	@Extra
	String routeName, routeId, downStop, upStop;

	// Bus marker, created on the first usable position and moved after that; set back to null
	// whenever the route has no realtime entry.
	private Marker positionMarker;
	// Polling scheduler, recreated on each resume and shut down on pause so that no polling runs
	// while the screen is hidden.
	private ScheduledExecutorService executorService;
	private JsonLineDetailModel model;
	// Route points parsed from the model's "lat,lng" strings; also used to frame the camera when
	// there are no stops.
	private List<LatLng> pathLatlngs = new ArrayList<LatLng>();

	// isMapLoaded holds drawing back until the map reports it has loaded; alreadyDrawableWalkPath
	// stops later location fixes from requesting the walking route again.
	private boolean isMapLoaded = false, alreadyDrawableWalkPath = false;

	private ScheduledFuture<?> scheduleFuture;

	@AfterViews
	void afterViews() {
		setTitleText("班线地图");
		upStopView.setText(upStop);
		downStopView.setText(downStop);

		// The map view needs the bundle kept in onCreate, because afterViews receives none.
		map.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = map.getMap();
			setUpMap();
		}

		// A missing key and a stored null both count as not cached, so either one sends a request.
		if (!DataMemeryInstance.getInstance().lineDetails.containsKey(routeId) || DataMemeryInstance.getInstance().lineDetails.get(routeId) == null) {
			showProgressDialog("获取班车详细信息...");
			PostLineDetailModel req = new PostLineDetailModel();
			req.datas.routeId = routeId;
			// The reply comes back in onFindDataCallBack or onFailedCallBack under
			// LINE_DETAIL_FIND.
			fc.getAllLineFinder().findLineDetail(req, this);
		} else {
			this.model = DataMemeryInstance.getInstance().lineDetails.get(routeId);
			// If the map has not loaded yet, onMapLoaded draws the cached model later.
			if (isMapLoaded) {
				drawMap(model);
			}
		}
	}

	Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for afterViews, which passes it to map.onCreate.
		this.savedInstanceState = savedInstanceState;
		System.out.println("-------" + upStopSq);
	}

	@Override
	protected void onActivityFinish() {
	}

	@Override
	protected void onResume() {
		// Reset so that the walking route is requested again after the user returns to the screen.
		alreadyDrawableWalkPath = false;
		if (PositionService.getInstance() != null) {
			// Registers for onPositionFind before polling starts, so the first result is delivered
			// here; onPause clears the listener again.
			PositionService.getInstance().setFinderListener(this);
		}
		startFinderBusPosition();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (executorService != null) {
			// shutdownNow interrupts the polling task and stops further runs; onResume builds a
			// new scheduler.
			executorService.shutdownNow();
			executorService = null;
		}
		if (PositionService.getInstance() != null) {
			PositionService.getInstance().setFinderListener(null);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		alreadyDrawableWalkPath = false;
		if (routeQuery != null) {
			routeQuery.removeFromMap();
		}
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		if (aLocation != null) {
			this.currentLocation = aLocation;
			// Needs the model's stops to find the boarding stop, so location fixes that arrive
			// before the line detail do nothing here.
			if (!alreadyDrawableWalkPath && model != null && model.results.routeStops != null && model.results.routeStops.size() > 0) {
				drawbleWalkPath();
			}
		}
	}
	
	int ids = 0;

	RoutePathQuery routeQuery;

	@UiThread
	void drawbleWalkPath() {
		if (currentLocation == null || model.results.routeStops == null) {
			return;
		}
		// upStopSq is used as a list index here, so it must lie between 0 and size minus 1.
		JsonRouteStopModel up = model.results.routeStops.get(upStopSq);
		LatLng to = new LatLng(Double.parseDouble(up.stopLat), Double.parseDouble(up.stopLng));
		// walking route is only drawn when the boarding stop is within 3 km
		if (AMapUtils.calculateLineDistance(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), to) > 3000) {
			// The flag is left unset when the user is too far away, so a later fix within range
			// can still start the query.
			return;
		}
		// Set before the query so that later location fixes skip this method.
		alreadyDrawableWalkPath = true;
		routeQuery = new RoutePathQuery(MyTicketDetailActivity.this, aMap);
		routeQuery.queryRoutePath(new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()), AMapUtil.convertToLatLonPoint(to), 0);
	}

	@Override
	public void onFindDataCallBack(int code, Object result) {
		switch (code) {
		case FinderType.LINE_DETAIL_FIND:
			dismissProgressDialog();
			JsonLineDetailModel responseModel = (JsonLineDetailModel) result;
			// Cached by routeId, so reopening this route skips the network request.
			DataMemeryInstance.getInstance().lineDetails.put(routeId, responseModel);
			model = responseModel;
			if (isMapLoaded) {
				drawMap(model);
			}
			break;
		}
	}

	@Override
	public void onFailedCallBack(int code, Object result) {
		switch (code) {
		case FinderType.LINE_DETAIL_FIND:
			dismissProgressDialog();
			// A failed detail load shows the message and closes the screen, because nothing can be
			// drawn without the model.
			JsonBaseModel jbm1 = (JsonBaseModel) result;
			showToast(jbm1.msg);
			finish();
			break;

		case FinderType.BUS_POSITION_FIND:
			// A position failure only shows the message; polling goes on at its fixed rate.
			JsonBaseModel jbm2 = (JsonBaseModel) result;
			showToast(jbm2.msg);
			break;

		default:
			// Any other code only closes an open progress dialog.
			dismissProgressDialog();
			break;
		}
	}

	// Runs off the UI thread after a 300 ms delay; each path entry is a "lat,lng" string, so
	// "30.5,104.0" becomes LatLng(30.5, 104.0).
	@Background(delay = 300)
	public void drawMap(JsonLineDetailModel model) {
		List<String> paths = model.results.routePaths;
		List<JsonRouteStopModel> stops = model.results.routeStops;
		for (int i = 0; i < paths.size(); i++) {
			String[] latlon = paths.get(i).split(",");
			double lat = Double.parseDouble(latlon[0]);
			double lon = Double.parseDouble(latlon[1]);
			pathLatlngs.add(new LatLng(lat, lon));
		}

		if (pathLatlngs.size() > 0) {
			drawPath(pathLatlngs);
		}

		if (stops.size() > 0) {
			drawStop(model.results.routeStops);
			// Tries the walking route here too, because location fixes that came before the model
			// had no stops to use.
			drawbleWalkPath();
		}

		fitMapWithStop(stops);
	}

	// Frames the camera on every stop, or on the path points when the stop list is null or empty;
	// with neither, the camera stays where it is.
	private void fitMapWithStop(List<JsonRouteStopModel> routeStops) {
		List<LatLng> stops = new ArrayList<LatLng>();

		if (routeStops != null) {
			for (int i = 0; i < routeStops.size(); i++) {
				double stopLat = Double.parseDouble(routeStops.get(i).stopLat);
				double stopLon = Double.parseDouble(routeStops.get(i).stopLng);
				stops.add(new LatLng(stopLat, stopLon));
			}
		}
		if (stops.size() > 0) {
			fitMap(stops);
		} else {
			if (pathLatlngs.size() > 0) {
				fitMap(pathLatlngs);
			}
		}
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Set before drawing, so a detail reply that arrives later knows it may draw.
		isMapLoaded = true;
		if (model != null) {
			drawMap(model);
		}
	}

	@Override
	public void onPositionFind() {
		// No entry means no current position, for example after the poller cleared the map when
		// the network dropped, so the marker is removed.
		if (DataMemeryInstance.getInstance().routeRealtimes.containsKey(routeId)) {
			JsonRouteRealtimes liveTime = DataMemeryInstance.getInstance().routeRealtimes.get(routeId);

			// Coordinates of zero or below count as no fix and leave the marker unchanged.
			if (liveTime.lat > 0 && liveTime.lng > 0) {
				String title = getString(com.base.app.R.string.vehicle_number, liveTime.vehicleNo);
				String snippet = getString(com.base.app.R.string.last_update, "未知");
				// Without a timestamp the last-update text keeps the fixed fallback.
				if (!TextUtils.isEmpty(liveTime.sysTimestamp)) {
					snippet = getString(com.base.app.R.string.last_update, DateTimeUtil.formatDatetime(Long.parseLong(liveTime.sysTimestamp), "HH:mm:ss"));
				}

				if (positionMarker == null) {
					MarkerOptions markerOption = new MarkerOptions();
					markerOption.position(new LatLng(liveTime.lat, liveTime.lng));
					markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), com.base.app.R.drawable.ico_bus_position)));
					markerOption.title(title);
					markerOption.snippet(snippet);
					markerOption.anchor(0.5f, 0.5f);
					positionMarker = aMap.addMarker(markerOption);
					positionMarker.setObject("bus");
					positionMarker.setToTop();
					// The first placement centres the camera at zoom 14; later updates move the
					// marker over 5000 ms without moving the camera.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(positionMarker.getPosition(), 14));
				} else {
					positionMarker.setObject("bus");
					positionMarker.setToTop();
					positionMarker.setTitle(title);
					positionMarker.setSnippet(snippet);
					animateMarker(positionMarker, new LatLng(liveTime.lat, liveTime.lng), 5000);
				}
			}
		} else {
			if (positionMarker != null) {
				positionMarker.remove();
			}
			positionMarker = null;
		}
	}

	private void startFinderBusPosition() {
		// Cancels any earlier future and scheduler before making a new one, so repeated onResume
		// calls leave only one poller.
		if (scheduleFuture != null) {
			scheduleFuture.cancel(true);
			scheduleFuture = null;
		}

		if (executorService != null) {
			executorService.shutdownNow();
			executorService = null;
		}

		// The task runs at once and then every 10 seconds on its own thread.
		executorService = Executors.newScheduledThreadPool(1);
		executorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!NetworkCheckor.isNetworkConnected(MyTicketDetailActivity.this)) {
					// Clearing the realtime data while offline makes the next onPositionFind
					// remove the bus marker.
					DataMemeryInstance.getInstance().routeRealtimes.clear();
					return;
				}

				if (PositionService.getInstance() != null && DataMemeryInstance.getInstance().myTicketData != null) {

					List<PostBusPositionRoute> posts = new ArrayList<PostBusPositionRoute>();

					// Adds one request for each ticket on this route, using that ticket's boarding
					// stop; tickets on other routes are skipped, and with no match the list is
					// empty.
					for (JsonTicketRoute r : DataMemeryInstance.getInstance().myTicketData.results.ticketRoutes) {
						if (routeId.equals(r.routeId)) {
							PostBusPositionRoute postRoute = new PostBusPositionRoute();
							postRoute.routeId = routeId;
							postRoute.stopId = r.upStopId;
							postRoute.ticketCls = 0;
							posts.add(postRoute);
						}
					}

					PositionService.getInstance().findBusPosition(posts);
				}
			}
		}, 0, 10, TimeUnit.SECONDS);
	}

}
