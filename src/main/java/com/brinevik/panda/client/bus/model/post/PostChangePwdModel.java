/*
 * Password change request that pairs its fixed reqType with a fresh PostChangePwdData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostChangePwdModel extends PostBaseModel {

	public final String reqType="PassengerAlterPwd"; 
	public PostChangePwdData datas;
	
	public PostChangePwdModel() {
		datas = new PostChangePwdData();
	}
}
