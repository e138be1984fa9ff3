/*
 * Shows the outcome of a WeChat payment. The WeChat SDK hands the launching intent to onResp,
 * which stores the error code and uses the "chargeWx" preference to choose a flow. The recharge
 * flow shows a toast, reports the result, clears the stored order keys and finishes. The ticket
 * flow fills the result page or shows a success dialog. Both flows report to the server through
 * broadcastPayResult, which reads the order number, voucher and user id from the "Prefs"
 * preferences. The back key, the share-later button and a completed share all lead to IKnow.
 */
package net.sylator.orderbusapp.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.pridatra.android.pay.utils.PayUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.brinevik.android.sharesdk.MyShareCallback;
import com.brinevik.android.sharesdk.PBShareUtil;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.finder.BuyTicketFinder;
import com.brinevik.panda.client.bus.finder.impl.BuyTicketFinderImpl;
import com.brinevik.panda.client.bus.model.json.JsonLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketResult;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketResultModel;
import com.brinevik.panda.client.bus.ui.activitys.MyTicketActivity_;
import com.brinevik.panda.client.bus.ui.dialog.BuyedTicketNoticeDialog;
import com.brinevik.panda.client.bus.util.ActivityFinish;

import java.util.HashMap;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果回调界面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener{
	/**
	 * Created in onCreate; onNewIntent assumes it already exists.
	 */
	private IWXAPI api;
	
	/** 视图 */
	private TextView title,content;
	private ImageView image;
	/** 分享按钮 */
	private Button button;
	/** 稍后分享/返回按钮 */
	private Button cancelButton;
	
	/** 支付结果 */
	private int resultCode = 2;
	/**
	 * The layout and views are set up before the intent goes to the SDK, because onResp writes
	 * into these views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_order_pay_succeed);
		  setTitleText(R.string.buy_ticket_success);
		  hideBack();
		  findView();
		  api = WXAPIFactory.createWXAPI(this, PayUtil.getWxAppId(this));
		  api.handleIntent(getIntent(), this);
	}
	/**寻找视图*/
	private void findView(){
		title = (TextView)findViewById(R.id.pay_result_title);
		content = (TextView)findViewById(R.id.pay_result_content);
		image = (ImageView)findViewById(R.id.pay_result_image);
		button = (Button)findViewById(R.id.shareBtn);
		button.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.shareLaterBtn);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this payment response
		// rather than the first one.
		setIntent(intent);
    	api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	/** 微信支付结果 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("pandabus", "onPayFinish, errCode = " + resp.toString());
		// 5: 微信支付的响应类型
		if(resp.getType() == 5){
			// 0 is success, -2 is cancellation, and any other value is treated as an error below.
			// Until a pay response arrives, resultCode stays 2, which counts as not successful in
			// IKnow.
			resultCode = resp.errCode;
			SharedPreferences shareP = getSharedPreferences("Prefs", MODE_PRIVATE);
			// A true value selects the recharge flow; a missing or false value selects the
			// ticket-purchase flow.
			boolean type = shareP.getBoolean("chargeWx", false);
			if(type){
				initChargeView();
			}else{
				initViews();
			}
			

		}
	}
	/** 充值支付 */
	private void initChargeView(){
		/**支付结果*/
    	if (resultCode == 0) {// 成功
    		showToast("支付成功");
    		// "9000" is the status reported for success; cancellation and errors both report
    		// "unpaid".
    		broadcastPayResult("9000");
    		ActivityFinish.getInstance().cleanChargeActivity();
    		
    	} else if(resultCode == -2){// 取消
    		showToast("支付已取消");
    		broadcastPayResult("unpaid");
    	}else{// 出错
    		showToast("支付发生错误，请稍后再试");
    		broadcastPayResult("unpaid");
    	}
    	/**支付返回信息清空*/
    	SharedPreferences shareP = getSharedPreferences("Prefs", MODE_PRIVATE);
    	// broadcastPayResult has already read orderNumber when it was called, so removing the key
    	// here does not empty that request. Removing chargeWx sends the next response to the
    	// ticket flow.
    	SharedPreferences.Editor editor = shareP.edit();
    	editor.remove("orderNumber");
    	editor.remove("chargeWx");
    	editor.commit();
    	finish();
	}
	
	/** 初始化视图：支付结果*/
	private void initViews(){

    	/**支付结果*/
    	if (resultCode == 0) {// 成功
    		// On success the result page keeps its layout defaults and the notice dialog is shown
    		// on top.
    		broadcastPayResult("9000");
    		showNotice();
    	} else if(resultCode == -2){// 取消
    		setTitleText("购票失败");
    		image.setImageResource(R.drawable.pay_failure);
    		title.setText("支付已取消");
    		content.setText("请尽快在我的订单中支付订单,订单超时后将不能支付");
    		cancelButton.setText("点击返回");
    		// On failure the share button is hidden and the cancel button becomes a return button.
    		button.setVisibility(View.GONE);
    		broadcastPayResult("unpaid");
    	}else{// 出错
    		setTitleText("购票失败");
    		image.setImageResource(R.drawable.pay_failure);
    		title.setText("支付失败");
    		content.setText("支付发生错误，请稍后再试");
    		cancelButton.setText("点击返回");
    		button.setVisibility(View.GONE);
    		broadcastPayResult("unpaid");
    	}
	}
	
	/** 通知服务器订单支付结果 */
	private void broadcastPayResult(String status){
		BuyTicketFinder fc = new BuyTicketFinderImpl();
    	  final SharedPreferences shareP = getSharedPreferences("Prefs", MODE_PRIVATE);
    	  PostBuyTicketResultModel model = new PostBuyTicketResultModel();
    	  // A missing orderNumber or userId is sent as an empty string, and a missing voucherId as
    	  // null.
    	  model.datas.orderNumber = shareP.getString("orderNumber", "");
    	  model.datas.statusCode = status;
    	  model.datas.voucherId = shareP.getString("voucherId", null);
    	  model.datas.passengerId = shareP.getString("userId", "");
    	  fc.notifyBuyTicketResult(model, new FinderCallBack() {
			
			@Override
			public void onFindDataCallBack(int datacode, Object result) {
				// The stored order keys are cleared only when the server call succeeds; a failed
				// report leaves them in place.
				SharedPreferences.Editor editor = shareP.edit();
				editor.remove("orderNumber");
				editor.remove("voucherId");
				editor.remove("orderSatus");
				editor.commit();
			}

			@Override
			public void onFailedCallBack(int datacode, Object error) {}
		});
	}
	
	/** 支付成功时查看我的票，然后关闭界面 */
	private void IKnow(){
		// My Tickets opens only after a successful payment; every other outcome just closes this
		// screen.
		if (resultCode == 0) {
			ActivityFinish.getInstance().clean();
			MyTicketActivity_.intent(this).start();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that it follows the same path as the share-later button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			IKnow();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		// Any click other than share-later is treated as the share button.
		if(v.getId() == R.id.shareLaterBtn){
			IKnow();
		}else{
			/** 1.获取订单 */
			JsonOrderTicketModel model = DataMemeryInstance.getInstance().orderTicket;
			// Sharing needs both the in-memory order and its route details; if either is missing,
			// the click does nothing.
			if(model != null){
				JsonOrderTicketResult result = model.results;
				/** 2.获取路线 */
				JsonLineDetailModel lineModel = DataMemeryInstance.getInstance().lineDetails.get(result.routeId);
				if(lineModel != null){
					share(result.orderNumber);
				}
			}
		}
	}
	
	/**
	 * 分享
	 * @param orderNo 订单号
	 */
	private void share(String orderNo) {
		PBShareUtil share = new PBShareUtil(this);
		JSONObject paramsShare = new JSONObject();
		try {
			// The order number is passed as the aid query parameter of the shared page.
			String url = "http://share.example/customBusWeb/Activity/index?aid=" + orderNo;
			paramsShare.put("title", getString(R.string.hongbao_title));
			paramsShare.put("titleUrl", url);
			paramsShare.put("url", url);
			paramsShare.put("text",getString(R.string.hongbao_content));
			paramsShare.put("imageUrl","http://cdn.example/sharelogo_v1.png");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		share.shareWebpage(paramsShare, new MyShareCallback() {
			@Override
			public void onStart(View share, List<Object> platform) {}

			@Override
			public void onError(Platform plat, int action, final Throwable t) {
				// Each share callback posts its toast to the UI thread before touching the screen.
				WXPayEntryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享出错了");
					}
				});
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				WXPayEntryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享成功");
						// A completed share closes the screen through IKnow, just as share-later
						// does.
						IKnow();
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				WXPayEntryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("取消分享");
					}
				});
			}
		});
	}

	@Override
	protected void onActivityFinish() {
		
	}

	/** 购票成功：显示提示对话框 */
	private void showNotice(){
		BuyedTicketNoticeDialog dialog = new BuyedTicketNoticeDialog(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// When the dialog closes, the screen is left through IKnow only if the order or
				// its route details are missing. Otherwise it stays open so the user can share.
				JsonOrderTicketModel orderModel = DataMemeryInstance.getInstance().orderTicket;
				if(orderModel == null){
					IKnow();
				}else{
					JsonOrderTicketResult result = orderModel.results;
					JsonLineDetailModel lineModel = DataMemeryInstance.getInstance().lineDetails.get(result.routeId);
					if(lineModel == null){
						IKnow();
					}
				}
				// This runs on every dismissal, whichever branch was taken above.
				ActivityFinish.getInstance().clean();
			}
		});
		dialog.showDialog();
	}
}
