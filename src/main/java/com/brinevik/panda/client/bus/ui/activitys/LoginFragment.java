/*
 * Login form shown inside MainActivity: it checks the fields, sends the login through the user
 * finder, and on the data callback stores the account data in prefs. It then switches the host to
 * the user center and refreshes the user name there. Every getActivity() cast assumes the host is
 * a MainActivity.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonLoginModel;
import com.brinevik.panda.client.bus.model.post.PostLoginModel;
import com.brinevik.panda.client.bus.ui.fragment.UserCenterFragment_;
import com.brinevik.panda.client.bus.util.JPushUtil;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends Fragment implements FinderCallBack {

	@ViewById
	EditText phoneNumber;
	@ViewById
	EditText password;
	@Bean
	FinderController fc;
	@Bean
	JPushUtil jpush;

	@Pref
	Prefs_ prefs;

	@AfterViews
	void afterViews(){
		// Pre-fills the login id that the last successful login wrote to prefs.
		phoneNumber.setText(prefs.loginId().get());
	}
	
	@Click
	void forgetPassword(){
		ForgetPasswordActivity_.intent(this).start();
	}
	
	@Click
	void registerAccount(){
		RegisterActivity_.intent(this).start();
	}
	
	@Click
	void loginBtn() {
		// One combined check: if either field is empty, a single toast appears and no request is
		// sent.
		if (TextUtils.isEmpty(phoneNumber.getText().toString()) || TextUtils.isEmpty(password.getText().toString())) 
			PBToast.showToast(getActivity(), "用户号码或密码为空", 1000);
		else{
			((MainActivity) getActivity()).showProgressDialog("登录中...");
			PostLoginModel plm = new PostLoginModel();
			plm.datas.loginId = phoneNumber.getText().toString();
			plm.datas.loginPwd = password.getText().toString();
			fc.getUserFinder().login(plm, this);
		}
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.LOGIN_FIND:// 登陆成功
			JsonLoginModel jlm = (JsonLoginModel)obj;
			// Stores the same prefs as LoginActivity except the password; no chat login or address
			// fetch happens here.
			prefs.loginId().put(phoneNumber.getText().toString());
			prefs.userId().put(jlm.results.passengerId);
			prefs.username().put(jlm.results.passengerName);
			prefs.userHeadUrl().put(jlm.results.imgUrl);
			// After the toast, the host closes its progress dialog, switches to a new user center
			// fragment and refreshes its user name, and then push is updated.
			PBToast.showToast(getActivity(), "登录成功", 1000);
			((MainActivity) getActivity()).dismissProgressDialog();
			((MainActivity) getActivity()).menuClick(com.base.app.R.string.user_center, UserCenterFragment_.builder().build());
			((MainActivity) getActivity()).setUserName();
			jpush.updataJPush(null);
			break;
		}
	}


	@Override
	public void onFailedCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.LOGIN_FIND:// 登录失败
			JsonBaseModel jbm = (JsonBaseModel)obj;
			// Shows the server's message, then closes the dialog opened in loginBtn.
			PBToast.showToast(getActivity(), jbm.msg, 0);
			((MainActivity) getActivity()).dismissProgressDialog();
			break;
		}
	}
	
}
