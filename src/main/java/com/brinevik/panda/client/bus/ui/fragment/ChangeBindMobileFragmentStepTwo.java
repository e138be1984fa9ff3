/*
 * Second step of changing the bound mobile number: requests an SMS code for a new 11-character
 * number, then submits the number, the code and the stored user id to bind it. While a code
 * request is pending, a one-second countdown runs on the code button. A broadcast receiver fills
 * the code field from incoming code broadcasts; it is registered when the views are ready and
 * unregistered in onDestroyView. The field second is shared by sendSms, the callbacks and
 * onDestroyView, and its value decides whether the next tick continues, stops or re-enables the
 * button. After a successful bind the new number is saved as the login id and the activity closes.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostChangeBindMobileModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 绑定新手机Fragment
 * 
 */
@EFragment(R.layout.fragment_change_bind_mobile_step_2)
public class ChangeBindMobileFragmentStepTwo extends Fragment implements FinderCallBack {
	@Bean
	FinderController fc;
	@Pref
	Prefs_ pref;
	@ViewById
	EditText bindNewMobile;
	@ViewById
	TextView bindMobileGetCode;
	@ViewById
	EditText bindMobileCode;

	private PBLoadingView loading;
	/**
	 * Countdown state: each tick decrements it, and a tick that lands on -1 ends the chain without
	 * touching the button.
	 */
	private int second = 60;
	
	// 绑定的新手机号，不需要服务器返回，本地保存
	private String bindMobile;
	
	// 用于接收验证码的广播
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgBody = intent.getStringExtra("security_code");
			// Takes the four characters after the first full-width colon. With no such colon,
			// indexOf gives -1, so the first four characters are used.
			int index = msgBody.indexOf("：");
			String securtyCode = TextUtils.substring(msgBody, index + 1, index + 5);
			
			bindMobileCode.setText(securtyCode);
		}
	};

	@AfterViews
	void aferView() {
		IntentFilter intentFilter = new IntentFilter("SECURITY.CODE.SMS_RECEIVED");
		// Registered each time the views are created and matched by the unregister in
		// onDestroyView.
		getActivity().registerReceiver(smsReceiver, intentFilter);
	}

	@Click
	void bindMobile() {
		if (checkMobile() && checkCode()) {
			if (loading == null) {
				loading = new PBLoadingView(getActivity());
			}
			bindMobile = bindNewMobile.getText().toString();
			loading.showLoading("绑定新手机中", false);

			PostChangeBindMobileModel model = new PostChangeBindMobileModel();
			model.datas.passengerId = pref.userId().get();
			model.datas.checkCode = bindMobileCode.getText().toString();
			model.datas.newLoginId = bindNewMobile.getText().toString();

			fc.getUserFinder(FinderType.CHANGE_BIND_MOBILE).changeBindMobile(model, this);
		}
	}

	/**
	 * 校验新手机号
	 */
	private boolean checkMobile() {
		boolean result = false;

		// Requires non-empty input, then exactly 11 characters; length is the only format check,
		// so any 11-character text passes.
		if (TextUtils.isEmpty(bindNewMobile.getText().toString())) {
			PBToast.showShortToast(getActivity(), "请输入手机号");
		} else if (bindNewMobile.getText().toString().length() != 11) {
			PBToast.showShortToast(getActivity(), "请输入正确的手机号");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 校验验证码
	 */
	private boolean checkCode() {
		boolean result = true;
		if (TextUtils.isEmpty(bindMobileCode.getText().toString())) {
			PBToast.showShortToast(getActivity(), "请输入验证码");
			result = false;
		}
		return result;
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode() {
		if (checkMobile()) {
			// 禁用点击
			bindMobileGetCode.setEnabled(false);
			// Restarts from 60. The button stays disabled until a tick in sendSms reaches zero.
			second = 60;
			// The countdown starts before the request is sent, so it is already running when
			// either callback arrives.
			sendSms();

			PostSmsCodeModel model = new PostSmsCodeModel();
			model.datas.registTel = bindNewMobile.getText().toString();
			fc.getUserFinder(FinderType.GET_SMS_CODE_FIND).getSmsCode(model, this);
		}
	}

	/**
	 * Because of the delay, each call, including the recursive one below, runs on the UI thread
	 * one second after it is made. Starting from 60, the label shows 59 down to 1, and the tick
	 * that reaches 0 re-enables the button and restores the label.
	 */
	@UiThread(delay = 1000)
	void sendSms() {
		second--;
		if (second != -1) {
			if (second <= 0) {
				bindMobileGetCode.setEnabled(true);
				second = 59;
				bindMobileGetCode.setText(com.base.app.R.string.get_code);
			} else {
				bindMobileGetCode.setText(getString(com.base.app.R.string.left_second, second));

				sendSms();
			}
		}
	}

	@Click
	void bindMobileGetCode() {
		if (TextUtils.isEmpty(bindNewMobile.getText().toString()) || bindNewMobile.getText().length() != 11) {
			PBToast.showShortToast(getActivity(), com.base.app.R.string.verify_mobile);
		} else {
			getSmsCode();
		}
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		if (type == FinderType.GET_SMS_CODE_FIND) {
			JsonBaseModel model = (JsonBaseModel)obj;
			
			if(model.success) {
				PBToast.showShortToast(getActivity(), "验证码已发送，请注意查收短信");
			}else {
				PBToast.showShortToast(getActivity(), "验证码请求失败，请稍后再试");
				// The next tick decrements this to -1, which stops the countdown.
				second = 0;
				bindMobileGetCode.setClickable(true);
				bindMobileGetCode.setText(com.base.app.R.string.get_code);
			}
			
		} else {
			loading.hideLoadingNoRelease();
			
			JsonBaseModel model = (JsonBaseModel)obj;
			if (model.success) {
				PBToast.showShortToast(getActivity(), "绑定新手机成功");
				onBindSuccess();
			}else {
				PBToast.showShortToast(getActivity(), model.msg);
			}
		}
	}

	private void onBindSuccess() {
		second = 0;
		pref.loginId().put(bindMobile);
		getActivity().finish();
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		JsonBaseModel model = (JsonBaseModel)obj;
		if (type == FinderType.GET_SMS_CODE_FIND) {
			// The next tick decrements this to -2, which is not -1. That tick therefore takes the
			// zero branch, re-enables the button and resets second to 59.
			second = -1;
			bindMobileGetCode.setClickable(true);
			bindMobileGetCode.setText(com.base.app.R.string.get_code);
			
			PBToast.showShortToast(getActivity(), model.msg);
		} else {
			loading.hideLoadingNoRelease();
			PBToast.showShortToast(getActivity(), model.msg);
		}
	}

	@Override
	public void onDestroyView() {
		if (loading != null) {
			loading.hideLoading();
		}
		getActivity().unregisterReceiver(smsReceiver);
		// Stops any running countdown on its next tick.
		second = 0;
		super.onDestroyView();
	}
}
