/*
 * Runs the order payment screen. It loads the order from DataMemeryInstance, either the newly
 * created ticket order or one entry of the unpaid-order list. The user picks WeChat Pay, Alipay or
 * wallet and can add a voucher. Payment goes through FinderController requests, and every answer
 * comes back through onFindDataCallBack or onFailedCallBack keyed by a request type number. The
 * chosen method is kept as payBtn's tag, and the amount due is kept in pay_Amount_order or
 * pay_Amount depending on isBuyTicket. Paying first checks the order, then requests an Alipay,
 * WeChat or wallet payment, and the Alipay outcome is reported back to the server.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.finder.FinderCallBack;
import com.pridatra.android.pay.ali.AlipayUtil;
import com.pridatra.android.pay.wx.WXpay;
import com.pridatra.android.pay.wx.WxPayParams;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonAliPayModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonCheckOrderPaidModel;
import com.brinevik.panda.client.bus.model.json.JsonMyWalletModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderPay;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonWalletPayModel;
import com.brinevik.panda.client.bus.model.json.JsonWxPayModel;
import com.brinevik.panda.client.bus.model.post.PostAliPayModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketResultModel;
import com.brinevik.panda.client.bus.model.post.PostCheckPaidModel;
import com.brinevik.panda.client.bus.model.post.PostMyWalletModel;
import com.brinevik.panda.client.bus.model.post.PostOrderCheckModel;
import com.brinevik.panda.client.bus.model.post.PostWalletPayModel;
import com.brinevik.panda.client.bus.model.post.PostWxPayModel;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 订单支付
 */
@EActivity(R.layout.activity_order_pay)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class OrderPayActivity extends BaseActivity implements FinderCallBack {

    /**
     * Values stored as payBtn's tag to record the selected payment method; isWallet and
     * onFindDataCallBack compare the tag's text against them.
     */
    private static final String PAY_TYPE_WX = "WX";
    private static final String PAY_TYPE_ALI = "ALI";
    private static final String PAY_TYPE_WALLET = "WALLET";

    @Pref
    Prefs_ prefs;

    @Bean
    FinderController fc;

    @ViewById
    Button payBtn;

    @ViewById
    RelativeLayout alipayLayout;

    @ViewById
    RelativeLayout wechatLayout;

    @ViewById
    TextView voucherValue;

    @ViewById
    TextView alipay;

    @ViewById
    TextView wechatPay;

    @ViewById
    RelativeLayout walletLayout;

    @ViewById
    TextView walletValue;

    @ViewById
    TextView walletPay;

    /**
     * Check marks for the three payment rows, loaded in afterViews and given bounds there, because
     * setCompoundDrawables needs drawables whose bounds are already set.
     */
    Drawable checked;
    Drawable unchecked;

    @DrawableRes(R.drawable.ic_money)
    Drawable ic_money;
    /**
     * Wallet balance from the server's paid-state answer (type 69) or balance answer (type 60). It
     * stays 0 until an answer arrives and is reset to 0 when the balance request fails; a value of
     * 0 blocks choosing the wallet in setWallet.
     */
    private float money;
    /**
     * Id of the voucher picked in MyVoucherActivity. While it is empty, checkPayMoney leaves the
     * amount alone; it is sent as is with the order check, WeChat and result requests.
     */
    private String voucherId;

    @Extra
    String orderId;

    /**
     * Decides which of orderTicket or orderPay, and which of pay_Amount_order or pay_Amount, the
     * methods read.
     */
    @Extra
    boolean isBuyTicket;// [true:新下单车票支付，false:未支付订单列表中的订单支付]

    @Extra
    String type;// 车票类型

    /**
     * Index into the unpaid-order list in DataMemeryInstance, read only when isBuyTicket is false.
     */
    @Extra
    int noPayPositon;

    @Extra
    String payAmount;// 支付金额

    /**
     * afterViews loads only the one matching isBuyTicket; orderNumber and getPayDesc read that
     * one.
     */
    JsonOrderTicketModel orderTicket;
    JsonOrderPay orderPay;

    /**
     * Vouchers can only be picked for a new order. The ticket type is passed with every letter C
     * removed, and request code 100 pairs this call with voucherSelect.
     */
    @Click
    void voucherLayout() {
        if (isBuyTicket) {
            MyVoucherActivity_.intent(this).ticketType(type.replace("C", "")).startForResult(100);
        } else {
            showToast("如需使用代金券，请取消后重新下单！");
        }

    }

    /**
     * Subtracts the chosen voucher from the order total and clamps the result. With orderAmount 30
     * and a voucher of 10 the button shows 20. With a voucher of 35 the result is -5, shown as
     * 0.00 if the wallet is selected and 0.01 otherwise.
     */
    @OnActivityResult(100)
    void voucherSelect(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String voucherId = data.getStringExtra("voucherId");
            amount = data.getIntExtra("amount", 0);
            voucherValue.setText(amount + "元");
            this.voucherId = voucherId;

            //设置代金券的状态

            if (isBuyTicket) {
                orderTicket = DataMemeryInstance.getInstance().orderTicket;

                String money = "";
                // orderAmount must hold an integer string; Integer.parseInt throws on decimals or
                // empty text.
                int payAountTemp = Integer.parseInt(orderTicket.results.orderAmount);
                pay_Amount_order = payAountTemp - amount;

                if (pay_Amount_order <= 0) {
                    //是否选择钱包支付
                    if (isWallet()) {
                        pay_Amount_order = 0.00f;
                        money = "0.00";
                    } else {
                        pay_Amount_order = 0.01f;
                        money = "0.01";
                    }
                } else {
                    // Both operands are integers here, so the cast only drops the float's .0, e.g.
                    // 20.0 shows as 20.
                    money = String.valueOf((int) pay_Amount_order);
                }
                payBtn.setText(getResources().getString(R.string.pay_confirm_money, money));

            } else {
                // Uses orderPay as loaded in afterViews; it is read again from the list a few
                // lines later.
                int payAountTemp = Integer.parseInt(orderPay.payAmount);
                pay_Amount = payAountTemp - amount;
                String money = "";
                if (pay_Amount <= 0) {
                    //是否选择钱包支付
                    if (isWallet()) {
                        pay_Amount = 0.00f;
                        money = "0.00";
                    } else {
                        pay_Amount = 0.01f;
                        money = "0.01";
                    }
                } else {
                    money = String.valueOf((int) pay_Amount);
                }


                orderPay = DataMemeryInstance.getInstance().orderList.results.orderPayings.get(noPayPositon);
                payBtn.setText(getResources().getString(R.string.pay_confirm_money, money));
            }
        }
    }

    /**
     * Loads the order, shows its whole-number total on the button, prepares the check marks and
     * preselects WeChat Pay. This gives payBtn a tag before any click or voucher result reads it
     * through isWallet.
     */
    @AfterViews
    void afterViews() {
        // Registers this screen with ActivityFinish, whose clean() is called after each successful
        // payment path.
        ActivityFinish.getInstance().add(this);
        setTitleText("订单支付");
        if (isBuyTicket) {
            orderTicket = DataMemeryInstance.getInstance().orderTicket;
            pay_Amount_order = Integer.parseInt(orderTicket.results.orderAmount);
            payBtn.setText(getResources().getString(R.string.pay_confirm_money, (int) pay_Amount_order));
        } else {
            orderPay = DataMemeryInstance.getInstance().orderList.results.orderPayings.get(noPayPositon);
            pay_Amount = Integer.parseInt(orderPay.payAmount);
            payBtn.setText(getResources().getString(R.string.pay_confirm_money, (int) pay_Amount));
        }

        checked = getResources().getDrawable(R.drawable.ico_checked);
        unchecked = getResources().getDrawable(R.drawable.ico_unchecked);

        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        unchecked.setBounds(0, 0, unchecked.getMinimumWidth(), unchecked.getMinimumHeight());
        ic_money.setBounds(0, 0, ic_money.getMinimumWidth(), ic_money.getMinimumHeight());

        // Preselects WeChat Pay; the installation check in wechatLayout applies only to taps on
        // that row.
        setWechat();
    }

    /**
     * Runs on every return to the screen, so paid state and wallet balance are refreshed after
     * leaving and coming back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkOrderPaid();
    }

    /**
     * Asks the server (request 69) for the order's paid state and the wallet balance. It depends
     * on afterViews having loaded orderTicket or orderPay, because orderNumber reads them.
     */
    private void checkOrderPaid() {
        showProgressDialog("获取订单状态", false);
        PostCheckPaidModel model = new PostCheckPaidModel();
        model.datas.orderNumber = orderNumber();
        model.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder(69).checkOrderPaid(model, this);
    }

    /**
     * Created lazily, on the first WeChat tap or the first successful WeChat prepay answer, and
     * reused afterwards.
     */
    private WXpay pay;

    /**
     * Selecting WeChat requires the WeChat app; without it only a toast is shown and the previous
     * selection stays.
     */
    @Click
    void wechatLayout() {
        if (pay == null) {
            pay = new WXpay(this);
        }
        if (!pay.wxInstalled()) {
            showToast("您还未安装微信，请安装后重试！");
        } else {
            setWechat();
        }
    }

    /**
     * Selects Alipay and enables the pay button.
     */
    @Click
    void alipayLayout() {
        setAlipay();
        payBtn.setEnabled(true);
    }

    @Click
    void walletLayout() {
        setWallet();
        payBtn.setEnabled(true);
    }

    /**
     * Each of the three setters draws the check mark on one row and the empty mark on the other
     * two. It then stores its type in payBtn's tag and lets checkPayMoney adjust a voucher-reduced
     * amount.
     */
    void setWechat() {
        wechatPay.setCompoundDrawables(null, null, checked, null);
        alipay.setCompoundDrawables(null, null, unchecked, null);
        walletPay.setCompoundDrawables(ic_money, null, unchecked, null);
        payBtn.setTag(PAY_TYPE_WX);

        checkPayMoney();
    }

    void setAlipay() {
        wechatPay.setCompoundDrawables(null, null, unchecked, null);
        alipay.setCompoundDrawables(null, null, checked, null);
        walletPay.setCompoundDrawables(ic_money, null, unchecked, null);
        payBtn.setTag(PAY_TYPE_ALI);

        checkPayMoney();
    }

    /**
     * A zero balance refuses the switch and leaves the previous method selected.
     */
    void setWallet() {
        if (money == 0) {
            showToast("账户余额不足，请充值或者选择其他支付方式");
        } else {
            wechatPay.setCompoundDrawables(null, null, unchecked, null);
            alipay.setCompoundDrawables(null, null, unchecked, null);
            walletPay.setCompoundDrawables(ic_money, null, checked, null);
            payBtn.setTag(PAY_TYPE_WALLET);

            checkPayMoney();
        }

    }

    /**
     * Acts only when a voucher is applied. Switching to the wallet turns a 0.01 minimum charge
     * into 0, and switching away turns a zero or negative amount into 0.01. For example, a voucher
     * covering the whole fare shows 0.00 with the wallet and 0.01 with WeChat or Alipay.
     */
    private void checkPayMoney() {
        if (isWallet()) {
            if (!TextUtils.isEmpty(voucherId)) {
                if (isBuyTicket) {
                    if (pay_Amount_order == 0.01f) {
                        pay_Amount_order = 0.0f;
                        String money = CommonUtils.moneyFormat(pay_Amount_order);
                        payBtn.setText(getResources().getString(R.string.pay_confirm_money, money));
                    }
                } else {
                    if (pay_Amount == 0.01f) {
                        pay_Amount = 0.0f;
                        String money = CommonUtils.moneyFormat(pay_Amount);
                        payBtn.setText(getResources().getString(R.string.pay_confirm_money, "" + money));
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(voucherId)) {
                if (isBuyTicket) {
                    if (pay_Amount_order <= 0) {
                        pay_Amount_order = 0.01f;
                        payBtn.setText(getResources().getString(R.string.pay_confirm_money, "" + pay_Amount_order));
                    }
                } else {
                    if (pay_Amount <= 0) {
                        pay_Amount = 0.01f;
                        payBtn.setText(getResources().getString(R.string.pay_confirm_money, "" + pay_Amount));
                    }
                }
            }
        }
    }

    /**
     * Amount still due for a new order and for an unpaid order respectively; amount is the last
     * chosen voucher value in whole units.
     */
    float pay_Amount_order = 0;
    float pay_Amount = 0;
    int amount = 0;

    /**
     * With the wallet, payment is blocked when an amount above 0.01 exceeds the balance; e.g. 20
     * due with a balance of 15 shows a toast. Amounts of 0.01 or less skip the balance check. The
     * order is then checked first (request 48), and the actual payment starts from that request's
     * success callback.
     */
    @Click
    void payBtn() {
        if (isWallet()) {
            if (isBuyTicket) {
                if (pay_Amount_order > 0.01f) {
                    if (pay_Amount_order > money) {
                        showToast("余额不足，请充值或选择其他支付方式");
                        return;
                    }
                }
            } else {
                if (pay_Amount > 0.01f) {
                    if (money < pay_Amount) {
                        showToast("余额不足，请充值或选择其他支付方式");
                        return;
                    }
                }
            }
        }

        // 先检查订单状态
        showProgressDialog("检查订单状态中", true);
        PostOrderCheckModel model = new PostOrderCheckModel();
        model.datas.orderId = orderId;
        model.datas.voucherPassengerId = voucherId;
        model.datas.orderNumber = orderNumber();
        fc.getBuyTicketFinder(48).checkOrder(model, this);
    }

    /**
     * Needs payBtn's tag to be set, which setWechat in afterViews does.
     */
    private boolean isWallet() {
        return payBtn.getTag().toString().equals(PAY_TYPE_WALLET);
    }

    /**
     * Receives the signed order string from request 58 on the UI thread; the SDK call itself runs
     * on a background thread.
     */
    void aliPay(String payInfo) {
        refreshLoadingMessage("支付中，请稍后");
        payOrder(payInfo);

    }

    /**
     * AlipayUtil.payOrder blocks until the payment ends, which is why it runs on a background
     * thread. Its result string is handed to afterPay on the UI thread, and any exception turns
     * into an error toast.
     */
    @Background
    void payOrder(String payInfo) {
        try {
            String result = "";
            if (isBuyTicket) {
                result = AlipayUtil.payOrder(this, payInfo);
            } else {
                result = AlipayUtil.payOrder(this, payInfo);
                orderPay = DataMemeryInstance.getInstance().orderList.results.orderPayings.get(noPayPositon);

            }

            afterPay(result);

        } catch (Exception e) {
            e.printStackTrace();
            toastAliPayError();
        }
    }

    /**
     * Number of the order being paid, taken from whichever model isBuyTicket selects.
     */
    private String orderNumber() {
        return isBuyTicket ? orderTicket.results.orderNumber : orderPay.orderNumber;
    }

    /**
     * Builds the trip text (route, departure time, first and last stop) used as the WeChat detail
     * and the Alipay body.
     */
    private String getPayDesc() {
        String result;
        if (isBuyTicket) {
            result = "购买车票：" + orderTicket.results.routeName + ","
                    + orderTicket.results.upStopTime + "发车,"
                    + "始发站:" + orderTicket.results.upStopName + " ," + "终点站 "
                    + orderTicket.results.downStopName;
        } else {
            result = "购买车票：" + orderPay.routeName + ","
                    + orderPay.upStopTime + "发车,"
                    + "始发站:" + orderPay.upStopName + " ," + "终点站 "
                    + orderPay.downStopName;
        }
        return result;
    }

    @UiThread
    void toastAliPayError() {
        dismissProgressDialog();
        showToast("支付出错了,请稍后再试或联系客服");
    }

    /**
     * Reads the status code from the Alipay result. 9000 opens the success screen, closes the
     * tracked screens and clears the cached line list. 6001 and 8000 show cancellation and pending
     * messages, and any other code is stored as 7000. The final code is remembered in
     * lastOrderStatus and sent to the server with request 49.
     */
    @UiThread
    void afterPay(String result) {
        dismissProgressDialog();

        String alires = AlipayUtil.payResult(1, result);
        if ("9000".equals(alires)) {
            // 订单支付成功
            if (isBuyTicket) {
                OrderPaySucceedActivity_.intent(this)
                        .imageResource(R.drawable.ic_pay_success)
                        .textResource(getString(R.string.buy_ticket_success))
                        .shareTitle("我抢到一张票！顺路求勾搭")
                        .shareType(0)
                        .orderNo(orderNumber())
                        .start();
                ActivityFinish.getInstance().clean();
                finish();
            } else {
                OrderPaySucceedActivity_.intent(this)
                        .imageResource(R.drawable.ic_pay_success)
                        .textResource(getString(R.string.buy_ticket_success))
                        .shareTitle("我抢到一张票！顺路求勾搭")
                        .shareType(0)
                        .orderNo(orderNumber())
                        .start();
                ActivityFinish.getInstance().clean();
                finish();
            }
            DataMemeryInstance.getInstance().lineListData = null;
        } else if ("6001".equals(alires)) {
            showToast("支付已取消,\n请尽快支付订单,订单超时后将失效");
            notifyServerBuyResult("unpaid");
        } else if ("8000".equals(alires)) {
            // 支付结果待定
            showToast("等待支付结果确认,\n请在我的订单中查看支付结果。");
        } else {
            alires = "7000";
            showToast("支付失败，请稍后再试");
        }

        lastOrderStatus = alires;
        notifyServerBuyResult(alires);
    }

    /**
     * Status last sent with request 49, and whether it was already resent after a failure;
     * together they limit the retry in onFailedCallBack to one.
     */
    private String lastOrderStatus;
    boolean isResended = false;

    /**
     * Sends the payment outcome with the order number, voucher id and user id. Its success answer
     * (type 49) is ignored, and a failure is retried through the default branch of
     * onFailedCallBack.
     */
    void notifyServerBuyResult(String statusCode) {
        PostBuyTicketResultModel model = new PostBuyTicketResultModel();
        if (isBuyTicket) {
            model.datas.orderNumber = orderTicket.results.orderNumber;
        } else {
            model.datas.orderNumber = orderPay.orderNumber;
        }
        model.datas.statusCode = statusCode;
        model.datas.voucherId = voucherId;
        model.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder(49).notifyBuyTicketResult(model, this);
    }


    @Override
    protected void onActivityFinish() {

    }

    /**
     * Dispatches each successful answer by request type: 48 order check, 58 Alipay order string,
     * 55 WeChat prepay data, 60 wallet balance, 64 wallet payment and 69 paid state; 49 needs no
     * handling.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        if (type == 48) {
            JsonBaseModel model = (JsonBaseModel) obj;
            if (model.success) {
                // A successful check starts the payment for the method named by payBtn's tag; any
                // tag other than ALI or WX means wallet.
                if (payBtn.getTag().toString().equals(PAY_TYPE_ALI)) {
                    orderAli();
                } else if (payBtn.getTag().toString().equals(PAY_TYPE_WX)) {
                    orderWx();
                } else {
                    orderWallet();
                }

            } else {
                showToast(model.msg);
            }

        } else if (type == 49) {
            // 支付结果通知无需处理

        } else if (type == 58) {
            JsonAliPayModel model = (JsonAliPayModel) obj;
            aliPay(model.results.alipayUnifiedorderResponseData);
        } else if (type == 55) {
            dismissProgressDialog();
            JsonWxPayModel model = (JsonWxPayModel) obj;
            // Both result_code and return_code must be SUCCESS. The prepay fields are then copied
            // into WxPayParams and the request is handed to WXpay.
            if ("SUCCESS".equals(model.results.result_code) && "SUCCESS".equals(model.results.return_code)) {
                if (pay == null) {
                    pay = new WXpay(this);
                }

                WxPayParams params = new WxPayParams();
                params.setAppid(model.results.appid);
                params.setMch_id(model.results.mch_id);
                params.setPackage_val(model.results.package_val);
                params.setPay_nonce_str(model.results.pay_nonce_str);
                params.setPay_sign(model.results.pay_sign);
                params.setPay_timestamp(model.results.pay_timestamp);
                params.setPrepay_id(model.results.prepay_id);
                pay.sendPayReq(params);
            } else {
                showToast(model.results.err_code_des);
            }
        } else if (type == 60) {
            JsonMyWalletModel model = (JsonMyWalletModel) obj;
            money = model.results.walletAmount;
            walletValue.setText(getString(R.string.price, model.results.walletAmount));
        } else if (type == 64) {
            dismissProgressDialog();
            JsonWalletPayModel model = (JsonWalletPayModel) obj;
            walletValue.setText(getString(R.string.price, model.results.remainAmount));

            // A wallet payment completes on the server, so the success screen opens straight away
            // and the tracked screens are closed.
            OrderPaySucceedActivity_.intent(this)
                    .imageResource(R.drawable.ic_pay_success)
                    .textResource(getString(R.string.buy_ticket_success))
                    .shareTitle("我抢到一张票！顺路求勾搭")
                    .shareType(0)
                    .orderNo(orderNumber())
                    .start();
            ActivityFinish.getInstance().clean();
            finish();
        } else if (type == 69) {
            dismissProgressDialog();
            JsonCheckOrderPaidModel model = (JsonCheckOrderPaidModel) obj;
            money = model.results.walletAmount;
            walletValue.setText(getString(R.string.price, CommonUtils.moneyFormat(model.results.walletAmount)));
            // When paidTag is 1, the server's payingAmount replaces the locally computed amount
            // and is shown without a trailing .00; e.g. 25.00 becomes 25.
            if (model.results.paidTag == 1) {
                String mon = CommonUtils.moneyFormat(model.results.payingAmount);
                if (mon.endsWith(".00")) {
                    mon = mon.replace(".00", "");

                }
                payBtn.setText(getResources().getString(R.string.pay_confirm_money, mon));
                if (model.results.usedVoucherAmount > 0) {
                    voucherValue.setText(model.results.usedVoucherAmount + "元");
                }

                if (isBuyTicket) {
                    pay_Amount_order = model.results.payingAmount;
                } else {
                    pay_Amount = model.results.payingAmount;
                }
            }
            // 记录支付标记
            voucherValue.setTag(model.results.paidTag);

        }
    }

    /**
     * Each failure first hides the progress dialog and reads msg from the payload as a
     * JsonBaseModel. A failed balance request shows a retry hint and zeroes money, so the wallet
     * cannot be chosen. Failures of 69 are silent, and any unlisted type, such as the result
     * notification, resends lastOrderStatus once.
     */
    @Override
    public void onFailedCallBack(int type, Object obj) {
        dismissProgressDialog();
        JsonBaseModel model = (JsonBaseModel) obj;
        switch (type) {
            case 48:
                showToast(model.msg);
                break;
            case 58:
                showToast(model.msg);
                break;
            case 55:
                showToast(model.msg);
                break;
            case 60:
                walletValue.setText("失败，点击重试");
                money = 0;
                break;
            case 64:
                showToast(model.msg);
                break;
            case 69:
                break;
            default:
                if (!isResended) {
                    notifyServerBuyResult(lastOrderStatus);
                }
                isResended = true;
                break;

        }
    }

    /**
     * Requests WeChat prepay data (request 55), then saves the order number, voucher id and an
     * unpaid status in preferences.
     */
    private void orderWx() {
        refreshLoadingMessage("下单中，请稍后");
        PostWxPayModel model = new PostWxPayModel();
        String desc = getPayDesc();
        model.datas.body = "车票";
        model.datas.voucherId = voucherId;
        model.datas.detail = desc;
        model.datas.orderNumber = orderNumber();
        model.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder(55).wxPay(model, this);
        prefs.orderNumber().put(model.datas.orderNumber);
        prefs.voucherId().put(voucherId);
        prefs.orderSatus().put("unpaid");
    }

    /**
     * Asks the server (request 58) for the Alipay order string; unlike WeChat, no voucher id is
     * sent and nothing is saved to preferences.
     */
    private void orderAli() {
        refreshLoadingMessage("下单中，请稍后");
        PostAliPayModel model = new PostAliPayModel();
        String desc = getPayDesc();
        model.datas.body = desc;
        model.datas.outTradeNo = orderNumber();
        model.datas.subject = "车票";
        fc.getBuyTicketFinder(58).aliPay(model, this);

    }

    /**
     * Pays from the wallet with request 64; only the order number and user id are sent.
     */
    private void orderWallet() {
        refreshLoadingMessage("下单中，请稍后");
        PostWalletPayModel model = new PostWalletPayModel();
        model.datas.orderNumber = orderNumber();
        model.datas.passengerId = prefs.userId().get();
        fc.getBuyTicketFinder(64).walletPay(model, this);

    }

    /**
     * Requests the current user's wallet balance through the wallet finder.
     */
    private void getMyMoney() {
        PostMyWalletModel model = new PostMyWalletModel();
        model.datas.passengerId = prefs.userId().get();
        fc.getMyWalletFinder().getMyMoney(model, this);
    }

    /**
     * Opens the ticket purchase agreement in the shared web view screen.
     */
    @Click
    void userPayItem() {
        WebViewActivity_.intent(this).url("http://app.example/help/busTicketLicense.html").title("用户购票协议").start();

    }
}
