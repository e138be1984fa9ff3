/*
 * Hosts one content fragment, chosen by the menuItem extra, under a title label and an optional
 * right-hand title button. After the views are bound, initView picks the user-center or all-lines
 * fragment and swaps it into the container through menuClick. For the all-lines screen it also
 * stores an integer tag on the right button, which titleRightBtn() later reads to choose a help
 * page. Each resume checks connectivity and may show a network-settings dialog, and pause and
 * resume report to the analytics agent. Destroy stops the controller's work before the superclass
 * teardown, and getAddress starts an asynchronous reverse-geocode whose answer arrives in
 * onRegeocodeSearched.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.app.R;
import com.base.app.activity.BaseActivity;
import com.base.app.activity.WebViewActivity_;
import com.base.app.util.AndroidUtil;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.ui.dialog.OpenNetworkSettingDialogFragment_;
import com.brinevik.panda.client.bus.ui.fragment.AllLineFragment_;
import com.brinevik.panda.client.bus.ui.fragment.UserCenterFragment_;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_main)
// Remove Title bar
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

	@Pref
	Prefs_ prefs;
	
	
	@ViewById
	TextView titleRightBtn;
	@ViewById
	ImageButton backBtn;

	@ViewById
	TextView mainTitleName;
	
	@Bean
	FinderController fc;
		
	/**
	 * The default of 30 is replaced in afterViews by 15 dp converted to pixels, so 30 holds only
	 * until the views are bound.
	 */
	private int menuItemPadding = 30;
	/**
	 * Chooses the starting screen: 0 opens the user center and 2 opens all lines. Any other value
	 * leaves the container empty and the title unset.
	 */
	@Extra
	int menuItem=0;
	
	private GeocodeSearch geocoderSearch;
	
	private int lastSelectedId;
	private TextView lastMenuItemSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityFinish.getInstance().add(this);
	}
	
	@AfterInject
	void afterInject(){

	}
	/**
	 * Sets or clears only the translucent-status bit and leaves the other window flags intact: on
	 * ORs the bit in, and off masks it out with &~bits. The changed attributes must be written
	 * back through setAttributes before the window uses them.
	 */
	@TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	//修改状态栏字体颜色,只针对miui
	public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // Looks up a dark-status-bar flag constant and the window's setExtraFlags(int, int) method
        // by reflection. Passing bit as the mask and either bit or 0 as the value switches only
        // that flag on or off. Where the class, field or method does not exist, the exception is
        // caught and printed and the window is left unchanged.
        int bit = 0;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            bit = field.getInt(layoutParams);
            Method extraFlagField =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? bit : 0, bit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Builds a query for a 500-metre radius around the point. The GeocodeSearch is created on the
	 * first call, with this activity as its listener, and is reused after that. Results come back
	 * asynchronously in onRegeocodeSearched, not to the caller.
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	
	@AfterViews
	void afterViews() {
		setTitleDiaplay(View.GONE);

		// Converts 15 dp to pixels for the current screen density.
		menuItemPadding = AndroidUtil.dip2px(this, 15);
		// initView writes to titleRightBtn and mainTitleName, so it can only run here, after
		// @AfterViews has bound them.
		initView();
		init();
	}
	
	private void initView(){
		switch (menuItem) {
		case 0:
			titleRightBtn.setVisibility(View.GONE);
			menuClick(R.string.user_center, UserCenterFragment_.builder()
					.build());
			break;
		case 2:
			titleRightBtn.setText("购票须知");
			titleRightBtn.setVisibility(View.VISIBLE);
			menuClick(R.string.all_line, AllLineFragment_.builder()
					.build());
			// titleRightBtn() reads this tag 2 to open the ticket-purchase notice page.
			titleRightBtn.setTag(2);
			break;
		default:
			break;
		}
	}
	
	private void init(){
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	} 

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityFinish() {
		
	}
	
	@Override
	protected void onDestroy() {
		// The controller's background work is cancelled and its finder's HTTP is closed before
		// super.onDestroy runs.
		fc.cancaleBackground();
		fc.getCloseFinder().CloseHttp();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the settings dialog can appear again each time the user
		// comes back without a connection.
		checkNetwork();
		setUserName();
		MobclickAgent.onResume(this);
	}

	private void checkNetwork() {
		if(!NetworkUtils.isConnectInternet(this)){
			Log.d("pandabus", "network is not open,pls open it");
			// The dialog is shown only while the activity is not finishing.
			if(!isFinishing()){
				OpenNetworkSettingDialogFragment_.builder().build().show(getSupportFragmentManager(), "NETWORK_SETTING");	
			}
		}
	}
	
	public void setUserName(){
		
	}
	
	@Click
	void backBtn(){
		this.finish();
	}

	
	@Click
	void titleRightBtn(){
		// Reads the Integer tag that initView set. Tags 2 to 5 each map to one help page and its
		// title, and 0 or any other value does nothing.
		if(((Integer) titleRightBtn.getTag()).intValue()!=0){
			if(((Integer) titleRightBtn.getTag()).intValue()==2){
				WebViewActivity_.intent(this).url("http://weixin.ticketbus.example/help/byticket.html").title("购票须知").start();
			}else if(((Integer) titleRightBtn.getTag()).intValue()==3){
				WebViewActivity_.intent(this).url("http://weixin.ticketbus.example/help/unions.html").title("关于工会").start();
			}else if(((Integer) titleRightBtn.getTag()).intValue()==4){
				WebViewActivity_.intent(this).url("http://weixin.ticketbus.example/help/minibus.html").title("工会徽巴士").start();
			}else if(((Integer) titleRightBtn.getTag()).intValue()==5){
				WebViewActivity_.intent(this).url("http://weixin.ticketbus.example/help/bicycle.html").title("公租自行车").start();
			}
		}
	}	
	
	@SuppressLint("NewApi")
	public void menuClick(int title, Fragment f) {
		// Sets the title from a string resource and replaces whatever fragment is in the container
		// with f. commit schedules the swap and does not perform it at once.
		mainTitleName.setText(title);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(net.sylator.orderbusapp.R.id.fragmentLayout, f);
		ft.commit();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 0 with a non-null formatted address is handled. That address is printed
		// and then tested for a city-name substring.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				
				System.out.println("address---->>" + addressName);
				
				if(addressName.indexOf("大连") >= 0){

				}else{
				}
			}
		}
	}
}
