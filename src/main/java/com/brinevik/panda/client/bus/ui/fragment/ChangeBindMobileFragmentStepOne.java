/*
 * First step of changing the bound mobile number. It checks that the old number and password were
 * typed and sends them for verification. On a successful reply it asks the host activity to move
 * to step two. verifyAccount passes this fragment as the callback, so the result arrives in
 * onFindDataCallBack or onFailedCallBack, and both close the loading view that was shown before
 * sending.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.loading.PBLoadingView;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostLoginVerifyModel;
import com.brinevik.panda.client.bus.ui.activitys.ChangeBindMobileActivity;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 账号验证Fragment
 * 
 */
@EFragment(R.layout.fragment_change_bind_mobile_step_1)
public class ChangeBindMobileFragmentStepOne extends Fragment implements FinderCallBack {
	@Bean
	FinderController fc;
	@ViewById
	EditText oldLoginMobile;
	@ViewById
	EditText oldLoginPw;

	private PBLoadingView loading;

	@Click
	void verifyAccount() {
		// When checkInput fails, nothing is sent and no loading view appears, because checkInput
		// has already shown a toast for the missing field.
		if (checkInput()) {
			// The loading view is created once and reused, since the callbacks hide it without
			// releasing it.
			if (loading == null) {
				loading = new PBLoadingView(getActivity());
			}
			loading.showLoading("验证帐号中");

			PostLoginVerifyModel model = new PostLoginVerifyModel();
			model.datas.loginId = oldLoginMobile.getText().toString();
			model.datas.loginPwd = oldLoginPw.getText().toString();

			fc.getUserFinder(FinderType.VERIFY_LOGIN).verifyLogin(model, this);
		}
	}

	private boolean checkInput() {
		// Fields are checked in order, so when both are empty only the missing-number toast
		// appears.
		boolean result = false;
		if (TextUtils.isEmpty(oldLoginMobile.getText().toString())) {
			PBToast.showShortToast(getActivity(), "请输入原手机号");
		} else if (TextUtils.isEmpty(oldLoginPw.getText().toString())) {
			PBToast.showShortToast(getActivity(), "请输入密码");
		} else {
			result = true;
		}
		return result;
	}

	private void verifySuccess() {
		// The cast throws ClassCastException unless the host is ChangeBindMobileActivity.
		ChangeBindMobileActivity act = (ChangeBindMobileActivity) getActivity();
		act.goStep2();
	}

	@Override
	public void onDestroyView() {
		if (loading != null) {
			loading.hideLoading();
		}

		super.onDestroyView();
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// loading is never null here, because the one request this fragment makes is sent only
		// after loading is created.
		loading.hideLoadingNoRelease();
		if (type == FinderType.VERIFY_LOGIN) {
			JsonBaseModel model = (JsonBaseModel)obj;
			
			if (model.success) {
				verifySuccess();
			} else {
				PBToast.showShortToast(getActivity(), model.msg);
			}
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		loading.hideLoadingNoRelease();
		if (type == FinderType.VERIFY_LOGIN) {
			JsonBaseModel model = (JsonBaseModel)obj;
			PBToast.showShortToast(getActivity(), model.msg);
		}
	}
}
