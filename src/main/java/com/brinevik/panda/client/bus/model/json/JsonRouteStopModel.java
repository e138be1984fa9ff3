/*
 * Serializable holder for one stop of a route. Coordinates are kept as strings, so callers must
 * parse them before any arithmetic.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;

public class JsonRouteStopModel implements Serializable {

	public String stopId;
	public String stopName;
	public int stopSeq;
	public String stopLat;
	public String stopLng;
	public String directDesc;
	public String arrvieTime;
	public String stopImgUrl;
	public String toNextMinute;
}
