/*
 * Runs the route and recruitment requests: route lists and detail, recruit lists, detail and
 * applications, and the passenger's prepared-route enrolments and requests. It also covers nearby
 * routes, route comments, searches by number and cancelling a new-line request. Most methods post
 * the request model as JSON to Dictionarys.rootUrl(), parse the reply with the shared Gson and
 * hand the success flag, a FinderType constant and the callback to doUi; a transport
 * HttpPostException goes to doUiEX. First-page and next-page variants share request and reply
 * types and differ only in their FinderType constant. The class keeps no state of its own.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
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

@EBean
public class AllLineFinderImpl extends PBBaseFinder implements AllLineFinder {

	@UiThread
	public void findAllLineListUI(JsonAllLineListModel jsonData, FinderCallBack callBack) {
		callBack.onFindDataCallBack(FinderType.ALL_LINE_FIND, jsonData);
	}

	@Override
	@Background(id = "6")
	public void findAllLineList(PostLineModel model, FinderCallBack callBack) {
		// The body blocks for the whole HTTP round trip, so it depends on @Background to keep it
		// off the main thread.
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, FinderType.ALL_LINE_FIND, jm, callBack);
		} catch (HttpPostException e) {
			// Here a transport failure goes through doUi instead of doUiEX. An empty JsonBaseModel
			// carries the exception's error code in msgCode and the flag is forced to false, so
			// the callback sees an ordinary failed reply under ALL_LINE_FIND.
			JsonBaseModel exModel = new JsonBaseModel();
			exModel.msgCode = e.getErrorCode();
			doUi(false, FinderType.ALL_LINE_FIND, exModel, callBack);
			e.printStackTrace();
		}
	}

	@Override
	@Background(id = "19")
	public void findAllLineNextList(PostLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			// Same request and reply types as findAllLineList, and ALL_LINE_NEXT_FIND alone marks
			// the reply as a next page. Unlike the first-page method, a failure here goes through
			// doUiEX.
			doUi(jm.success, FinderType.ALL_LINE_NEXT_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			// Only HttpPostException is caught in these methods, so a parse exception escapes to
			// whatever thread runs the method, and no callback is made for it.
			doUiEX(FinderType.ALL_LINE_NEXT_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "7")
	public void findLineDetail(PostLineDetailModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineDetailModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineDetailModel.class);
			// The detail reply is parsed into JsonLineDetailModel rather than a list type, so the
			// model handed on under LINE_DETAIL_FIND is of that type.
			doUi(jm.success, FinderType.LINE_DETAIL_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.LINE_DETAIL_FIND, e, callBack);
		}

	}

	@Override
	@Background(id = "8")
	public void findLineMap(Object model, FinderCallBack callBack) {
		// Sends no request and ignores model. It always reports failure with an empty
		// JsonBaseModel under LINE_DETAIL_MAP_FIND, so callers always reach the failure path.
		doUi(false, FinderType.LINE_DETAIL_MAP_FIND, new JsonBaseModel(), callBack);

	}

	@Override
	@Background(id = "27")
	public void findAllRecruitLineList(PostRecruitLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			// Recruit lists use JsonRecruitLineListModel, which the enrolment, recruit-search and
			// cancel methods below reuse as their reply type.
			doUi(jm.success, FinderType.ALL_RECRUIT_LINE_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ALL_RECRUIT_LINE_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "28")
	public void findAllRecruitLineNextList(PostRecruitLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			// Next-page twin of findAllRecruitLineList, told apart only by
			// ALL_RECRUIT_LINE_NEXT_FIND.
			doUi(jm.success, FinderType.ALL_RECRUIT_LINE_NEXT_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.ALL_RECRUIT_LINE_NEXT_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "29")
	public void findApplyNewLine(PostApplyNewLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonApplyNewLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonApplyNewLineModel.class);
			doUi(jm.success, FinderType.APPLY_NEW_LINE_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.APPLY_NEW_LINE_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "30")
	public void findRecruitLineDetail(PostRecruitDetailModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Recruit-line detail has its own reply type, separate from the JsonLineDetailModel
			// used for route detail.
			JsonRecruitLineDetailModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineDetailModel.class);
			doUi(jm.success, FinderType.RECRUIT_LINE_DETAIL_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.RECRUIT_LINE_DETAIL_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "31")
	public void findApplyRecruit(PostApplyRecruitModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Parsed as plain JsonBaseModel; Gson skips any reply fields that this type does not
			// declare.
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.APPLY_RECRUIT_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.APPLY_RECRUIT_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "33")
	public void findMyPrepareRouteEnroll(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Enrolment replies reuse the recruit-line list type, while the request methods below
			// parse into JsonPassengerMyPrepareRouteRequestModel.
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, FinderType.PREPARE_ROUTE_ENROLL_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.PREPARE_ROUTE_ENROLL_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "34")
	public void findMyPrepareRouteRequest(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonPassengerMyPrepareRouteRequestModel jm = HttpConnectRest.getGson().fromJson(json, JsonPassengerMyPrepareRouteRequestModel.class);
			// The first-page and next-page request methods take the same request model type; only
			// the FinderType constant differs between this method and
			// findMyPrepareRouteRequestNext.
			doUi(jm.success, FinderType.REPARE_ROUTE_REQUEST_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.REPARE_ROUTE_REQUEST_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "35")
	public void findMyPrepareRouteEnrollNext(PostPassengerMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			// Next page of enrolments: same request model and reply type as
			// findMyPrepareRouteEnroll, reported under PREPARE_ROUTE_ENROLL_NEXT_FIND.
			doUi(jm.success, FinderType.PREPARE_ROUTE_ENROLL_NEXT_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.PREPARE_ROUTE_ENROLL_NEXT_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "36")
	public void findMyPrepareRouteRequestNext(PostPassengerMyPrepareRouteRequestModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonPassengerMyPrepareRouteRequestModel jm = HttpConnectRest.getGson().fromJson(json, JsonPassengerMyPrepareRouteRequestModel.class);
			doUi(jm.success, FinderType.REPARE_ROUTE_REQUEST_NEXT_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.REPARE_ROUTE_REQUEST_NEXT_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "45")
	public void findCancelMyPrepareRouteEnroll(PostCancelMyPrepareRouteEnrollModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Cancelling an enrolment hands only the base reply model to the callback.
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.CANCELMYPREPARE_FIND, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.CANCELMYPREPARE_FIND, e, callBack);
		}
	}

	@Override
	@Background(id = "50")
	public void findNearbyRoute(PostNearbyRouteModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			// Nearby routes come back in the same JsonLineModel as the all-line list, so one list
			// handler can take either, telling them apart by FIND_NEARBY_ROUTE.
			doUi(jm.success, FinderType.FIND_NEARBY_ROUTE, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.FIND_NEARBY_ROUTE, e, callBack);
		}
	}

	@Override
	@Background(id = "51")
	public void findNearbyRouteNext(PostNearbyRouteModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			// Next page of nearby routes, told apart from the first page only by
			// FIND_NEARBY_ROUTE_NEXT.
			doUi(jm.success, FinderType.FIND_NEARBY_ROUTE_NEXT, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.FIND_NEARBY_ROUTE_NEXT, e, callBack);
		}
	}
	
	@Override
	@Background(id = "52")
	public void findRouteCommentList(PostRouteCommentListModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Comment lists parse into JsonRouteCommentModel, while adding a comment, below,
			// returns only the base reply.
			JsonRouteCommentModel jm = HttpConnectRest.getGson().fromJson(json, JsonRouteCommentModel.class);
			doUi(jm.success, FinderType.FIND_ROUTE_COMMENT_LIST, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.FIND_ROUTE_COMMENT_LIST, e, callBack);
		}
	}

	@Override
	@Background(id = "53")
	public void commitRouteComment(PostRouteCommentAddModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Posting a comment returns only the base reply, so the callback learns just success
			// or failure under WRITE_ROUTE_COMMENT.
			JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json, JsonBaseModel.class);
			doUi(jm.success, FinderType.WRITE_ROUTE_COMMENT, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.WRITE_ROUTE_COMMENT, e, callBack);
		}
	}

	@Override
	@Background(id = "71")
	public void searchRouteByNumber(PostSearchRouteNumberModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Searching routes by number reuses JsonLineModel, so the result has the shape of a
			// route list and is reported under SEARCH_ROUTE_BY_NUMBER.
			JsonLineModel jm = HttpConnectRest.getGson().fromJson(json, JsonLineModel.class);
			doUi(jm.success, FinderType.SEARCH_ROUTE_BY_NUMBER, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.SEARCH_ROUTE_BY_NUMBER, e, callBack);
		}
	}

	@Override
	@Background(id = "72")
	public void searchRecruitRouteByNumber(PostSearchRecruitNumberModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Searching recruit lines by number reuses the recruit-line list reply type.
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, FinderType.SEARCH_RECRUIT_BY_NUMBER, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.SEARCH_RECRUIT_BY_NUMBER, e, callBack);
		}
		
	}

	@Override
	@Background(id = "82")
	public void calcelNewLineRequest(PostCancelNewLineModel model, FinderCallBack callBack) {
		try {
			String json = HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
			// Cancelling a new-line request parses the reply as a recruit-line list, not as
			// JsonBaseModel, and reports it under CANCEL_NEW_LINE.
			JsonRecruitLineListModel jm = HttpConnectRest.getGson().fromJson(json, JsonRecruitLineListModel.class);
			doUi(jm.success, FinderType.CANCEL_NEW_LINE, jm, callBack);
		} catch (HttpPostException e) {
			e.printStackTrace();
			doUiEX(FinderType.CANCEL_NEW_LINE, e, callBack);
		}
		
	}

}
