/*
 * Shows a bus line on a map. It takes the line detail cached under routeId in DataMemeryInstance,
 * draws the route and its stops once the map loads, and polls a position service every ten seconds
 * to move a bus marker. The service calls back onLineDetailPositionFind, which reads the cached
 * bus position and then adds, moves or removes the marker. When drawWalkPath is set and a location
 * arrives, it queries walking routes to the boarding and alighting stops, each only within 3000
 * metres. onDestroy detaches the listener and cancels the timer.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.brinevik.android.amap.RoutePathQuery;
import com.brinevik.android.amap.util.AMapUtil;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonCommonRealtimeGainRealtime;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostLineData;
import com.brinevik.panda.client.bus.service.LineDetailPositionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_line_detail_map)
@WindowFeature({ Window.FEATURE_NO_TITLE })
/**
 * 线路详情页面(地图)
 */
public class LineDetailMapActivity extends BaseMapActivity implements
		LineDetailPositionService.OnLineDetailPositionFindListener {

	@Extra
	String routeId;
	@Extra
	boolean drawWalkPath = false;
	// 定义线点集合
	private List<LatLng> pathLatlngs = new ArrayList<LatLng>();
	// 实时更新公交车位置
	private Marker positionMarker;
	/** 实时更新时间间隔 **/
	private static final long REQUEST_LIVE_DATA_SEQUENCE = 10000l;
	@Extra
	PostLineData param;
	JsonLineDetailModel model;

	RoutePathQuery routeQuery;

	// Kept from onCreate because map.onCreate is only called later, in AfterViews.
	Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	// 开始处理公交车实时位置的Timer定时器
	private Timer liveBusTimer;
	// Runs on the Timer's thread, does nothing until model is loaded, and asks for positions by
	// the model's route id.
	TimerTask liveInfoTask = new TimerTask() {
		@Override
		public void run() {
			System.out.println("---->>>start get live bus info liveInfoTask");
			if (LineDetailPositionService.getInstance() != null && model!=null)
				LineDetailPositionService.getInstance().findLineBusPosition(
						model.results.routeId);
		}
	};

	private void startGetLiveInfo() {
		if (LineDetailPositionService.getInstance() != null)
			LineDetailPositionService.getInstance().setFinderListener(this);
			// Daemon timer; the first run is immediate and later runs come every
			// REQUEST_LIVE_DATA_SEQUENCE ms. A TimerTask can be scheduled only once, so this must
			// run once per instance.
			liveBusTimer = new Timer(true);// 位置信息每隔几秒实时获取一次
			liveBusTimer.schedule(liveInfoTask, 0l, REQUEST_LIVE_DATA_SEQUENCE);
	}

	@AfterViews
	void AfterViews() {
		setTitleText(com.base.app.R.string.line_detail_map_title);
		map.onCreate(savedInstanceState);
		// The map is fetched and set up only once; later passes keep the existing aMap.
		if (aMap == null) {
			aMap = map.getMap();
			setUpMap();
		}
		
		// model stays null if no detail is cached for routeId, and the later steps check for that.
		model = DataMemeryInstance.getInstance().lineDetails
				.get(routeId);
		
		// 开始实时查找公交车在线路上的实时位置
		startGetLiveInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on resume so a fresh location fix can try the walk paths again.
		alreadyDrawableWalkPath = false;
		// 显示实时公交车信息
		if (LineDetailPositionService.getInstance() != null)
			LineDetailPositionService.getInstance().setFinderListener(this);
	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	protected void onDestroy() {
		alreadyDrawableWalkPath = false;
		if (LineDetailPositionService.getInstance() != null)
			LineDetailPositionService.getInstance().setFinderListener(null);
		liveBusTimer.cancel();
		liveBusTimer.purge();
		liveBusTimer = null;
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Drawing waits for both the map load and a loaded model.
		if (model != null)
			drawMap(model.results.routePaths, model.results.routeStops);

	}

	/**
	 * 绘制公交车线路
	 */
	@Background(delay = 300)
	public void drawMap(List<String> routePaths,
			List<JsonRouteStopModel> routeStops) {
		// 取出线路点，并设置坐标
		for (int i = 0; i < routePaths.size(); i++) {
			// Each path entry is "lat,lng" text, so "31.2,121.4" becomes LatLng(31.2, 121.4); a
			// malformed entry throws NumberFormatException.
			String[] points = routePaths.get(i).split(",");
			double lat = Double.parseDouble(points[0]);
			double lng = Double.parseDouble(points[1]);
			pathLatlngs.add(new LatLng(lat, lng));
		}
		// 开始画线
		if (pathLatlngs.size() > 0)
			drawPath(pathLatlngs);
		//画站点
		if(routeStops.size()>0){
			// Walk paths are tried right after the stops, so they appear even if a location fix
			// arrived before the map loaded.
			drawStop(model.results.routeStops);
			drawbleWalkPath();
		}
		

	}

	/**
	 * 绘制公交车位置，并移动
	 */
	@Override
	public void onLineDetailPositionFind() {
		// No cached position for this route means no bus is reported, so the marker is removed and
		// cleared; a later fix creates it again.
		if (!DataMemeryInstance.getInstance().lineBusPositions
				.containsKey(routeId)) {
			if (positionMarker != null) {
				positionMarker.remove();
			}

			positionMarker = null;
		} else {
			if(DataMemeryInstance.getInstance().lineBusPositions
				.containsKey(routeId)){
			JsonCommonRealtimeGainRealtime liveTime = DataMemeryInstance
					.getInstance().lineBusPositions.get(routeId);

			String title = "车辆牌号 : " + liveTime.vehicleNo;
			// The first fix creates a marker centred on its icon and tagged "bus"; later fixes
			// animate it to the new point over the polling interval.
			if (positionMarker == null) {

				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(liveTime.lat, liveTime.lng));
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								com.base.app.R.drawable.ico_bus_position)));
				markerOption.title(title);
				markerOption.anchor(0.5f, 0.5f);
				positionMarker = aMap.addMarker(markerOption);
				positionMarker.setObject("bus");
				positionMarker.setToTop();
			} else {
				positionMarker.setToTop();
				positionMarker.setTitle(title);
				animateMarker(positionMarker,
						new LatLng(liveTime.lat, liveTime.lng),
						REQUEST_LIVE_DATA_SEQUENCE);
			}
		}}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		super.onLocationChanged(aLocation);
		if (aLocation != null) {
			currentLocation = aLocation;
			// Retries on each fix until a walk path has been drawn, and only once stops are
			// loaded.
			if(!alreadyDrawableWalkPath && model != null && model.results.routeStops!=null &&model.results.routeStops.size() > 0){
				drawbleWalkPath();
			}
			
		}
	}
	
	private boolean alreadyDrawableWalkPath = false;
	@UiThread
	void drawbleWalkPath() {
		// Runs on the UI thread because it adds overlays to the map.
		if (!drawWalkPath)
			return;
		// An upStopSq of -1 means no boarding stop is set, so nothing is drawn.
		if(model.results.routeStops==null || model.results.routeStops.size()==0  || upStopSq==-1){
			return;
		}
		// 绘制上车点位置
		JsonRouteStopModel upstop = model.results.routeStops.get(upStopSq);
		LatLng upToPoint = new LatLng(Double.parseDouble(upstop.stopLat),
				Double.parseDouble(upstop.stopLng));
		LatLng upFromPosition = new LatLng(param.startLat, param.startLng);
		float distance = AMapUtils.calculateLineDistance(upFromPosition,
				upToPoint);
		// Straight-line distance in metres: a start point 3500 m from the stop returns here,
		// leaving the flag false so a later fix retries.
		if(distance>3000){
			return;
		}
		// Set before the alighting leg, so that leg is tried only in this same pass.
		alreadyDrawableWalkPath = true;

		routeQuery = new RoutePathQuery(LineDetailMapActivity.this, aMap);
		routeQuery.queryRoutePath(new LatLonPoint(param.startLat,
				param.startLng), AMapUtil.convertToLatLonPoint(upToPoint), 0);
		drawMarker(param.startKey, null, com.base.app.R.drawable.ic_map_start,
				upFromPosition);
		// 绘制下车点位置
		JsonRouteStopModel downstop = model.results.routeStops.get(downStopSq);
		LatLng downToPoint = new LatLng(Double.parseDouble(downstop.stopLat),
				Double.parseDouble(downstop.stopLng));
		LatLng downFromPosition = new LatLng(param.endLat, param.endLng);
		distance = AMapUtils.calculateLineDistance(downFromPosition,
				downToPoint);
		// The alighting leg is skipped on its own when it is over 3000 m, while the boarding leg
		// already drawn stays.
		if(distance>3000){
			return;
		}
		
		routeQuery = new RoutePathQuery(LineDetailMapActivity.this, aMap);
		routeQuery.queryRoutePath(new LatLonPoint(param.endLat, param.endLng),
				AMapUtil.convertToLatLonPoint(downToPoint), 0);
		drawMarker(param.endKey, null, com.base.app.R.drawable.ic_map_end, downFromPosition);
		
	}
	

}
