/*
 * Callback interface a ticket list fragment uses to ask its host for a page of tickets or all of
 * them, and to pass a tapped ticket route.
 */
package com.brinevik.panda.client.bus.listener;

import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;

public interface MyTicketFragmentListener {

	// 查看下一页
	void onFragmentGetNext(int page) ;
	
	
	// 查看全部已支付订单
	void onFragmentGetAll(int page) ;

	// 未取票
	void onUnTakeTicket(int mCurrentIndex, JsonTicketRoute ticketRoute) ;
	
	
	// 退票
	void onRefundTicket(int mCurrentIndex, JsonTicketRoute ticketRoute);

	void onFragmentItemClick(int mCurrentIndex,JsonTicketRoute ticketRoute);
}
