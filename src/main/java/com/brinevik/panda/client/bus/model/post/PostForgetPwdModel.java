/*
 * Password reset request that wraps a fresh PostForgetData made in the constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostForgetPwdModel extends PostBaseModel {

	public final String reqType="PassengerResetPwd"; 
	public PostForgetData datas;
	
	public PostForgetPwdModel() {
		datas = new PostForgetData();
	}
}
