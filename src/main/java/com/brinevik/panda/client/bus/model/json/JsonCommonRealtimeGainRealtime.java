/*
 * One vehicle's live record: route, coordinates, stop sequence, vehicle number and speed.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonCommonRealtimeGainRealtime {

	public String routeId;
	public double lat;
	public double lng;
	public int stopSequence;
	public String vehicleNo;
	public float speed;
}
