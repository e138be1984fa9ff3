/*
 * Login request pairing the fixed reqType with a fresh PostLoginData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLoginModel extends PostBaseModel {
	
	public final String reqType="PassengerLogin"; 
	public PostLoginData datas;
	
	public PostLoginModel() {
		datas = new PostLoginData();
	}
}
