/*
 * Reads a whole-number top-up amount and, when it parses, opens ChargePayActivity with it; once
 * its views are bound it registers itself with ActivityFinish as the charge screen.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.brinevik.panda.client.bus.util.ActivityFinish;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_charge)
public class ChargeActivity extends BaseActivity {
    @ViewById
    EditText chargeMoney;

    @AfterViews
    void afterView() {
        ActivityFinish.getInstance().addChargeActivity(this);
        setTitleText("钱包充值");
    }

    @Override
    protected void onActivityFinish() {

    }


    @Click
    void chargeClear() {
        chargeMoney.setText("");
    }

    @Click
    void chargeButton() {

        String moneyStr = chargeMoney.getText().toString();
        // Empty input and input that cannot be parsed get different toasts.
        if (TextUtils.isEmpty(moneyStr)) {
            showToast("请输入充值金额");
        } else {

            int moneyFlo = 0;
            try {
                // Integer.parseInt accepts only whole numbers within int range, so 12.5 or
                // 99999999999 take the catch branch and nothing is started, while 50 is passed on
                // as 50.
                moneyFlo = Integer.parseInt(moneyStr);
            } catch (Exception e) {
                showToast("请正确输入充值金额");
                return;
            }
            int money = moneyFlo;
            ChargePayActivity_.intent(this).moneyAnount(money).start();


        }
    }
}
