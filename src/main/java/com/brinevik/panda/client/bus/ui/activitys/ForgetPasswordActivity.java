/*
 * Resets a password in two steps: first request an SMS code for an 11-character phone number, then
 * submit the number, the 4-character code and the new password typed twice. Both requests go
 * through the user finder and come back to onFindDataCallBack or onFailedCallBack, which tell them
 * apart by the FinderType action. The field second drives a once-per-second countdown on the
 * get-code label, which stays disabled while a code is pending. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, can fill the code field from an incoming SMS
 * broadcast.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostForgetPwdModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_forget_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ForgetPasswordActivity extends BaseActivity implements FinderCallBack {

    @ViewById EditText smsCode;
    @ViewById EditText phoneNumber;
    @ViewById TextView getCode;
    @ViewById EditText password;
    @ViewById EditText passwordCheck;
    @ViewById Button confirmBtn;

    @Bean FinderController fc;

    @AfterViews
    void afterViews() {
        setTitleText("重设密码");

    }

    @AfterInject
    void afterInject() {

    }

    @Override
    public void onBack() {
        AndroidUtil.softInputStateHidden(this);
        backWithSoft();
    }

    @UiThread(delay = 100)
    void backWithSoft() {
        super.onBack();
    }

    @Click
    void getCode() {
        // Only the length is checked here; the code request and the countdown both start in
        // getSmsCode.
        if (!TextUtils.isEmpty(phoneNumber.getText().toString()) && phoneNumber.getText().length() == 11) {
            getSmsCode();
        } else {
            showToast("请填写正确的手机号码");
        }
    }

    @Click
    void confirmBtn() {
        // Phone and code lengths are checked before the passwords, so a wrong code length shows
        // the combined message even if the passwords also differ. Passwords are compared
        // untrimmed, so a trailing space counts.
        if (!TextUtils.isEmpty(phoneNumber.getText().toString()) && phoneNumber.getText().length() == 11 &&
                !TextUtils.isEmpty(smsCode.getText().toString()) && smsCode.getText().length() == 4) {
            if (TextUtils.isEmpty(password.getText().toString())) {
                showToast("密码不能为空");
            } else if (!(password.getText().toString()).equals(passwordCheck.getText().toString())) {
                showToast("输入的新密码与新密码确认不一致");
            } else {
                // The dialog cannot be cancelled, so the user waits for the reset callback.
                showProgressDialog("密码重置中",false);
                PostForgetPwdModel model = new PostForgetPwdModel();
                model.datas.loginId = phoneNumber.getText().toString();
                model.datas.loginPwd = password.getText().toString();
                model.datas.checkCode = smsCode.getText().toString();
                fc.getUserFinder().forgetPwd(model,this);
            }
        } else {
            showToast("请填写正确的手机号码和验证码");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, and the two calls must
        // stay paired, because unregistering a receiver that was never registered throws.
        IntentFilter intentFilter= new IntentFilter("SECURITY.CODE.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityFinish() {

    }

    /**
     * Seconds left in the code countdown, shared by getSmsCode, sendSms and the callbacks that cut
     * it short.
     */
    private int second = 60;

    private void getSmsCode() {
        getCode.setText("正在获取验证码");
        getCode.setEnabled(false);
        // The countdown starts at once, before the request returns. With second at 60, the first
        // tick a second later shows 59, and after 60 ticks it reaches 0 and enables the label
        // again.
        second = 60;
        sendSms();
        PostSmsCodeModel model = new PostSmsCodeModel();
        model.datas.registTel = phoneNumber.getText().toString();
        fc.getUserFinder(FinderType.GET_SMS_CODE_FIND).getSmsCode(model,this);
    }

    @UiThread(delay = 1000)
    void sendSms() {
        second--;
        getCode.setText(getString(com.base.app.R.string.left_second,second));
        // A failed request sets second to 0, so the next tick drops it to -1 and lands here,
        // enabling the label again. The 59 stored here is overwritten by the next getSmsCode.
        if (second <= 0) {
            getCode.setEnabled(true);
            second = 59;
            getCode.setText(com.base.app.R.string.get_code);
        } else {
            sendSms();
        }
    }

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the four characters after the first full-width colon in the extra, which
            // matches the 4-character code check. If no such colon exists, indexOf gives -1 and
            // the first four characters are taken.
            String msgBody = intent.getStringExtra("security_code");
            int index = msgBody.indexOf("：");
            String securtyCode = TextUtils.substring(msgBody, index + 1, index + 5);
            smsCode.setText(securtyCode);
        }
    };

    @Override
    public void onFindDataCallBack(int action, Object rltObj) {
        switch (action) {
            case FinderType.FORGET_PWD_FIND:
                dismissProgressDialog();
                JsonBaseModel model = (JsonBaseModel)rltObj;
                if(model.success){
                    showToast("重置成功");
                }else{
                    showToast("重置失败");
                }
                // The screen closes whether or not the server reported success.
                finish();
                break;
            case FinderType.GET_SMS_CODE_FIND:
                JsonBaseModel jbm = (JsonBaseModel) rltObj;
                if (jbm.success) {
                    showToast("验证码已发送，请注意查收短信");
                } else {
                    showToast("验证码请求失败，请稍后再试");
                    // Zeroing second ends the countdown on its next tick instead of letting it run
                    // the full minute.
                    second = 0;
                    getCode.setEnabled(true);
                    getCode.setText(com.base.app.R.string.get_code);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailedCallBack(int action, Object rltObj) {
        switch (action) {
            case FinderType.FORGET_PWD_FIND:
                dismissProgressDialog();
                JsonBaseModel jbm = (JsonBaseModel)rltObj;
                showToast(jbm.msg);
                break;
            case FinderType.GET_SMS_CODE_FIND:
                second = 0;
                getCode.setClickable(true);
                getCode.setText(com.base.app.R.string.get_code);
                showToast("验证码请求失败，请稍后再试");
                break;
            default:
        }
    }
}
