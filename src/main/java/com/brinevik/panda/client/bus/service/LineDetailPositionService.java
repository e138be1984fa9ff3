/*
 * Started service that asks for real-time bus positions on one route and caches the answer in
 * DataMemeryInstance.lineBusPositions, keyed by route id. Callers reach the running service
 * through the static getInstance, register a listener and then call findLineBusPosition. The
 * finder answers through onFindDataCallBack, which fills the cache first and only then notifies
 * the listener. getInstance returns null until onCreate has run.
 */
package com.brinevik.panda.client.bus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonCommonRealtimeGainModel;
import com.brinevik.panda.client.bus.model.json.JsonCommonRealtimeGainRealtime;
import com.brinevik.panda.client.bus.model.post.PostCommonRealtimeGainModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * 获取线路详情页公交车位置的service
 * 
 */
@EService
public class LineDetailPositionService extends Service implements
		FinderCallBack {

	/**
	 * Assigned in onCreate and not cleared anywhere in this class, so it refers to the most
	 * recently created instance.
	 */
	private static LineDetailPositionService INSTANCE;
	@Bean
	FinderController fc;
	private OnLineDetailPositionFindListener findListener;

	public void setFinderListener(OnLineDetailPositionFindListener findListener) {
		this.findListener = findListener;
	}

	public static LineDetailPositionService getInstance() {
		return INSTANCE;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
	}

	public void findLineBusPosition(String routeId) {
		PostCommonRealtimeGainModel model = new PostCommonRealtimeGainModel();
		model.datas.routeIds.add(routeId);
		fc.getBusPositionFinder(FinderType.BUS_LINEDETAILPOSITION_FIND).findLineDetailBusPosition(model, this);
	}

	public interface OnLineDetailPositionFindListener {
		void onLineDetailPositionFind();
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		JsonCommonRealtimeGainModel model = (JsonCommonRealtimeGainModel) obj;
		// Entries are put without clearing the map first, so positions cached earlier for other
		// routes stay; a repeated route id replaces its old entry.
		for (JsonCommonRealtimeGainRealtime temp : model.results.realtimes) {
			DataMemeryInstance.getInstance().lineBusPositions.put(
					temp.routeId, temp);
		}
		if (findListener != null) {
			findListener.onLineDetailPositionFind();
		}
	}

	/**
	 * A failed lookup leaves the cache as it was and does not notify the listener.
	 */
	@Override
	public void onFailedCallBack(int type, Object obj) {
	}
}
