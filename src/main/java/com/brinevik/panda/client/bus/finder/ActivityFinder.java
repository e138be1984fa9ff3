/*
 * Declares requests for activity stops, activity route lists and activity order creation. Each
 * method returns void and delivers its outcome through the FinderCallBack passed with the request
 * model.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostActivityOrderGenerateModel;
import com.brinevik.panda.client.bus.model.post.PostActivityRouteModel;
import com.brinevik.panda.client.bus.model.post.PostActivityStopGainModel;

public interface ActivityFinder {
	public void findActivityStop(PostActivityStopGainModel model,FinderCallBack callBack);
	public void findAllActivityRoute(PostActivityRouteModel model,FinderCallBack callBack);
	/**
	 * Takes the same PostActivityRouteModel type as findAllActivityRoute, so one model type serves
	 * both calls.
	 */
	public void findAllActivityRouteNext(PostActivityRouteModel model,FinderCallBack callBack);
	public void activityOrderGenerate(PostActivityOrderGenerateModel model,FinderCallBack callBack);
}
