/*
 * Runs the "more" screen, where each tappable row leads to one action: version check, service
 * call, feedback chat, cache clearing, offline map, help page, app-store rating or sharing.
 * afterViews fills the share and rating labels with the app name and the version label with the
 * package versionName, and it binds the route-update row by hand. The call and clear-cache confirm
 * dialogs are built on first use and reused after that. Their click listener reads the tapped
 * view's tag, where "1" means confirm. Share and cache outcomes are reported with toasts, and the
 * share callbacks post their toasts to the UI thread.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.base.app.activity.BaseActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.util.AndroidUtil;
import com.base.app.util.AppCleaner;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.android.sharesdk.MyShareCallback;
import com.brinevik.android.sharesdk.PBShareUtil;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.util.AppUpdateCheckor;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.ChatActivity;
import com.brinevik.panda.pandabus.activity.OffLineMapActivity;
import com.brinevik.panda.pandabus.activity.RouteUpdateActivity;

import java.util.HashMap;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EActivity(R.layout.activity_more)
public class MoreActivity extends BaseActivity{

	@ViewById
	TextView shareTx;
	@ViewById
	TextView commentTx;
	@ViewById
	RelativeLayout serviceTelLayout;
	@ViewById
	TextView versionInfo;
	@ViewById
	TextView appIntroduce;
	@ViewById
	RelativeLayout versionInfoLayout;
	@ViewById
	TextView feedback;
	/**
	 * Built on the first showActionsheetDialog call and reused on later calls. clearDialog follows
	 * the same pattern.
	 */
	private ActionSheetDialog mDialog;		//拨打电话
	private ActionSheetDialog clearDialog;		//清除缓存
	@Pref
	Prefs_ prefs;
	
	// 线路更新 
	private TextView busRouteUpdate;
	
	// 获取版本号 
	private String getAppVersion() {
		// Returns the manifest versionName, or an empty string if the package lookup throws. In
		// that case the label shows only "v".
		String ver = "";    
		try {    
			PackageInfo pInfo = null;
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			ver = pInfo.versionName;    
		} catch (PackageManager.NameNotFoundException e) {}    
		return ver;    
    }
	
    @AfterViews
	void afterViews() {
		setTitleText(com.base.app.R.string.more);
		commentTx.setText(getString(com.base.app.R.string.more_zan, getString(com.base.app.R.string.app_name)));
		shareTx.setText(getString(com.base.app.R.string.more_share, getString(com.base.app.R.string.app_name)));
		// Bound by hand with findViewById rather than injected; tapping the row starts
		// RouteUpdateActivity.
		busRouteUpdate = (TextView) findViewById(R.id.busRouteUpdate);	
		busRouteUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, RouteUpdateActivity.class);
				startActivity(intent);
			}
		});
		versionInfo.setText("v" + getAppVersion());
	}
    
    @Click
	void versionInfoLayout() {
    	checkUpdate();
	}
    
    
    @UiThread
	void checkUpdate() {
    	// @UiThread posts this method to the main thread. The loading view is hidden on check
    	// failure, on completion, or if the checker throws before it can call back.
    	final PBLoadingView loading = new PBLoadingView(this);
    	try {
    		AppUpdateCheckor checkor = new AppUpdateCheckor(this, getSupportFragmentManager());
    		checkor.checkUpdate(new AppUpdateCheckor.RequestCallBack() {

    			@Override
    			public void onCheckFailure() {
    				loading.hideLoading();
    			}

    			@Override
    			public void onCheckComplete(JSONObject content) {
    				loading.hideLoading();
    			}
    		}, true);
    	} catch (Exception e) {
    		loading.hideLoading();
    	}
	}
    
    @Click
    void serviceTelLayout(){
    	showActionsheetDialog();
    }
     
    private void showActionsheetDialog(){
		if(mDialog == null){
			mDialog =  new ActionSheetDialog(this, R.layout.confirm_action_sheet_dialog, getString(com.base.app.R.string.about_us_call), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tag of "1" marks the confirm button, and any other tag only dismisses the
					// dialog. The number to dial is taken from serviceTelLayout's tag. ACTION_CALL
					// needs the call permission and an app that can handle it, so any failure to
					// start shows a toast instead.
					String flag = view.getTag().toString();
					mDialog.dismiss();
					if(flag.equals("1")){
						try{
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+serviceTelLayout.getTag().toString()));
							startActivity(intent);
						}catch(Exception e){
							showToast("没有权限或者没有可打电话的程序");
						}
					}
				}
			});
		}
		mDialog.show();
    }
    
    @Click
    void feedbackForm() {
    	FeedbackActivity_.intent(this).start();
    }
    
    @Click
    void appIntroduce() {
    	AboutUsActivity_.intent(this).start();
    }
    
    @Click
    void feedback(){
    	// A null or empty login id sends the user to the login screen. Otherwise the chat screen
    	// starts with the service account read from manifest meta-data and a chat account derived
    	// from the login id.
    	String loginAccount = prefs.loginId().get();
    	if (TextUtils.isEmpty(loginAccount)) {
    		LoginActivity_.intent(this).start();
    	} else {
    		//聊天
    		 String serviceAccount = AndroidUtil.getMetaValue(this, "com.pridatra.service.account");

    		 startActivity(new Intent(this, ChatActivity.class)
    		                .putExtra("serviceId", serviceAccount)
    		                .putExtra("title", getString(com.base.app.R.string.about_us_chat))
    		                .putExtra("currentUserId", CommonUtils.getChatAccount(loginAccount))
    		                .putExtra("currentUserPw", "YOUR_CHAT_PASSWORD"));
    	}
    }
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityFinish() {
	}
	
	@Click
	void clearCache(){
		showActionsheetDialogClear();
	}
	
	 private void showActionsheetDialogClear(){
		if(clearDialog == null){
			clearDialog =  new ActionSheetDialog(this, R.layout.confirm_action_sheet_dialog, getString(com.base.app.R.string.about_us_clear), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same tag rule as the call dialog: "1" clears the cache, and anything else
					// only dismisses.
					String flag = view.getTag().toString();
					clearDialog.dismiss();
					if(flag.equals("1")){
						doClearCache();
					}else{
						// 点击“取消” 
					}
				}
			});
		}
		clearDialog.show();
    }
	
	private void doClearCache(){
		// AppCleaner gets two cache directory paths and reports the result through the listener,
		// which shows a success or failure toast.
		AppCleaner cln = new AppCleaner(this);
		cln.start(new AppCleaner.OnClearCompleteListener(){

			@Override
			public void onClearComplete() {
				PBToast.showShortToast(MoreActivity.this, "缓存清理成功");
			}

			@Override
			public void onClearError() {
				PBToast.showShortToast(MoreActivity.this, "缓存清理失败,请重试");
			}}, "/PandaCustomBusClient/ImgCache", "/PandaCustomBusClient/download");
	}
	@Click
	void offlineMap() {
			// 启动现有离线地图
        System.out.println("离线地图");
		Intent intent = new Intent(this, OffLineMapActivity.class);
		startActivity(intent);
	}
	
	@Click
	void help() {
		WebViewActivity_.intent(this).url("http://shuttle.citybus.example/cusBus/help/index.html").start();
	}
	@Click
	void comment(){
		try {
			// Opens this package's store page through a market: URI. If no installed app handles
			// the URI, startActivity throws and a toast explains why.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			showToast("没有应用市场可以选择进行评价");
		}
	}
	
	@Click
	void share(){
		PBShareUtil share = new PBShareUtil(this);
		// These keys are what PBShareUtil.shareWebpage receives. An exception from put is
		// swallowed, so a partly filled object can still be shared.
		JSONObject paramsShare = new JSONObject();
		try{
			paramsShare.put("title", getString(com.base.app.R.string.panda_bus));
			paramsShare.put("titleUrl", "http://shuttle.citybus.example/cusBus/tuijian/tuijian.html");
			paramsShare.put("url", "http://shuttle.citybus.example/cusBus/tuijian/tuijian.html");
			paramsShare.put("text", getString(com.base.app.R.string.panda_bus));
			paramsShare.put("imageUrl", "http://img.citybus.example/sharelogo_v1.png");
		}catch(Exception e){
			
		}
		// Keeps a final reference so the anonymous callbacks can reach runOnUiThread.
		final MoreActivity activity = this;
		
		share.shareWebpage(paramsShare, new MyShareCallback() {

			@Override
			public void onStart(View shareView, List<Object> checkShareTypes) {
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				System.out.println("onError");
				// Each share outcome posts its toast through runOnUiThread, so the toast runs on
				// the main thread whatever thread made the callback.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("分享出错了");
					}
					
				});
				
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("分享成功");
					}
					
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showToast("取消分享");
					}
					
				});
			}
		});
	}
}
