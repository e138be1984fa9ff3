/*
 * Withdrawal form: the typed amount is checked, then sent with the stored user id through the
 * wallet finder. A blocking loading view stays up until one of the two callbacks hides it. A
 * successful reply closes the screen; a refused or failed one shows a toast and keeps the form
 * open for another try.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostWithDrawalsModel;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_withdrawals)
public class WithDrawalsActivity extends BaseActivity implements FinderCallBack {
	@Pref
	Prefs_ prefs;
	@Bean
	FinderController fc;
	@ViewById
	EditText withDrawalsMoney;

	PBLoadingView loading;

	@Override
	protected void onActivityFinish() {

	}

	@AfterViews
	void afterView() {
		setTitleText(com.base.app.R.string.withdrawals);
	}

	@Click
	void withDrawalsButton() {
		String money = withDrawalsMoney.getText().toString();
		// Emptiness is checked here. transferAmount is an int, so text that does not parse as a
		// whole number is rejected.
		if (TextUtils.isEmpty(money)) {
			showToast("请输入提现金额");
		} else {
			int amount;
			try {
				// For example "100" becomes 100, while "12.5" or "abc" throws, only shows the
				// prompt toast, and sends no request.
				amount = Integer.parseInt(money);
			} catch (NumberFormatException e) {
				showToast("请输入提现金额");
				return;
			}
			// A new loading view is created per submit, and the callbacks hide this one.
			loading = new PBLoadingView(this);
			loading.showLoading("提现中", false);
			PostWithDrawalsModel model = new PostWithDrawalsModel();
			model.datas.passengerId = prefs.userId().get();
			model.datas.transferAmount = amount;
			fc.getMyWalletFinder().withDrawals(model, this);
		}
	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		// The loading view is hidden before the type check, so any reply ends the wait.
		JsonBaseModel model = (JsonBaseModel) obj;
		loading.hideLoading();
		if (type == FinderType.WITHDRAWALS) {
			// success comes from the server reply body, so a delivered reply can still be a
			// refusal.
			if (model.success) {
				showToast("提现成功");
				finish();
			} else {
				showToast("提现失败");
			}

		}

	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		if (type == FinderType.WITHDRAWALS) {
			loading.hideLoading();
			JsonBaseModel model = (JsonBaseModel) obj;
			// On failure, the reply's msg text is shown as is.
			showToast(model.msg);
		}
	}
}
