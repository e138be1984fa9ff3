/*
 * Shows a result screen built from intent extras and offers to share a route as a web page. The
 * share button builds a query link from the stop and time extras and hands it to PBShareUtil. The
 * later button, the back key and a completed share all end in IKnow, which may open the ticket
 * list before finishing.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.base.app.activity.BaseActivity;
import com.brinevik.android.sharesdk.MyShareCallback;
import com.brinevik.android.sharesdk.PBShareUtil;

import java.util.HashMap;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_order_pay_succeed)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ShareSignLineActivity extends BaseActivity {
	
	@ViewById
	ImageView pay_result_image;
	@ViewById
	TextView pay_result_title;
	
	@Extra
	String textResource;
	@Extra
	int imageResource;
	@Extra
	String shareTitle;
	
	@Extra
	String orderNo;
	@Extra
	String endStop;
	@Extra
	String startStop;
	@Extra
	String endTime;
	@Extra
	String startTime;
	@Extra
	int shareType;
	@Extra
	String passStops;
	
	@Extra
	String url;
	
	/**
	 * Defaults to true, so IKnow opens MyTicketActivity unless the launcher passes false.
	 */
	@Extra
	boolean showMyTicket = true;
	
	@AfterViews
	void afterViews(){
		setTitleText(textResource);
		pay_result_image.setImageResource(imageResource);
		pay_result_title.setText(textResource);
	}
	
	@Click
	void shareBtn(){
		share(startTime,startStop,endTime,endStop,passStops);
	}
	
	@Click
	void shareLaterBtn(){
		IKnow();
	}
	
	private void IKnow(){
		if (showMyTicket) {
			MyTicketActivity_.intent(this).start();
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed (true is returned) and routed through IKnow, so it behaves like
		// the later button; other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IKnow();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityFinish() {
	}
	
	
	private void share(String startStopTime,String startStopName,String endStopTime,String endStopName,String stopNames) {
		PBShareUtil share = new PBShareUtil(this);
		JSONObject paramsShare = new JSONObject();
		// title and text both carry shareTitle, and titleUrl and url both carry the same built
		// link; a JSONException is only printed, and sharing still goes ahead with whatever keys
		// were added.
		try {
			String url = getStringUrl(startStopTime, startStopName, endStopTime, endStopName, stopNames);
			paramsShare.put("title", shareTitle);
			paramsShare.put("titleUrl",url);
			paramsShare.put("url", url);
			paramsShare.put("text", shareTitle); 
			paramsShare.put("imageUrl", "http://cdn.example/sharelogo_v1.png");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		share.shareWebpage(paramsShare, new MyShareCallback() {

			@Override
			public void onStart(View v, List<Object> checkPlatforms) {
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// Share callbacks may arrive off the UI thread, so each toast and the IKnow call
				// are posted with runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("分享出错了");
					}
				});
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("分享成功");
						
						// Only a completed share leaves the screen; errors and cancels just show a
						// toast and keep the screen open.
						IKnow();
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				System.out.println("onCancel");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("取消分享");
					}
				});
			}

		});
	}
	
    private String getStringUrl(String startStopTime,String startStopName,String endStopTime,String endStopName,String stopNames){
		StringBuilder sb = new StringBuilder("http://shuttle.example/share/share.html?");
		// Each value is percent-encoded with Uri.encode, so a time like 08:30 becomes 08%3A30;
		// shareType is appended as a plain integer.
		sb.append("startStopTime=").append(Uri.encode(startStopTime));
		sb.append("&endStopTime=").append(Uri.encode(endStopTime));
		sb.append("&endStopName=").append(Uri.encode(endStopName));
		sb.append("&startStopName=").append(Uri.encode(startStopName));
		sb.append("&stopNames=").append(Uri.encode(stopNames));
		sb.append("&type=").append(shareType);
		System.out.println(sb.toString());
		return sb.toString();
	} 
	
}
