/*
 * Body for a return-route lookup. Its own cityCode has no default, unlike the one in PostBaseData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostGetReturnLineData  {
	public String passengerId;
	public String upStopId;
	public String  downStopId;
	public String  ticketType;
    public String  cityCode;
}
