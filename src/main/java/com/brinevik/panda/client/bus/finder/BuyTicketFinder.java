/*
 * Declares the ticket-purchase requests: fetching ticket types, prices and order data, confirming
 * an order, paying through Alipay, WeChat Pay or wallet balance, checking whether an order has
 * been paid, and notifying the back end of the payment result. It also covers the passenger's
 * want-to-ride list, return routes and vouchers. Every method returns void and answers through the
 * FinderCallBack passed in.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostAliPayModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketResultModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostCheckPaidModel;
import com.brinevik.panda.client.bus.model.post.PostGetReturnLineModel;
import com.brinevik.panda.client.bus.model.post.PostOrderCheckModel;
import com.brinevik.panda.client.bus.model.post.PostOrderTicketModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerRouteWantRideModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.model.post.PostTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostWalletPayModel;
import com.brinevik.panda.client.bus.model.post.PostWxPayModel;

/**
 * Four methods (findTicketPay, findTicketPrice, findMonthlyTicketList and findTemporaryTicket)
 * accept a plain Object, so their request shape is set only by the implementation, not by these
 * signatures; the three payment methods each take a distinct model type.
 */
public interface BuyTicketFinder {
	// 获取车票信息
	public void findTicket(PostBuyTicketTypeModel postModel, FinderCallBack callBack);

	// 获取订单信息
	public void findTicketOrder(PostOrderTicketModel postModel, FinderCallBack callBack);

	// 确认订单信息
	public void checkOrder(PostOrderCheckModel postModel, FinderCallBack callBack);

	// 获取支付信息
	public void findTicketPay(Object postModel, FinderCallBack callBack);

	// 获取车票费用
	public void findTicketPrice(Object postModel, FinderCallBack callBack);

	// 获取月票基本信息
	public void findMonthlyTicketList(Object postModel, FinderCallBack callBack);

	// 获取临时票基本信息
	public void findTemporaryTicket(Object postModel, FinderCallBack callBack);

	// 获取临时票列表
	public void findTicketType(PostTicketTypeModel postModel, FinderCallBack callBack);

	// 获取回程线路
	public void findReturnLine(PostGetReturnLineModel postModel, FinderCallBack callBack);

	// 支付宝支付
	public void aliPay(PostAliPayModel notifyPayModel, FinderCallBack callBack);

	// 微信支付
	public void wxPay(PostWxPayModel postModel, FinderCallBack callBack);

	// 余额支付
	public void walletPay(PostWalletPayModel postModel, FinderCallBack callBack);

	// 获取订单支付状态
	public void checkOrderPaid(PostCheckPaidModel notifyPayModel, FinderCallBack callBack);

	// 通知后台支付结果
	public void notifyBuyTicketResult(PostBuyTicketResultModel postModel, FinderCallBack callBack);

	// 乘客想乘列表
	public void routeWantRide(PostPassengerRouteWantRideModel postModel, FinderCallBack callBack);

	// 获取代金券
    public void findVoucher(PostPassengerVoucherGainModel model, FinderCallBack callBack);

}
