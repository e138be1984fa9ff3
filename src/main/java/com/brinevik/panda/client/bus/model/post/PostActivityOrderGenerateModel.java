/*
 * Request for generating an activity order. The constructor creates datas, an inner object holding
 * the passenger, route, ride date and the two stop ids, all null until set.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostActivityOrderGenerateModel extends PostBaseModel{
	
	public final String reqType="PassengerActivityOrderGenerate";
	
	public PostActivityOrderGenerateData datas;
	
	public PostActivityOrderGenerateModel() {
		datas=new PostActivityOrderGenerateData();
	}

	public class PostActivityOrderGenerateData{
		public String passengerId;
		public String routeId;
		public String rideDate;
		public String upStopId;
		public String downStopId;
	}
}
