/*
 * Image change request that wraps a fresh PostHeadUrlData built in the constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostHeadUrlModel extends PostBaseModel {

	public final String reqType="PassengerAlterImg"; 
	public PostHeadUrlData datas;
	
	public PostHeadUrlModel() {
		datas = new PostHeadUrlData();
	}
}
