/*
 * Declares requests about the passenger's own tickets and orders: monthly tickets and their map,
 * unpaid and paid order lists, cancelling a payment, whole-year monthly ticket prices, refunds,
 * seat-holding reminders and self-service ticket checking. All results arrive through the
 * FinderCallBack argument.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostAllMonthTicketModel;
import com.brinevik.panda.client.bus.model.post.PostCancleOrderModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListNoPayModel;
import com.brinevik.panda.client.bus.model.post.PostOrderListPayModel;
import com.brinevik.panda.client.bus.model.post.PostOrderRefundModel;
import com.brinevik.panda.client.bus.model.post.PostSelfVerifyTicketModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatDateModel;
import com.brinevik.panda.client.bus.model.post.PostUnTakeSeatModel;

public interface MyTicketFinder {
	// 我的月票基本信息
	public void findMyTicket(Object postModel, FinderCallBack callBack);
	//获取未支付订单
	public void findOrderNoPay(PostOrderListNoPayModel postModel, FinderCallBack callBack);
	//获取已支付订单
	public void findOrderPay(PostOrderListPayModel postModel, FinderCallBack callBack);
	//取消支付
	public void cancleOrderPay(PostCancleOrderModel postModel, FinderCallBack callBack);
	//获取全年月票价格
	public void findAllMonthTicket(PostAllMonthTicketModel postModel, FinderCallBack callBack);
	/**
	 * Takes an untyped Object like findMyTicket, so nothing in the signature constrains the
	 * request it sends.
	 */
	public void findMyTicketMap(Object postModel, FinderCallBack callBack);
	//退票
	public void refundTicket(PostOrderRefundModel postModel, FinderCallBack callBack);
	//占位师傅提醒按钮
	public void untakeSeat(PostUnTakeSeatModel unTakeSeatModel, FinderCallBack callBack);
	// 我的月票占位师傅提醒按钮
	public void untakeSeatDate(PostUnTakeSeatDateModel unTakeSeatDateModel, FinderCallBack callBack);
	// 乘客自助验票
	public void selfCheckTicket(PostSelfVerifyTicketModel model, FinderCallBack callBack);

}
