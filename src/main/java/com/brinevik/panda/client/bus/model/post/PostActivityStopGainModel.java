/*
 * Request for the stops of an activity route. datas, created in the constructor, carries only the
 * routeId.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostActivityStopGainModel extends PostBaseModel{
	public final String reqType="PassengerActivityStopGain";
	
	public PostActivityStopGainData datas;
	
	public PostActivityStopGainModel(){
		datas=new PostActivityStopGainData();
	}
	public class PostActivityStopGainData{
		public String routeId;
	}
}
