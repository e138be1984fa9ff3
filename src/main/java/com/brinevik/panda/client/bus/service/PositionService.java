/*
 * Started service that fetches real-time bus positions for a list of routes on behalf of the
 * signed-in passenger. It replaces DataMemeryInstance.routeRealtimes with the reply, keyed by
 * route id. Callers use the static getInstance (null before onCreate), set a listener and call
 * findBusPosition. The finder's answer arrives in onFindDataCallBack, which rebuilds the cache and
 * then notifies the listener.
 */
package com.brinevik.panda.client.bus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBusPositionModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteRealtimes;
import com.brinevik.panda.client.bus.model.post.PostBusPositionModel;
import com.brinevik.panda.client.bus.model.post.PostBusPositionRoute;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 获取公交车位置的service
 * 
 * 
 */
@EService
public class PositionService extends Service implements FinderCallBack {

	private static PositionService INSTANCE;
	@Bean
	FinderController fc;
	private OnPositionFindListener findListener;

	public static PositionService getInstance() {
		return INSTANCE;
	}

	@Pref
	Prefs_ prefs;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
	}

	public void setFinderListener(OnPositionFindListener findListener) {
		this.findListener = findListener;
	}

	public void findBusPosition(List<PostBusPositionRoute> routes) {
		PostBusPositionModel model = new PostBusPositionModel();
		// The passenger id is read from prefs at call time, so it belongs to whoever is signed in
		// when the request is made.
		model.datas.passengerId = prefs.userId().get();
		model.datas.routeIds.addAll(routes);
		fc.getBusPositionFinder(FinderType.BUS_POSITION_FIND).findBusPosition(model, this);
	}

	public interface OnPositionFindListener {
		void onPositionFind();
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// Clearing first leaves only the routes in this reply, so a route missing from the reply
		// drops out; the line-detail service's cache, by contrast, only adds or replaces entries.
		DataMemeryInstance.getInstance().routeRealtimes.clear();
		JsonBusPositionModel model = (JsonBusPositionModel) obj;
		for (JsonRouteRealtimes r : model.results.routeRealtimes) {
			DataMemeryInstance.getInstance().routeRealtimes.put(r.routeId,
					r);
		}
		if (findListener != null) {
			findListener.onPositionFind();
		}
	}

	/**
	 * On failure the previous positions remain and no listener is called.
	 */
	@Override
	public void onFailedCallBack(int type, Object obj) {
	}
}
