/*
 * One stop on an activity route: arrival time, coordinates and sequence.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityStopGainResultStop {

	public String id;
	public String name;
	public String arriveTime;
	public double lat;
	public double lng;
	public int sequence;
}
