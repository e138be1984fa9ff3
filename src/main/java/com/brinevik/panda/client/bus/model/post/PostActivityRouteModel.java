/*
 * Request for nearby activity routes, with paging, a position and a city carried in datas.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostActivityRouteModel extends PostBaseModel{

	public final String reqType="PassengerActivityRouteNearly";
	
	public PostActivityRouteData datas;
	
	public PostActivityRouteModel() {
		datas=new PostActivityRouteData();
	}

	public class PostActivityRouteData{
		public String passengerId;
		/**
		 * Paging defaults to page 1 with 10 rows. lng and lat are primitives, so unset coordinates
		 * go out as 0.0.
		 */
		public int page=1;
		public int row=10;
		public double lng;
		public double lat;
		public String cityCode; //城市
		
	}
}
