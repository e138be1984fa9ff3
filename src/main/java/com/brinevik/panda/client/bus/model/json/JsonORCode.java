/*
 * Ride code data for one passenger and route, with card data and type, start and end dates, and a
 * version.
 */
package com.brinevik.panda.client.bus.model.json;

//乘车码
public class JsonORCode {
	public String cardData; 
	public String cardType; 
	public String endDate; 
	public String passengerGender;
	public String passengerId;//乘客ID
	public String passengerName; //乘客姓名
	public String passengerTel;
	public String routeId; //路线ID
	public String routeName; //路线名称
	public String startDate; 
	public String version; 
}
