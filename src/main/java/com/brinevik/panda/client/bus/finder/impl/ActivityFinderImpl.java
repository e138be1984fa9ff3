/*
 * Sends four activity requests (route list, its next page, stops, order generation) off the
 * calling thread and passes each parsed reply to a callback. Each public method submits a Runnable
 * to the inherited executorService and returns at once. The Runnable posts the request model as
 * JSON to Dictionarys.rootUrl() and parses the reply with the shared Gson into a reply-specific
 * model. It then hands the model's success flag, a FinderType constant and the callback to doInUi.
 * A transport failure (HttpPostException) goes to doEXInUi under the same constant instead.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.ActivityFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonActivityOrderGenerateModel;
import com.brinevik.panda.client.bus.model.json.JsonActivityRouteModel;
import com.brinevik.panda.client.bus.model.json.JsonActivityStopGainModel;
import com.brinevik.panda.client.bus.model.post.PostActivityOrderGenerateModel;
import com.brinevik.panda.client.bus.model.post.PostActivityRouteModel;
import com.brinevik.panda.client.bus.model.post.PostActivityStopGainModel;

public class ActivityFinderImpl extends PBBaseFinder implements ActivityFinder {

	@Override
	public void findAllActivityRoute(final PostActivityRouteModel model, final FinderCallBack callBack) {
		// The parameters are final because the anonymous Runnable captures them, and the method
		// returns before the request is sent.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
					JsonActivityRouteModel jm = HttpConnectRest.getGson().fromJson(json, JsonActivityRouteModel.class);
					// Only HttpPostException is caught, so any other exception thrown while
					// parsing leaves run() on the executor thread without calling either dispatch
					// method.
					doInUi(jm.success, FinderType.ACTIVITY_ROUTE, jm, callBack);
				} catch (HttpPostException e) {
					doEXInUi(FinderType.ACTIVITY_ROUTE, e, callBack);
					e.printStackTrace();
				}
				
			}
		});
		
	}

	@Override
	public void findAllActivityRouteNext(final PostActivityRouteModel model, final FinderCallBack callBack) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
					JsonActivityRouteModel jm = HttpConnectRest.getGson().fromJson(json, JsonActivityRouteModel.class);
					// Same request and reply types as findAllActivityRoute; only the
					// ACTIVITY_ROUTE_NEXT constant differs, and it is the only thing that marks
					// this reply as a next page rather than a first load.
					doInUi(jm.success, FinderType.ACTIVITY_ROUTE_NEXT, jm, callBack);
				} catch (HttpPostException e) {
					doEXInUi(FinderType.ACTIVITY_ROUTE_NEXT, e, callBack);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void findActivityStop(final PostActivityStopGainModel model, final FinderCallBack callBack) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
					JsonActivityStopGainModel jm = HttpConnectRest.getGson().fromJson(json, JsonActivityStopGainModel.class);
					doInUi(jm.success, FinderType.ACTIVITY_STOP, jm, callBack);
				} catch (HttpPostException e) {
					doEXInUi(FinderType.ACTIVITY_STOP, e, callBack);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void activityOrderGenerate(final PostActivityOrderGenerateModel model, final FinderCallBack callBack) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
					JsonActivityOrderGenerateModel jm = HttpConnectRest.getGson().fromJson(json, JsonActivityOrderGenerateModel.class);
					// doInUi receives the success flag the server put in the reply, not the HTTP
					// outcome, because a transport error never reaches this line.
					doInUi(jm.success, FinderType.ACTIVITY_ORDER_GENERATE, jm, callBack);
				} catch (HttpPostException e) {
					doEXInUi(FinderType.ACTIVITY_ORDER_GENERATE, e, callBack);
					e.printStackTrace();
				}
			}
		});
		
	}
}
