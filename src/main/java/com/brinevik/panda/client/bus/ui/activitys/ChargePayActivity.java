/*
 * Pays a top-up amount, passed in as an extra, through Alipay or WeChat. The chosen method is kept
 * only as the pay button's tag, "A" or "W". afterView sets it to "A", and the two method rows
 * switch it along with their check marks. Pressing pay shows a progress dialog and sends a charge
 * request to the wallet finder, and onFindDataCallBack routes the reply. An Alipay reply is paid
 * on a background thread, and afterPay then handles the result on the UI thread and reports it to
 * the server. A WeChat reply only sends the payment request and saves the order number and a flag
 * in prefs. The activity registers itself with ActivityFinish so that a successful Alipay payment
 * can close it.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.pridatra.android.pay.ali.AlipayUtil;
import com.pridatra.android.pay.wx.WXpay;
import com.pridatra.android.pay.wx.WxPayParams;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonAliPayModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonWxPayModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketResultModel;
import com.brinevik.panda.client.bus.model.post.PostChargeModel;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * ChargePayActivity_ assigns the annotated fields and calls the annotated methods. For that reason
 * the fields are package-private and afterView, goAliPay and afterPay are not private.
 */
@EActivity(R.layout.activity_charge_pay)
public class ChargePayActivity extends BaseActivity implements FinderCallBack {
    /**
     * 充值金额
     */
    @Extra
    int moneyAnount;

    @DrawableRes(com.base.app.R.drawable.ico_alipay)
    Drawable aliLogo;
    @DrawableRes(com.base.app.R.drawable.ico_checked)
    Drawable checked;
    @DrawableRes(com.base.app.R.drawable.ico_wechat)
    Drawable wxLogo;
    @DrawableRes(com.base.app.R.drawable.ico_unchecked)
    Drawable uncheck;
    @Pref
    Prefs_ prefs;
    @ViewById
    TextView aliPay;
    @ViewById
    Button payBtn;
    @ViewById
    TextView wxPay;

    @Bean
    FinderController fc;

    @Override
    protected void onActivityFinish() {

    }

    @AfterViews
    void afterView() {
	// Registered so that cleanChargeActivity in afterPay can close this screen after a successful
	// payment.
	ActivityFinish.getInstance().addChargeActivity(this);
	
	setTitleText("支付");
	// setCompoundDrawables draws only drawables that have bounds, so each one is given its
	// intrinsic minimum size once. The click handlers then reuse these same instances.
	checked.setBounds(0, 0, checked.getMinimumWidth(),
		checked.getMinimumHeight());
	uncheck.setBounds(0, 0, uncheck.getMinimumWidth(),
		uncheck.getMinimumHeight());
	aliLogo.setBounds(0, 0, aliLogo.getMinimumWidth(),
		aliLogo.getMinimumHeight());
	wxLogo.setBounds(0, 0, wxLogo.getMinimumWidth(),
		wxLogo.getMinimumHeight());
	wxPay.setCompoundDrawables(wxLogo, null, uncheck, null);
	// Alipay starts selected, matching the "A" tag set just below.
	aliPay.setCompoundDrawables(aliLogo, null, checked, null);
	payBtn.setText(getString(com.base.app.R.string.pay_confirm_money, moneyAnount));

	// The tag is the only record of the selected method. charge reads it to choose a path, and it
	// is also sent as payType.
	payBtn.setTag("A");
    }

    @Click
    void aliPay() {
	wxPay.setCompoundDrawables(wxLogo, null, uncheck, null);
	aliPay.setCompoundDrawables(aliLogo, null, checked, null);
	payBtn.setTag("A");
    }

    @Click
    void wxPay() {
	wxPay.setCompoundDrawables(wxLogo, null, checked, null);
	aliPay.setCompoundDrawables(aliLogo, null, uncheck, null);
	payBtn.setTag("W");
    }

    @Click
    void payBtn() {
	charge();
    }

    private void charge() {
	// The dialog is dismissed again in onFindDataCallBack, in onFailedCallBack for charge
	// requests, and in afterPay.
	showProgressDialog("支付中，请稍候", false);
	// Any tag other than "W" takes the Alipay path.
	if (TextUtils.equals(payBtn.getTag().toString(), "W")) {
	    chargeWithWx();
	} else {
	    chargeWithAli();
	}
    }

    private void chargeWithAli() {
	PostChargeModel payModel = new PostChargeModel();
	payModel.datas.amount = moneyAnount;
	payModel.datas.passengerId = prefs.userId().get();
	// Only "A" and "W" are ever set, so this sends "A".
	payModel.datas.payType = payBtn.getTag().toString();
	fc.getMyWalletFinder().chargeAli(payModel, this);
    }

    private void chargeWithWx() {
	PostChargeModel payModel = new PostChargeModel();
	payModel.datas.amount = moneyAnount;
	payModel.datas.passengerId = prefs.userId().get();
	payModel.datas.payType = payBtn.getTag().toString();
	fc.getMyWalletFinder().chargeWX(payModel, this);
    }

    @Override
    public void onFindDataCallBack(int findId, Object bean) {
	// Dismissed before the findId is checked, so every successful reply closes the dialog.
	dismissProgressDialog();
	if (findId == FinderType.CHARGE_ALI) {
	    JsonAliPayModel m = (JsonAliPayModel) bean;
	    // The order number travels with the payment so that afterPay can report that order's
	    // outcome.
	    goAliPay(m.results.orderNumber,
		    m.results.alipayUnifiedorderResponseData);
	} else if (findId == FinderType.CHARGE_WX) {
	    JsonWxPayModel m = (JsonWxPayModel) bean;
	    goWxPay(m);
	}
    }

    /**
     * The subclass runs this on a BackgroundExecutor thread. payOrder returns the payment result
     * as a string, and this method waits for it before calling afterPay.
     */
    @Background
    void goAliPay(String orderNum, String payInfo) {
	try {
	    String result = AlipayUtil.payOrder(this, payInfo);
	    afterPay(orderNum, result);
	} catch (Exception e) {
	    e.printStackTrace();
	    showToast("支付出错了,请稍后再试或联系客服");
	}
    }

    /**
     * Unlike the Alipay path, no result is handled here. Only the request is sent, and the order
     * number and chargeWx flag are saved in prefs.
     */
    private void goWxPay(JsonWxPayModel m) {
	WXpay wxpay = new WXpay(this);
	WxPayParams params = new WxPayParams();
	params.setAppid(m.results.appid);
	params.setMch_id(m.results.mch_id);
	params.setPackage_val(m.results.package_val);
	params.setPay_nonce_str(m.results.pay_nonce_str);
	params.setPay_sign(m.results.pay_sign);
	params.setPay_timestamp(m.results.pay_timestamp);
	params.setPrepay_id(m.results.prepay_id);
	wxpay.sendPayReq(params);

	prefs.orderNumber().put(m.results.orderNumber);
	prefs.chargeWx().put(true);
    }

    @Override
    public void onFailedCallBack(int findId, Object bean) {
	// Failures with any other findId are ignored here.
	if (findId == FinderType.CHARGE_ALI
		|| findId == FinderType.CHARGE_WX) {
	    dismissProgressDialog();
	    JsonBaseModel base = (JsonBaseModel) bean;
	    showToast(base.msg);
	}
    }

    /**
     * The subclass posts this to the main thread, because goAliPay calls it from a background
     * thread.
     */
    @UiThread
    void afterPay(String orderNumber, String result) {
	dismissProgressDialog();
	// The mapped code chooses both the toast and the status sent to the server. Success (9000) and
	// awaiting confirmation (8000) are sent as they are, a cancel (6001) is sent as "unpaid", and
	// every other code is sent as 7000.
	String alires = AlipayUtil.payResult(1, result);
	if ("9000".equals(alires)) {
	    showToast("支付成功");
	    notifyServerBuyResult(orderNumber, alires);
	    //关闭充值界面
	    ActivityFinish.getInstance().cleanChargeActivity();
	} else if ("6001".equals(alires)) {
	    showToast("支付已取消,\n请尽快支付");
	    notifyServerBuyResult(orderNumber, "unpaid");
	} else if ("8000".equals(alires)) {
	    showToast("等待支付结果确认,\n请在我的钱包中查看支付结果。");
	    notifyServerBuyResult(orderNumber, alires);
	} else {
	    alires = "7000";
	    showToast("支付失败，请稍后再试");
	    notifyServerBuyResult(orderNumber, alires);
	}
    }

    /**
     * Reports the outcome for the order with this activity as the callback, so the reply also
     * passes through onFindDataCallBack, which closes the dialog.
     */
    void notifyServerBuyResult(String orderNumber, String statusCode) {
	PostBuyTicketResultModel resultPost = new PostBuyTicketResultModel();
	resultPost.datas.orderNumber = orderNumber;
	resultPost.datas.statusCode = statusCode;
	resultPost.datas.passengerId = prefs.userId().get();
	fc.getBuyTicketFinder(FinderType.NOTIFY_SERVER_BUY_TICKET).notifyBuyTicketResult(
		resultPost, this);//通知后台
    }
}
