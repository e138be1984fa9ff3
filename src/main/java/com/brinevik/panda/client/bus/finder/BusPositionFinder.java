/*
 * Declares requests for bus positions along a route, bus timing and personal location, each
 * answering through a FinderCallBack. findBusTime accepts an untyped Object model.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostBusPositionModel;
import com.brinevik.panda.client.bus.model.post.PostCommonRealtimeGainModel;

public interface BusPositionFinder {
	// 获取线路公交车位置
	public void findLineDetailBusPosition(PostCommonRealtimeGainModel postMode, FinderCallBack callBack);
	// 获取公交车时间
	public void findBusTime(Object postModel, FinderCallBack callBack);
	// 获取个人位置
	public void findBusPosition(PostBusPositionModel postModel, FinderCallBack callBack);
}
