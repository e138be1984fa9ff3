/*
 * Plain holder for one vehicle's realtime report on a route, read field by field with no logic.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonRouteRealtimes {

	public String routeId;
	public String vehicleNo;
	public int stopSequence;
	/**
	 * Boxed so a missing coordinate or speed stays null, while the int fields fall back to 0.
	 */
	public Double lng;
	public Double lat;
	public Double speed;
	public int arriveKm;
	public int arriveMinute;
	public String sysTimestamp;
	public String startTime;
}
