/*
 * Login screen: once both fields are filled, it sends the credentials through the
 * FinderController's user finder and receives both outcomes on itself as the FinderCallBack. A
 * successful login stores account data in prefs, signs in to the Easemob chat service, updates
 * push and requests the user's saved addresses. The progress dialog stays up until that second
 * request answers, after which the addresses are written to the local database and the screen
 * closes. A failed login shows the server's message.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.Selection;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonGetAddressModel;
import com.brinevik.panda.client.bus.model.json.JsonLoginModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.model.post.PostLoginModel;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.JPushUtil;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.sql.SQLException;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity extends BaseActivity implements FinderCallBack {

	@ViewById
	EditText phoneNumber;
	@ViewById
	EditText password;
	@ViewById
	Button loginBtn;
	@Bean
	FinderController fc;
	@Bean
	JPushUtil jpush;

	
	@Pref
	Prefs_ prefs;
	
	@Override
	protected void onResume() {
		// A stored userId means a login is already in place, so the screen closes on resume
		// instead of asking again.
		if (!TextUtils.isEmpty(prefs.userId().get())){
			finish();
		}
		super.onResume();
	}

	@AfterViews
	void afterViews(){
		setTitleText(com.base.app.R.string.login);
		phoneNumber.setText(prefs.loginId().get());
		// Puts the cursor after the remembered login id; the soft keyboard is requested 500 ms
		// later through the app handler.
		Selection.setSelection(phoneNumber.getText(), phoneNumber.getText().length());
		phoneNumber.requestFocus();
		PandaApplication.appHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				AndroidUtil.softInputShowImplicit(LoginActivity.this, phoneNumber);
			}
		}, 500);
		
		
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
		// The phone number is checked before the password, so with both fields empty only the
		// phone prompt appears.
		if (TextUtils.isEmpty(phoneNumber.getText().toString())) 
			showToast("请输入手机号码");
		else if (TextUtils.isEmpty(password.getText().toString())) 
			showToast("请输入密码");
		else{
			AndroidUtil.softInputStateHidden(LoginActivity.this, phoneNumber);
			showProgressDialog("登录中...");
			PostLoginModel plm = new PostLoginModel();
			plm.datas.loginId = phoneNumber.getText().toString();
			plm.datas.loginPwd = password.getText().toString();
			fc.getUserFinder().login(plm, this);
		}
	}

	@Override
	protected void onActivityFinish() {
	}
	
	@Override
	public void onFindDataCallBack(int type, Object obj) {
		switch (type) {
		case FinderType.LOGIN_FIND:// 登录返回
			JsonLoginModel jlm = (JsonLoginModel)obj;
			
				if (jlm.success){
					// 保存账户信息
					prefs.loginId().put(phoneNumber.getText().toString());
					// The password is not kept on the device; one kept before is cleared.
					prefs.loginPwd().remove();
					// Order matters: loginId is stored above before loginEasemob, which builds the
					// chat account from the stored value. userId is stored before getAddress,
					// whose results saveAddressIntoDB tags with prefs.userId.
					prefs.userId().put(jlm.results.passengerId);
					prefs.username().put(jlm.results.passengerName);
					prefs.userHeadUrl().put(jlm.results.imgUrl);
					loginEasemob();
					jpush.updataJPush(null);
					getAddress(jlm.results.passengerId);//用户常用地址
				}else{
					dismissProgressDialog();
					showToast(jlm.msg);
				}
			break;
		case FinderType.ADDRESS_GET_FIND:// 获取到常用地址
			// The DAO is created just before saveAddressIntoDB, which relies on this field.
			addressDao = new AddressDao(this);
			saveAddressIntoDB(((JsonGetAddressModel) obj).results.addrs);
			dismissProgressDialog();
			showToast("登录成功");
			finish();
			break;
		}
	}

	void loginEasemob() {
		// Only success is handled, by loading all conversations; the progress and error callbacks
		// do nothing, and the chat login does not change the app's login result.
		EMChatManager.getInstance().login(CommonUtils.getChatAccount(prefs.loginId().get()), "<EASEMOB_PASSWORD>", new EMCallBack() {
			
			@Override
			public void onSuccess() {
				try {
					System.out.println("easemob login success !!!!!!!");
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		// The dialog is dismissed for every failure type. A failed address fetch still counts as a
		// successful login because the account data is already stored.
		dismissProgressDialog();
		switch (type) {
		case FinderType.LOGIN_FIND:// 登录失败
			JsonBaseModel jbm = (JsonBaseModel)obj;
			showToast(jbm.msg);
			break;
		case FinderType.ADDRESS_GET_FIND:// 获取常用地址失败
			showToast("登录成功");
			finish();
			break;
		}
	}

	public void getAddress(String userId) {
		PostAddressGetModel res = new PostAddressGetModel();
		res.datas.passengerId = userId;
		fc.getAddressFinder(FinderType.ADDRESS_GET_FIND).getAddress(res, this);
	}
	
	
	private AddressDao addressDao;
	/**
	 * Each address is tagged with the current user id before insert. One try block covers the
	 * whole loop, so an SQLException stops at that address and keeps those inserted before it.
	 */
	private void saveAddressIntoDB(List<AddressEntity> addrs){
		try {
			String userId = prefs.userId().get();
			for (AddressEntity addressEntity : addrs) {
				addressEntity.userId = userId;
				addressDao.insertAddress(addressEntity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
