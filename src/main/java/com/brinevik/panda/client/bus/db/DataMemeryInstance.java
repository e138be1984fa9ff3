/*
 * Holds an in-memory cache of server responses, such as route lists, line details, tickets, orders
 * and realtime bus positions, in one shared object reached through getInstance. Callers read and
 * write the public fields directly, with no locking or copying. cleanUserData resets the
 * user-specific part of the cache, and it clears the collections in place rather than replacing
 * them, so code still holding a reference to one sees it empty.
 */
package com.brinevik.panda.client.bus.db;

import android.support.v4.util.ArrayMap;

import com.Dallelix.Cloud.TSMCloudRetItemInfo;
import com.brinevik.panda.client.bus.model.json.JsonActivityRouteModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModelResult;
import com.brinevik.panda.client.bus.model.json.JsonCommonRealtimeGainRealtime;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonLineModel;
import com.brinevik.panda.client.bus.model.json.JsonMyTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderListPayModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerDetailGetModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequestModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteRealtimes;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataMemeryInstance {

	/**
	 * Public and non-final, so it can also be assigned from outside; getInstance creates a new
	 * object only while this is null.
	 */
	public static DataMemeryInstance instance;
	/** 约车句柄 */
	public JsonRecruitLineListModel att_jsonRecruitLineListModel;
	/** 乘客准备约车句集 */
	public JsonPassengerMyPrepareRouteRequestModel att_jsonPassengerMyPrepareRouteRequestModel;
	// 首页约车路线
	public JsonRecruitLineListModel recruiteLineListData;
	public JsonRecruitLineListModel searchRecruiteLineListData;
	/**
	 * Like the other maps and lists here, it starts empty rather than null, so callers can add to
	 * it without a null check; cleanUserData empties it.
	 */
	public HashMap<String, JsonRecruitLineDetailModel> recruitLineDetails = new HashMap<String, JsonRecruitLineDetailModel>();
	public JsonRecruitLineDetailModel apply_model;
	public JsonLineDetailModel lineDetailData;
	public JsonOrderTicketModel orderTicket;
	public JsonPassengerDetailGetModel passengerDetail;
	public List<JsonTicketRoute> pincheTicketRoute = new ArrayList<JsonTicketRoute>();
	
	public ArrayMap<String, JsonBuyTicketTypeModelResult.JsonTicketType> ticketType = new ArrayMap<String, JsonBuyTicketTypeModelResult.JsonTicketType>();// 常规线登录票种
	/** 线路新闻资讯 */
	public JsonActivityRouteModel acticityRoutes;
	public JsonLineModel lineListData;// 常规线首页线路
	public JsonMyTicketModel myTicketData;// 我的车票
	public JsonOrderListPayModel orderList;// 订单列表
	public HashMap<String, JsonCommonRealtimeGainRealtime> lineBusPositions = new HashMap<String, JsonCommonRealtimeGainRealtime>();
	public JsonLineModel searchListData;//常规线搜索路线列表
	public HashMap<String, JsonRouteRealtimes> routeRealtimes = new HashMap<String, JsonRouteRealtimes>();
	public HashMap<String, JsonLineDetailModel> lineDetails = new HashMap<String, JsonLineDetailModel>();
	   /**附近路线*/
    public List<ArrayMap<String, Object>> nearByRoutes = new ArrayList<ArrayMap<String, Object>>();
    /**路线&培训info*/
    public HashMap<String,Integer> routeRela = new HashMap<String,Integer>();
    public List<TSMCloudRetItemInfo> retInfo = new ArrayList<TSMCloudRetItemInfo>(); 
    
    public List<String> infoLog = new ArrayList<String>(); 
	

	
	/**
	 * Lazily creates the instance on first call and returns that same object while the field stays
	 * set.
	 */
	public static DataMemeryInstance getInstance() {
		if (instance == null) {
			instance = new DataMemeryInstance();
		}
		return instance;
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DataMemeryInstance() {
	}
	
	/**
	 * Leaves att_jsonRecruitLineListModel, att_jsonPassengerMyPrepareRouteRequestModel and
	 * acticityRoutes untouched, so those keep their values after a call; every other field is set
	 * to null or emptied.
	 */
	public void cleanUserData() {
		recruiteLineListData = null;
		searchRecruiteLineListData=null;
		recruitLineDetails.clear();
		apply_model = null;
		lineDetailData = null;
		orderTicket = null;
		passengerDetail = null;
		pincheTicketRoute.clear();
		ticketType.clear();
		lineListData = null;
		myTicketData = null;
		lineBusPositions.clear();
		routeRealtimes.clear();
		lineDetails.clear();
		orderList = null;
		searchListData = null;
		nearByRoutes.clear();
        routeRela.clear();
        retInfo.clear();
        infoLog.clear();
	}

}
