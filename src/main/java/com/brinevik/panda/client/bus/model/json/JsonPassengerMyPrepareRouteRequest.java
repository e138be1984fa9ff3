package com.brinevik.panda.client.bus.model.json;

public class JsonPassengerMyPrepareRouteRequest {

	public String routeRequestId  ;
	
	/**
	 * The coordinates are Strings here.
	 */
	public String startLat ;       //(必须)【起点坐标纬度】
	public String startLng;       //(必须)【起点坐标经度】
	public String startAddr;      //(必须)【起点位置的描述】
	public String endLat;         //(必须)【终点坐标纬度】
	public String endLng;         //(必须)【终点坐标经度】
	public String endAddr;        //(必须)【终点位置的描述】
	public String departureTime;  //(必须)【出发时间 YYYY-MM-DD hh:mm】
	/**
	 * This is the only time field not marked as required, so it may be absent for one-way
	 * requests.
	 */
	public String returnDepartureTime;  //【返程出发时间 YYYY-MM-DD hh:mm】
}
