/*
 * Drives the user-center screen: avatar, nickname, score, unread badges and entries to account
 * screens. onResume rebuilds the header from Prefs_ each time the fragment returns. When a userId
 * is stored, it also requests the wallet, whose response onFindDataCallBack keeps in modelWallet
 * for the score entry. Every click except the "more" entry needs a stored userId and otherwise
 * opens login. A second finder request fetches the score-mall link, which opens in CreditActivity.
 * Logging out clears stored credentials and in-memory user data, ends the push and chat sessions
 * and resets the header.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.finder.FinderCallBack;
import com.easemob.chat.EMChatManager;
import com.qy.common.widget.badge.BadgeView;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonMallUrlModel;
import com.brinevik.panda.client.bus.model.json.JsonMyWalletModel;
import com.brinevik.panda.client.bus.model.post.PostMallUrlModel;
import com.brinevik.panda.client.bus.model.post.PostMyWalletModel;
import com.brinevik.panda.client.bus.ui.activitys.AccountSettingActivity_;
import com.brinevik.panda.client.bus.ui.activitys.AddressActivity_;
import com.brinevik.panda.client.bus.ui.activitys.AttentionActivity_;
import com.brinevik.panda.client.bus.ui.activitys.CreditActivity;
import com.brinevik.panda.client.bus.ui.activitys.LoginActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainActivity;
import com.brinevik.panda.client.bus.ui.activitys.MoreActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MyOrderActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MyWalletActivity_;
import com.brinevik.panda.client.bus.ui.activitys.ScoreHistoryActivity_;
import com.brinevik.panda.client.bus.ui.activitys.SettingActivity_;
import com.brinevik.panda.client.bus.ui.activitys.UserMessageActivity_;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.ui.views.RoundCacheImageView;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.JPushUtil;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.GroupsActivity;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_user_center)
public class UserCenterFragment extends Fragment implements FinderCallBack {

	@ViewById RoundCacheImageView userHead;
	@ViewById TextView nickName;
	@ViewById TextView myScoreValue;
	@ViewById BadgeView messageCount;
	@ViewById BadgeView routeChatCount;
	@ViewById TextView logOut;
	@ViewById TextView mySetting;
	@Bean FinderController fc;
	@Pref Prefs_ prefs;
	/**
	 * Last wallet response; null until the first MY_MONEY callback, kept even when success is
	 * false, and not cleared by logoutAccount.
	 */
	JsonMyWalletModel modelWallet;
	/**
	 * Created lazily by showLoading and reused afterwards; hideLoading only hides it without
	 * releasing it.
	 */
	PBLoadingView loadingView;
	@Bean JPushUtil jpush;
	
	@AfterViews
	void afterView(){
		
	}
	
	 void showLoading(String notice,boolean tag) {
	      	if (loadingView==null)
	      	{
	      		loadingView = new PBLoadingView(getActivity());
	      	}
	      	loadingView.showLoading(notice, tag);
	 }
	    
	 void hideLoading(){
	      	 // Does nothing if no loading view was ever created, so both callbacks can call
	      	 // hideLoading unconditionally.
	      	 if (loadingView!=null)
	      	 {
	      		 loadingView.hideLoadingNoRelease();
	      	 }
	 }
	 
	 
	/**
	 * One handler serves several views given by raw ids plus routeChat. myMore skips the login
	 * check, while every other id first needs a non-empty userId.
	 */
	@Click({2131690080, 2131690014, 2131690084, 2131690085, 2131690083, 2131690088, 2131690082, 2131690092, 2131690093,
		 2131690090, R.id.routeChat})
	void onClick(View view){
		if(view.getId() == R.id.myMore){
			MoreActivity_.intent(this).start();
			
		}else {
			if(TextUtils.isEmpty(prefs.userId().get())){
				LoginActivity_.intent(this).start();
			}else {
				switch (view.getId()) {
				case R.id.myWallet:
					MyWalletActivity_.intent(this).start();
					
					break;
				case R.id.orders:
					MyOrderActivity_.intent(this).start();
					break;
				case R.id.myLine:
					AttentionActivity_.intent(this).start();
					break;
				case R.id.mySetting:
					SettingActivity_.intent(this).start();
					break;
				case R.id.address:
					AddressActivity_.intent(this).start();
					break;
				case R.id.user_info_layout:
					AccountSettingActivity_.intent(this).start();
					break;
				case R.id.myScore:
					// The score comes from modelWallet, which is set only when callback type 60
					// arrives; until then the click asks for it again.
					if (modelWallet == null) {
						getMyMoney();
						break;
					}
					// Starts from the host activity and passes the cached wallet's integral under
					// the extra key SCORE.
					ScoreHistoryActivity_.intent(getActivity()).extra("SCORE",modelWallet.results.integral).start();
				      
					break;
				case R.id.message:
					UserMessageActivity_.intent(this).finishDirectly(true).start();
					break;
				case R.id.myScoreMall:
					// The loading view shown here is hidden by whichever callback arrives. The
					// mall link opens only when the response reports success.
					showLoading("数据加载中", false);
					PostMallUrlModel model=new PostMallUrlModel();
					model.datas.passengerId=prefs.userId().get();
					fc.getMyWalletFinder().getLinkUrlOfMall(model, this);
					break;
				case R.id.routeChat:
					// Chat also needs loginId besides userId, and a missing one sends the user to
					// login. The chat account passed on is derived from loginId by
					// CommonUtils.getChatAccount.
					String loginAccount = prefs.loginId().get();
					if (TextUtils.isEmpty(loginAccount)) {
						LoginActivity_.intent(this).start();
						return;
					}
					startActivity(new Intent(getActivity(), GroupsActivity.class).putExtra("currentUserId", CommonUtils.getChatAccount(loginAccount)).putExtra("currentUserPw", "CHAT_PASSWORD_PLACEHOLDER"));
					break;
				}
			}
		
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made by login, settings or logout show up. With no
		// userId, the nickname shows the login prompt, the logout entry is hidden and no wallet
		// request is made.
		userHead.setImageUrl(prefs.userHeadUrl().get());
		if(TextUtils.isEmpty(prefs.userId().get())){
			nickName.setText(com.base.app.R.string.login_right_now);
			logOut.setVisibility(View.GONE);
			
		}else {
			nickName.setText(prefs.username().get());
			logOut.setVisibility(View.VISIBLE);
			// Loads modelWallet (callback 60) for the score shown here and the score entry.
			getMyMoney();
		}
		showRemindDialog();
		
		// The message badge uses INVISIBLE here, which keeps its space in the layout, while
		// logoutAccount hides it with GONE.
		if(prefs.messageCount().get() > 0){
			messageCount.setText(""+prefs.messageCount().get());
			messageCount.setVisibility(View.VISIBLE);
		}else {
			messageCount.setVisibility(View.INVISIBLE);
		}
		 
		//更新聊天消息显示
		int unreadMsgsCount = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		// The chat badge shows the chat SDK's unread total and is reread on each resume.
		if (unreadMsgsCount > 0) {
			routeChatCount.setText("" + unreadMsgsCount);
			routeChatCount.setVisibility(View.VISIBLE);
		} else {
			routeChatCount.setVisibility(View.INVISIBLE);
		}
	}
	 /**
	   * 用户注册提醒对话框
	   */
	  private void showRemindDialog(){
			// Shown at most once, because registerRemind is set before the dialog opens. It shows
			// only when the current loginId equals the stored regLoginId.
			if(!prefs.registerRemind().get() && !TextUtils.isEmpty(prefs.regLoginId().get()) &&prefs.regLoginId().get().equals(prefs.loginId().get())){
				prefs.registerRemind().put(true);
				RemindDialog dialog = new RemindDialog (getActivity(), com.base.app.R.drawable.register_remind);
				dialog.show();
			}
		}
	   
	

	private void getMyMoney(){
		// The loading view opened here is hidden at the start of either callback.
		showLoading("获取我的资金", false);
		PostMyWalletModel model=new  PostMyWalletModel();
		model.datas.passengerId = prefs.userId().get();
		fc.getMyWalletFinder().getMyMoney(model, this);
	}
	@Override
	public void onFindDataCallBack(int callbackType, Object object) {
		// Hidden first so the loading view closes for both the wallet and the mall-link responses,
		// including unmatched types.
		hideLoading();
		switch (callbackType) {
		case FinderType.MY_MONEY:
			modelWallet = (JsonMyWalletModel)object;
			if(modelWallet.success){
				myScoreValue.setText(""+modelWallet.results.integral);
			}else {
				PBToast.showShortToast(getActivity(), "获取数据失败");
			}
			break;
		case FinderType.GET_URL_OF_MALL:
			JsonMallUrlModel  mallModel=(JsonMallUrlModel) object;
			if(mallModel.success){
				Intent intent=new Intent();
				intent.setClass(getActivity(), CreditActivity.class);
				intent.putExtra("url", mallModel.results.url);
				startActivity(intent);

				}else {
					PBToast.showShortToast(getActivity(), "获取数据失败");
				}
			break;
		}
	}
	
	@Override
	public void onFailedCallBack(int callbackType, Object object) {
		hideLoading();
		((MainActivity)getActivity()).dismissProgressDialog();
		JsonBaseModel jsonBaseModel = (JsonBaseModel) object;
		PBToast.showToast(getActivity(), jsonBaseModel.msg, 0);
	}
	
	@Click
	void logOut(){
		showLogoutActionsheetDialog();
	}
	
	/**
	 * Built on first use by showLogoutActionsheetDialog and reused for later logouts.
	 */
	private ActionSheetDialog logoutDialog;
	
	private void showLogoutActionsheetDialog(){
		if(logoutDialog == null){
			logoutDialog = new ActionSheetDialog(getActivity(),R.layout.confirm_action_sheet_dialog,getString(com.base.app.R.string.logout_text), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each sheet button carries a tag; only "1" confirms logout, and any other tag
					// just closes the sheet.
					String type = v.getTag().toString();
					logoutDialog.dismiss();
					if(type.equals("1")){
						logoutAccount();
					}
				}
			});
		}
		logoutDialog.show();
	}
	
	private void logoutAccount(){
		// loginId and messageCount stay in prefs, so the routeChat check alone would still pass;
		// access is blocked by the userId check in onClick instead.
		prefs.userId().remove();
		prefs.username().remove();
		prefs.loginPwd().remove();
		prefs.userHeadUrl().remove();
		DataMemeryInstance.getInstance().cleanUserData();
		nickName.setText(com.base.app.R.string.login_right_now);
		userHead.setImageUrl(null);
	    logOut.setVisibility(View.GONE);
	    jpush.logout();
	    messageCount.setVisibility(View.GONE);
	    myScoreValue.setText("");
	    EMChatManager.getInstance().logout();
		
	}
	
}
