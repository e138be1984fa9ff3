/*
 * Request asking whether a passenger is effective. The passenger is identified by both passengerId
 * and passengerLoginId in an inner datas object.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCheckUserModel extends PostBaseModel{

	public final String reqType = "PassengerIsEffective";
	public PostCheckUserData datas;
	
	public PostCheckUserModel() {
		datas = new PostCheckUserData();
	}
	
	public class PostCheckUserData{
		public String passengerId;
		public String passengerLoginId;
	}
}
