/*
 * Return routes offered for a trip; each serializable entry gives stop pair ids, names and times,
 * normal and discounted amounts, purchase state, seat and buy flags, and its full stop list.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;
import java.util.List;

public class JsonReturnLineResult {

	public List<JsonReturnLineRoute> backRoutes;

	public class JsonReturnLineRoute implements Serializable{

		public String routeId;
		public String routeName; 
		public String upStopId; 
		public String upStopName; 
		public String upStopTime; 
		public String downStopId; 
		public String downStopName; 
		public String downStopTime; 
		public int orderAmount; 
		public int discountOrderAmount;
		public int orderStatus;  // 购票状态（0-未购买，1-未开启购票）
		public boolean seatFull; 
		public boolean allowBuy;
		public List<JsonRouteStopModel> routeStops;
	}
}
