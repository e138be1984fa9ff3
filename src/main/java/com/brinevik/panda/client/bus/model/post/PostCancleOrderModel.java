/*
 * Order cancellation request that wraps a fresh PostCancleOrderData created in the constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCancleOrderModel extends PostBaseModel {

	public final String reqType ="PassengerOrderCancel";
	public PostCancleOrderData datas;
	
	public PostCancleOrderModel(){
		datas = new PostCancleOrderData();
	}
	
}
