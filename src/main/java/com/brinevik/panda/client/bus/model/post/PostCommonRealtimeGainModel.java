/*
 * Realtime request whose reqType is mutable and whose datas is created by a field initializer.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCommonRealtimeGainModel extends PostBaseModel {

	public String reqType= "CommonRealtimeGain";
	public PostCommonRealtimeGainDate datas = new PostCommonRealtimeGainDate();
}
