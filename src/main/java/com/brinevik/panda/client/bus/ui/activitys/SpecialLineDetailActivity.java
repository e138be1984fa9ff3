/*
 * Shows one special route line picked from the route list held in DataMemeryInstance: its
 * description and itinerary text, a paged image banner with a circle indicator, and buttons for
 * booking, online chat and calling customer service. onCreate reads the list index from the
 * intent, then initViews fills views that init() and findViews() must already have created. The
 * chat and booking buttons send users with no stored login id to the login screen first. The
 * remaining click target opens a call sheet.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.viewpagerindicator.CirclePageIndicator;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonActivityRouteLine;
import com.brinevik.panda.client.bus.ui.adapter.SpecialLineDetailPagerAdapter;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.base.app.view.CacheImageView;
import com.base.app.view.CacheImageView_;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.ChatActivity;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

public class SpecialLineDetailActivity extends BusBaseActivity implements View.OnClickListener{
	
	private TextView serviceChat,buyActivityBtn;
	private IconTextVeiw serviceMobile;
	private TextView lineDesc,linePlan;//介绍、行程安排
	private CirclePageIndicator indicator;
	private SpecialLineDetailPagerAdapter mAdapter;
	private List<ImageView> images = new ArrayList<ImageView>();
	ViewPager mPager;
	private Prefs_ prefs;
	private JsonActivityRouteLine routeLine;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_special_line_detail);
		setTitleText(R.string.title_activity_special_line_detail);
		Intent intent=this.getIntent();
		if(intent!=null){
			// LINE_INFO_POSITION indexes acticityRoutes.results.activityRoutes; without the extra
			// it defaults to 0, the first route.
			int position=intent.getIntExtra("LINE_INFO_POSITION", 0);
		    this.routeLine=DataMemeryInstance.getInstance().acticityRoutes.results.activityRoutes.get(position);
		    initViews();
		}
	}
	
	private void initPager(){
		int w=AndroidUtil.getScreenWidth(SpecialLineDetailActivity.this);
		// The banner keeps a 720:320 aspect ratio at full screen width, so a 1080 px wide screen
		// gives a 480 px tall pager.
		RelativeLayout.LayoutParams pagerParam=new RelativeLayout.LayoutParams(w, w * 320 / 720);
		mPager=(ViewPager) this.findViewById(R.id.sp_line_detail_pager);
		mPager.setLayoutParams(pagerParam);
		// mAdapter comes from init(), so init() must run before findViews() calls this method.
		mPager.setAdapter(mAdapter);
		indicator=(CirclePageIndicator) this.findViewById(R.id.sp_line_detail_indicator);
		indicator.setViewPager(mPager);
	}
	/**
	 * 填充数据
	 */
	private void initViews(){
		// The server text holds literal backslash-n pairs, which are turned into real line breaks
		// here.
		lineDesc.setText(routeLine.detailExplain.replace("\\n", "\n"));
		linePlan.setText(routeLine.detailArrange.replace("\\n", "\n"));
		if(!TextUtils.isEmpty(routeLine.detailImgs)){
			// detailImgs is a comma-separated URL list, so two URLs yield two full-size image
			// pages. They are added to the same list the adapter was built on, so notifying the
			// adapter is enough to show them.
			String[] imgs=routeLine.detailImgs.split(",");
			if(imgs!=null&&imgs.length>0){
				for(String url:imgs){
					CacheImageView imageView=CacheImageView_.build(this);
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
					imageView.setImageUrl(url);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					images.add(imageView);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void init() {
		this.prefs=new Prefs_(this);
		mAdapter=new SpecialLineDetailPagerAdapter(this, images);
	}
	@Override
	protected void findViews() {
		this.initPager();
		lineDesc=(TextView) findViewById(R.id.sp_line_desc);
		linePlan=(TextView) findViewById(R.id.sp_line_plan);
		
		serviceChat=(TextView) this.findViewById(R.id.serviceChat);
		this.buyActivityBtn=(TextView) this.findViewById(R.id.buyActivityBtn);
		buyActivityBtn.setOnClickListener(this);
		serviceMobile=(IconTextVeiw) this.findViewById(R.id.serviceMobile);
		serviceMobile.setText(com.base.app.R.string.service_time);
		serviceMobile.setDetailText("咨询客服");
		serviceMobile.setOnClickListener(this);
		serviceChat.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.serviceChat){
			// Chat needs a logged-in user; an empty login id goes to the login screen instead.
			String loginAccount = prefs.loginId().get();
			if (TextUtils.isEmpty(loginAccount)) {
				LoginActivity_.intent(this).start();
			} else {
				// The chat peer is the service account read from the app's manifest meta-data, and
				// the user's chat id is derived from the login id.
				String serviceAccount = AndroidUtil.getMetaValue(this,"com.pridatra.service.account");
				startActivity(new Intent(this, ChatActivity.class)
				.putExtra("serviceId", serviceAccount)
				.putExtra("title", "在线客服")
				.putExtra("currentUserId",CommonUtils.getChatAccount(loginAccount))
				.putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER"));
			}
		}else if(v.getId()==R.id.buyActivityBtn){
			// Booking also needs a login; the route's id and name are passed on to the ticket
			// screen.
			String loginAccount = prefs.loginId().get();
			if(TextUtils.isEmpty(loginAccount)){
				LoginActivity_.intent(this).start();
			}else{
				Intent intent=new Intent(this,SpecialBuyTicketActivity.class);
				intent.putExtra("routeId",routeLine.id);
				intent.putExtra("routeName",routeLine.name);
				startActivity(intent);
			}
		}else{
			// Besides the two buttons above, only serviceMobile registers this listener, so this
			// branch handles it by offering a call to customer service.
			showActionsheetDialog();
		}
	}
	
	ActionSheetDialog mDialog;
	private void showActionsheetDialog() {
		// The sheet is built once and reused on later clicks.
		if (mDialog == null) {
			mDialog = new ActionSheetDialog(this, R.layout.confirm_action_sheet_dialog,
					getString(com.base.app.R.string.about_us_call), new View.OnClickListener() {
						public void onClick(View paramView) {
							// The tapped option is identified by its view tag: tag "1" places the
							// call, and any other option just closes the sheet.
							String str = paramView.getTag().toString();


							
							mDialog.dismiss();
							if (str.equals("1")) {
				    			// ACTION_CALL dials directly and throws when no app handles it or
				    			// the call permission is missing; both cases end in the toast.
				    			try {
									Intent intent = new Intent(
											android.content.Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ getString(com.base.app.R.string.service_number)));
									startActivity(intent);
								} catch (Exception e) {
									showToast("没有拨打电话的程序或者没有权限");
								}
							}
						}
					});
		}

		mDialog.show();
	}

}
