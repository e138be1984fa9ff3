/*
 * Shows the details of one recruited bus line and lets the passenger enroll in it or cancel an
 * enrollment. When the views are ready, createView takes the detail model from the
 * DataMemeryInstance cache keyed by routeId, or requests it through the FinderController.
 * onFindDataCallBack caches the reply, and drawData then fills the summary rows, one tappable row
 * per route stop and a numbered list of reminders. drawData also stores the model as
 * DataMemeryInstance.apply_model, and onResume reads that to set the apply button's label and
 * enabled state each time the screen returns to the foreground.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.scrollview.SwipeBackScrollView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineDetailModel;
import com.brinevik.panda.client.bus.model.post.PostCancelMyPrepareRouteEnrollModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitDetailModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.ui.views.TextDoubleIconLineButtomView;
import com.brinevik.panda.client.bus.ui.views.TextDoubleIconLineButtomView_;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.ChatActivity;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_recurite_line_detail)
public class RecruiteLineDetailActivity extends BaseActivity implements FinderCallBack,View.OnClickListener {

	@Bean
	FinderController fc;

	@Extra
	PostRecruitLineData param;
	
	@Extra
	boolean drawWalkPath;
	
	/**
	 * Index of the boarding stop to mark with the start icon; -1 means no stop is marked. drawData
	 * compares it with each stop row's position.
	 */
	@Extra
	int upStopSeq = -1;
	
	@Extra
	int downStopSeq = -1;
	
	/**
	 * Key for the recruitLineDetails cache and the routeId sent in the detail request; it is also
	 * forwarded to the apply and map screens.
	 */
	@Extra
	String routeId;
	
	@ViewById
	LinearLayout detail_know_layout;

	@ViewById
	SwipeBackScrollView scrollView;

	@ViewById
	IconTextVeiw lineNumber;

	@ViewById
	IconTextVeiw lineDetail;

	@ViewById
	IconTextVeiw lineRunTime;

	@ViewById
	IconTextVeiw linePrice;

	@ViewById
	IconTextVeiw serviceMobile;
	@ViewById
	TextView apply_text;
	
	@ViewById
	LinearLayout lineDetailLayout;
	
	@ViewById
	TextView  serviceChat;
	
	private boolean isMapLoaded = false;

	/**
	 * Set either from the cache in createView or from the detail reply; apply_text and showMap
	 * read model.results.
	 */
	JsonRecruitLineDetailModel model;
	
	@Pref
	Prefs_ prefs;

	ActionSheetDialog mDialog;

	Bundle savedInstanceState;
	
	/**
	 * An enrolled passenger sends a cancel request, whose reply arrives in onFindDataCallBack
	 * under CANCELMYPREPARE_FIND. Otherwise the passenger must be logged in, and the model reaches
	 * ApplyRecruitActivity through apply_model because only routeId goes as an extra.
	 */
	@Click
	void apply_text(){
		if(model.results.isEnrolled){
			showProgressDialog("取消报名中...");
			PostCancelMyPrepareRouteEnrollModel postModel 	= new PostCancelMyPrepareRouteEnrollModel() ;
			postModel.datas.passengerId 	=  prefs.userId().get();
			postModel.datas.routeId 		=  model.results.routeId;
		 
			fc.getAllLineFinder(FinderType.CANCELMYPREPARE_FIND).findCancelMyPrepareRouteEnroll(postModel, this);
			
		}else{
			if(TextUtils.isEmpty(prefs.userId().get())){
				LoginActivity_.intent(this).start();
			}else{
				DataMemeryInstance.getInstance().apply_model = model;
				ApplyRecruitActivity_.intent(this).routeId(routeId).start();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		ActivityFinish.getInstance().add(this);
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		// Both null checks are needed because a successful cancel sets apply_model back to null;
		// with no model the button stays disabled.
		if(DataMemeryInstance.getInstance().apply_model!=null&&DataMemeryInstance.getInstance().apply_model.results!=null){
			if(DataMemeryInstance.getInstance().apply_model.results.isEnrolled){
				apply_text.setText(com.base.app.R.string.cancel_apply);
			}else{
				apply_text.setText(com.base.app.R.string.apply);
			}
			apply_text.setEnabled(true);
		}else{
			apply_text.setEnabled(false);
		}
	};

	@AfterViews
	void createView() {
		setTitleText("班线详情");
		
		// A key that maps to null counts as a cache miss, so a fresh request is made.
		if(DataMemeryInstance.getInstance().recruitLineDetails.containsKey(routeId)&&DataMemeryInstance.getInstance().recruitLineDetails.get(routeId) !=null){
			model = DataMemeryInstance.getInstance().recruitLineDetails.get(routeId);
			drawData(model);
		}else{
			showProgressDialog("获取报名班线详情...");
			PostRecruitDetailModel postModel 	= new PostRecruitDetailModel() ;
			postModel.datas.passengerId 	=  prefs.userId().get();
			postModel.datas.routeId 		=  routeId;
			fc.getAllLineFinder(FinderType.RECRUIT_LINE_DETAIL_FIND).findRecruitLineDetail(postModel, this);

		}

		scrollView.setSwipeBackListener(new SwipeBackScrollView.OnSwipeBackListener() {
			@Override
			public void onSwipeBack() {
				finish();
			}
		});

	}

	private void drawData(JsonRecruitLineDetailModel model ){
		apply_text.setEnabled(true);
		// Publishes the model so that onResume and the apply screen can read the enrollment state.
		DataMemeryInstance.getInstance().apply_model = model;
		if(model.results.isEnrolled){
			apply_text.setText(com.base.app.R.string.cancel_apply);
		}else{
			apply_text.setText(com.base.app.R.string.apply);
		}
		
		serviceMobile.setText(com.base.app.R.string.service_time);
		serviceMobile.setDetailText("咨询客服");
		serviceMobile.setOnClickListener(this);
		
		lineNumber.setText(model.results.routeName);
		lineNumber.setDetailText("班线编号");

		lineDetail.setText(model.results.distance + "公里，约" + model.results.duration + "分钟");
        lineDetail.setDetailText("班线里程");

		lineRunTime.setText("周一至周五");
        lineRunTime.setDetailText("运营周期");

		String mPrice = "暂无";
		// A zero or negative month ticket keeps the placeholder text. For example, 300 is passed
		// as the float 300.0 into the price_month format.
		if (model.results.monthTicket > 0){
			mPrice = getString(com.base.app.R.string.price_month,(float) model.results.monthTicket);
		}

		linePrice.setText(mPrice);
		linePrice.setDetailText("全程票价");

		// Each stop row is tagged with its index, which onClick parses back into a stop sequence.
		// The third argument is always the first stop's arrival time. The last row hides its
		// connector line. Because the upStopSeq test comes first, a stop equal to both sequences
		// gets the start icon.
		int i = 0;
		int lenght = model.results.routeStops.size();
		for(;i<lenght;i++){
			TextDoubleIconLineButtomView perView = TextDoubleIconLineButtomView_.build(this);
			perView.setData(model.results.routeStops.get(i).arrvieTime, model.results.routeStops.get(i).stopName,model.results.routeStops.get(0).arrvieTime);
			perView.setFramgentActivity(this);
			perView.setRouteStop(model.results.routeStops.get(i));
			perView.setTag(i);
			perView.setOnClick(this);
			if(i == lenght-1){
				perView.hideBetween();
			}
			if(i == upStopSeq&&upStopSeq!=-1){
				perView.showStartEndIcon(com.base.app.R.drawable.ic_start);
			}else if(i == downStopSeq&&downStopSeq!=-1){
				perView.showStartEndIcon(com.base.app.R.drawable.ic_end);
			}
			else{
				perView.showStartEndIcon(0); 
			}
			lineDetailLayout.addView(perView);
			
		}
		
		// i is reused as the reminder number starting at 1, so the reminders show as "1、…", "2、…".
		// A null or empty list hides the whole section.
		i = 1;
		if(model.results.routeReminds!=null&&model.results.routeReminds.size()>0){
		 	for(String mKnow:model.results.routeReminds){
				TextView textView = new TextView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = getResources().getDimensionPixelSize(com.base.app.R.dimen.activity_margin);
				params.rightMargin = getResources().getDimensionPixelSize(com.base.app.R.dimen.activity_margin);
				textView.setLayoutParams(params);
				textView.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
				textView.setTextSize(16);
				textView.setText(i+"、"+mKnow);
				// Adds 5dp of extra line spacing, converted to pixels for the current screen
				// density.
				textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()), 1f);
				i++;
				detail_know_layout.addView(textView);
			}
		}else{
			detail_know_layout.setVisibility(View.GONE);
		}
		
		if(isMapLoaded){
		}
	}

	@Override
	protected void onActivityFinish() {

	}

	@Override
	public void onFindDataCallBack(int requestID, Object result) {
		switch (requestID) {
		case FinderType.RECRUIT_LINE_DETAIL_FIND:
			dismissProgressDialog();
			model = (JsonRecruitLineDetailModel) result;
			// When the reply has no results or no stop list, the button is disabled and nothing is
			// cached, so the next visit requests the details again.
			if(model.results == null || model.results.routeStops == null) {
				apply_text.setEnabled(false);
				break;
			}
			// Cached before drawing so that reopening the same route skips the request.
			DataMemeryInstance.getInstance().recruitLineDetails.put(routeId, model);
			System.out.println(model.results.isEnrolled);
			drawData(model);

			// A reply with an empty stop list is still drawn, but it leaves the button disabled.
			if(model.results == null || model.results.routeStops == null || model.results.routeStops.size() <= 0) {
				apply_text.setEnabled(false);
			} else {
				apply_text.setEnabled(true);
			}
			break;
		case FinderType.CANCELMYPREPARE_FIND:
			dismissProgressDialog();
			showToast("取消报名成功");
			// The in-memory model is flipped to not enrolled and apply_model is cleared, and the
			// label goes back to apply.
			model.results.isEnrolled = false;
			DataMemeryInstance.getInstance().apply_model = null;
			apply_text.setText(com.base.app.R.string.apply);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailedCallBack(int requestID, Object result) {
		// Both failure payloads are read as JsonBaseModel for their msg. A failed detail or cancel
		// request closes the screen, and any other request only shows the message.
		JsonBaseModel jbm = (JsonBaseModel)result;
		switch (requestID) {
		case FinderType.RECRUIT_LINE_DETAIL_FIND:
			dismissProgressDialog();
			showToast(jbm.msg);
			finish();
			break;
		case FinderType.CANCELMYPREPARE_FIND:
			dismissProgressDialog();
			showToast(jbm.msg);
			finish();
			break;
		default:
			dismissProgressDialog();
			showToast(jbm.msg);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		// The service row opens the call sheet. Every other view that uses this listener is a stop
		// row, and its tag holds the index.
		if (v.getId() == R.id.serviceMobile) {
			showActionsheetDialog();
		}else{
			int stopSequence = Integer.parseInt(v.getTag().toString());
			RecruitLineDetailMapActivity_.intent(this).currentStopSeq(stopSequence).upStopSq(upStopSeq).downStopSq(downStopSeq).routeId(routeId).drawWalkPath(drawWalkPath).param(param).start();

		}
	}
	/**
	 * The dialog is built once and reused. Only a tapped view tagged "1" places an ACTION_CALL to
	 * service_number, which needs the CALL_PHONE permission.
	 */
	private void showActionsheetDialog() { 
		if(mDialog ==  null){
			mDialog = new ActionSheetDialog(this,R.layout.confirm_action_sheet_dialog,getString(com.base.app.R.string.about_us_call), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String s = view.getTag().toString();
					mDialog.dismiss();
					if (s.equals("1")) {
						Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + getString(com.base.app.R.string.service_number)));
						startActivity(phoneIntent);
					}
				}
			});  
		}
		mDialog.show();
	}
	
	
	@Click
	void serviceChat() {
		String username = prefs.loginId().get();
		if (TextUtils.isEmpty(username)) {
			LoginActivity_.intent(this).start();
		} else {
			String serviceAccount = AndroidUtil.getMetaValue(this, "com.pridatra.service.account");
			startActivity(new Intent(this, ChatActivity.class).putExtra("serviceId", serviceAccount).putExtra("title", "在线客服").putExtra("currentUserId", CommonUtils.getChatAccount(username)).putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER"));
		} 
	}

	void showMap(){
		String routeId = model.results.routeId;
		// Passes -1 instead of a stop index, along with the same boarding, alighting and walk-path
		// settings that stop taps use.
		int stopSeq = -1;
		RecruitLineDetailMapActivity_.intent(this).currentStopSeq(stopSeq).upStopSq(upStopSeq).downStopSq(downStopSeq).routeId(routeId).drawWalkPath(drawWalkPath).param(param).start();
	}
	
}
