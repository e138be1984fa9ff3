/*
 * Shows a route on an AMap map together with live bus positions. The stops arrive as a
 * ParcelableObject extra; 300 ms after the map reports it has loaded, drawMap turns them into stop
 * markers and a path and starts polling. In hot cities a Timer sends the GLDP request every 10
 * seconds for the routeId extra, and receiverGLDP replaces all bus markers with one per bus in the
 * reply. Polling stops in onPause and resumes in onResume only once the path has been built.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostBusRealtimeModel;
import com.brinevik.panda.client.bus.ui.activitys.BaseMapActivity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;
import com.brinevik.panda.pandabus.vo.ParcelableObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.bus_activity_route_map)
public class RouteMapActivity extends BaseMapActivity {

	/**
	 * Bus markers from the last live reply; taken off the map and emptied before each new set is
	 * drawn.
	 */
	private List<Marker> busMarkers = new ArrayList<Marker>();
	/**
	 * Stop coordinates in route order; non-empty once drawMap has run, which onResume checks
	 * before restarting polling.
	 */
	private List<LatLng> pathLatlngs = new ArrayList<LatLng>();
	private SparseArray<Marker> stopMarker = new SparseArray<Marker>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate so that AfterViews has it to pass to map.onCreate.
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		System.out.println(upStopSq);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverGLDP, new IntentFilter(BusRequestHelper.GLDP));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGLDP);
		// Stops polling and clears everything drawn on the map.
		if (liveBusTimer != null) {
			liveBusTimer.cancel();
		}
		aMap.clear();
	}

	Bundle savedInstanceState;

	@AfterViews
	void AfterViews() {
		// The map view gets the saved state; aMap is fetched and set up only when it is still
		// null.
		map.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = map.getMap();
			setUpMap();
		}
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// Drawing is posted 300 ms after the load callback instead of running inline.
		PandaApplication.appHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				drawMap();
			}
		}, 300);
	}

	/**
	 * Draws the stops of the "route" extra (the one at currentStopSeq highlighted) and the line
	 * through them, then starts the live buses.
	 */
	void drawMap() {
		List<JsonRouteStopModel> stops = new ArrayList<JsonRouteStopModel>();
		ParcelableObject route = getIntent().getParcelableExtra("route");
		for (Object stop : route.list) {
			stops.add((JsonRouteStopModel) stop);
			// Coordinates arrive as strings and are parsed here; text that is not a number throws
			// NumberFormatException.
			pathLatlngs.add(new LatLng(Double.parseDouble(((JsonRouteStopModel) stop).stopLat), Double.parseDouble(((JsonRouteStopModel) stop).stopLng)));
		}
		drawStop(stops);
		drawPath(pathLatlngs);
		getLiveBus();
	}

	private void clearBus() {
		Iterator<Marker> it = busMarkers.iterator();
		while (it.hasNext()) {
			Marker i = it.next();
			i.remove();
		}
	}

	/**
	 * Moves the live buses: the old markers go and one marker is drawn per bus.
	 */
	private BroadcastReceiver receiverGLDP = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			JsonObject r = BusRequestHelper.results(RouteMapActivity.this, arg1);
			if (r == null) {
				return;
			}
			// clearBus takes the old markers off the map and busMarkers.clear empties the list, so
			// each reply starts from no markers.
			clearBus();
			busMarkers.clear();
			for (JsonElement bus : r.getAsJsonArray("buses")) {
				LatLng position = new LatLng(bus.getAsJsonObject().get("lat").getAsDouble(), bus.getAsJsonObject().get("lng").getAsDouble());
				busMarkers.add(drawMarker("公交", null, R.drawable.ico_bus_position, position));
			}
		}

	};

	private Timer liveBusTimer;

	@Override
	protected void onResume() {
		super.onResume();
		if (!pathLatlngs.isEmpty()) {
			getLiveBus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (liveBusTimer != null) {
			liveBusTimer.cancel();
			liveBusTimer.purge();
			liveBusTimer = null;
		}
	}

	/**
	 * Same polling as the detail screen, except that each run reads the route id from the intent
	 * extra, getting -1 when it is absent.
	 */
	private void getLiveBus() {
		if (PandaApplication.currentCity().isHotCity) {
			if (liveBusTimer != null) {
				liveBusTimer.cancel();
				liveBusTimer.purge();
				liveBusTimer = null;
			}
			liveBusTimer = new Timer(true);
			liveBusTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					PostBusRealtimeModel model = new PostBusRealtimeModel();
					model.datas.routeId = getIntent().getLongExtra("routeId", -1);
					BusRequestHelper.send(RouteMapActivity.this, BusRequestHelper.GLDP, model);
				}
			}, 0, 10 * 1000);
		}
	}

	/**
	 * 在地图上显示文字信息
	 *
	 * @param text
	 *            显示的文字信息
	 * @return Bitmap 图片
	 */
	Bitmap getBitMap(String text, int drawable) {
		TextPaint textPaint = new TextPaint();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawable);
		// Bitmaps decoded from resources can be immutable and Canvas needs a mutable one, so the
		// text is drawn on an ARGB_8888 copy.
		bm = bm.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bm);

		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(getTextSize());
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);
		// 在图片上显示文字
		Paint.FontMetricsInt fmInt = textPaint.getFontMetricsInt();
		// The baseline is worked out from the bitmap width: with width 60, top -20 and bottom 5 it
		// is (60 - 5 - 20) / 2 + 20 = 37 in integer maths.
		int y = (bm.getWidth() - fmInt.bottom + fmInt.top) / 2 - fmInt.top;

		// Centres the measured text horizontally: width 60 and text width 24 give 30 - 12 = 18.
		canvas.drawText(text, bm.getWidth() / 2 - rect.width() / 2, y, textPaint);
		return bm;
	}

	int getTextSize() {
		// Integer maths: densityDpi is divided by 160 before the multiply, so 480 dpi gives 3 * 10
		// = 30 and 240 dpi gives 1 * 10 = 10.
		return PandaApplication.densityDpi / DisplayMetrics.DENSITY_DEFAULT * 10;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
