package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.finder.AllLineFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonAllLineListModel;
import com.brinevik.panda.client.bus.model.json.JsonApplyNewLineModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonLineModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteCommentModel;
import com.brinevik.panda.client.bus.model.post.PostApplyNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostApplyRecruitModel;
import com.brinevik.panda.client.bus.model.post.PostCancelMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.model.post.PostCancelNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostLineDetailModel;
import com.brinevik.panda.client.bus.model.post.PostLineModel;
import com.brinevik.panda.client.bus.model.post.PostNearbyRouteModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitDetailModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentAddModel;
import com.brinevik.panda.client.bus.model.post.PostRouteCommentListModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRecruitNumberModel;
import com.brinevik.panda.client.bus.model.post.PostSearchRouteNumberModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Every request posts to Dictionarys.rootUrl(). The reply class and the find type given to doUi
 * and doUiEX vary by method, and the callback can tell results apart only by that find type.
 */
@EBean
public class AllLineFinderImpl extends PBBaseFinder implements AllLineFinder {

	/**
	 * Runs on the UI thread and passes the given list straight to the callback as find type 6,
	 * without making a request.
	 */
	@UiThread
	public void findAllLineListUI(JsonAllLineListModel jsonData, FinderCallBack callBack) {
		callBack.onFindDataCallBack(6, jsonData);
	}

	@Override
	@Background(id = "6")
	public void findAllLineList(PostLineModel model, FinderCallBack callBack) {
		try {
			// Only HttpPostException is caught. A reply that Gson cannot parse throws out of the
			// method and no callback fires.
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, 6, jm, callBack);
		} catch (HttpPostException e) {
			// Here a failure goes through doUi as an unsuccessful result whose model carries only
			// the error code, not through doUiEX. Callbacks for type 6 therefore always receive a
			// model.
			JsonBaseModel exModel = new JsonBaseModel();
			exModel.msgCode = e.getErrorCode();
			doUi(false, 6, exModel, callBack);
			e.printStackTrace();
		}
	}

	@Override
	@Background(id = "19")
	public void findAllLineNextList(PostLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, 19, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(19, e, callBack);
		}
	}

	@Override
	@Background(id = "7")
	public void findLineDetail(PostLineDetailModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineDetailModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineDetailModel.class);
			doUi(jm.success, 7, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(7, e, callBack);
		}

	}

	@Override
	@Background(id = "8")
	public void findLineMap(Object model, FinderCallBack callBack) {
		// No request is made, and every call reports failure under find type 8 with an empty
		// model.
		doUi(false, 8, new JsonBaseModel(), callBack);

	}

	@Override
	@Background(id = "27")
	public void findAllRecruitLineList(PostRecruitLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 27, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(27, e, callBack);
		}
	}

	@Override
	@Background(id = "28")
	public void findAllRecruitLineNextList(PostRecruitLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 28, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(28, e, callBack);
		}
	}

	@Override
	@Background(id = "29")
	public void findApplyNewLine(PostApplyNewLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonApplyNewLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonApplyNewLineModel.class);
			doUi(jm.success, 29, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(29, e, callBack);
		}
	}

	@Override
	@Background(id = "30")
	public void findRecruitLineDetail(PostRecruitDetailModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineDetailModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineDetailModel.class);
			doUi(jm.success, 30, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(30, e, callBack);
		}
	}

	@Override
	@Background(id = "31")
	public void findApplyRecruit(PostApplyRecruitModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, 31, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(31, e, callBack);
		}
	}

	@Override
	@Background(id = "33")
	public void findMyPrepareRouteEnroll(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 33, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(33, e, callBack);
		}
	}

	@Override
	@Background(id = "34")
	public void findMyPrepareRouteRequest(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonPassengerMyPrepareRouteRequestModel jm = HttpConnectRest.getGson().fromJson(json, JsonPassengerMyPrepareRouteRequestModel.class);
			doUi(jm.success, 34, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(34, e, callBack);
		}
	}

	@Override
	@Background(id = "35")
	public void findMyPrepareRouteEnrollNext(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 33, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(33, e, callBack);
		}
	}

	/**
	 * Reports under 34 on both paths, the same as findMyPrepareRouteRequest. The callback
	 * therefore cannot tell this next page from the first page.
	 */
	@Override
	@Background(id = "36")
	public void findMyPrepareRouteRequestNext(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonPassengerMyPrepareRouteRequestModel jm = HttpConnectRest.getGson().fromJson(json, JsonPassengerMyPrepareRouteRequestModel.class);
			doUi(jm.success, 34, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(34, e, callBack);
		}
	}

	@Override
	@Background(id = "45")
	public void findCancelMyPrepareRouteEnroll(PostCancelMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, 45, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(45, e, callBack);
		}
	}

	@Override
	@Background(id = "50")
	public void findNearbyRoute(PostNearbyRouteModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, 50, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(50, e, callBack);
		}
	}

	@Override
	@Background(id = "51")
	public void findNearbyRouteNext(PostNearbyRouteModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, 51, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(51, e, callBack);
		}
	}
	
	@Override
	@Background(id = "52")
	public void findRouteCommentList(PostRouteCommentListModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRouteCommentModel jm = HttpConnectRest.getGson().fromJson(json, JsonRouteCommentModel.class);
			doUi(jm.success, 52, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(52, e, callBack);
		}
	}

	@Override
	@Background(id = "53")
	public void commitRouteComment(PostRouteCommentAddModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, 53, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(53, e, callBack);
		}
	}

	@Override
	@Background(id = "71")
	public void searchRouteByNumber(PostSearchRouteNumberModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, 71, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(71, e, callBack);
		}
	}

	@Override
	@Background(id = "72")
	public void searchRecruitRouteByNumber(PostSearchRecruitNumberModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 72, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(72, e, callBack);
		}
		
	}

	@Override
	@Background(id = "82")
	public void calcelNewLineRequest(PostCancelNewLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, 82, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(82, e, callBack);
		}
		
	}

}
