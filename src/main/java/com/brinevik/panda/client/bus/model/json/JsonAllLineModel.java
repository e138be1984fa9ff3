package com.brinevik.panda.client.bus.model.json;

import java.util.List;

/**
 * Each entry carries its own stop list, so one call returns every route with its stops.
 */
public class JsonAllLineModel {

	public String routeId;//路线ID
    public String startStop;//路线起点站点名称
    public String endStop;//路线终点站点名称
    public String routeName;//路线名称
    /**
     * For example, 350 means 3.50 yuan.
     */
    public int price;//金额（分）
    public String priceTypeName;//价格类型名称
    public String startTime;//开始时间
    public String endTime;//结束时间
    public List<JsonRouteStopModel> stops;// 站点列表【站点序号】
}
