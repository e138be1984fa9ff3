/*
 * Declares wallet requests: balance, charge and score histories, top-up through Alipay or WeChat,
 * withdrawal and fetching a mall link URL, each reporting through a FinderCallBack.
 */
package com.brinevik.panda.client.bus.finder;

import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.model.post.PostChargeHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostChargeModel;
import com.brinevik.panda.client.bus.model.post.PostMallUrlModel;
import com.brinevik.panda.client.bus.model.post.PostMyWalletModel;
import com.brinevik.panda.client.bus.model.post.PostScoreHistoryModel;
import com.brinevik.panda.client.bus.model.post.PostWithDrawalsModel;

public interface MyWalletFinder {
	public void getMyMoney(PostMyWalletModel postModel, FinderCallBack callBack);
	public void getChargeHistory(PostChargeHistoryModel postModel, FinderCallBack callBack);
	public void getScoreHistory(PostScoreHistoryModel postModel, FinderCallBack callBack);
	/**
	 * chargeAli and chargeWX share PostChargeModel, so the same filled-in model can be sent to
	 * either top-up channel.
	 */
	public void chargeAli(PostChargeModel postModel, FinderCallBack callBack);
	public void chargeWX(PostChargeModel postModel, FinderCallBack callBack);
	public void withDrawals(PostWithDrawalsModel postModel, FinderCallBack callBack);
	public void getLinkUrlOfMall(PostMallUrlModel postModel, FinderCallBack callBack);
}
