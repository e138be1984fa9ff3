/*
 * Declares one request, favouriting a route, whose outcome arrives through a FinderCallBack.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostPassengerTreasureModel;

public interface RouteFinder {
	// 线路收藏
	public void favorite(PostPassengerTreasureModel postModel, FinderCallBack callBack);
}
