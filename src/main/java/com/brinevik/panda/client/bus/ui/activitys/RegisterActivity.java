/*
 * Drives phone-number sign-up. The form is prefilled with the device number. The code button asks
 * the server for an SMS code while a one-second countdown runs on the button. The register button
 * validates every field before sending a register request through the user finder. Both requests
 * answer through onFindDataCallBack or onFailedCallBack, switched on the FinderType used to obtain
 * the finder. A successful registration stores the new identity in preferences, opens the success
 * screen and closes this one, while a broadcast receiver live between onCreate and onDestroy
 * copies an incoming code into the code field.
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
import com.base.app.activity.WebViewActivity_;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.finder.UserFinder;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.ui.views.SexView;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_register)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RegisterActivity extends BaseActivity implements FinderCallBack {
    @ViewById
    EditText    userName;
    @ViewById
    EditText    password;
    @ViewById
    EditText    passwordCheck;
    @ViewById
    EditText    phoneNumber;
    @ViewById
    EditText    smsCode;
    @ViewById
    SexView sex_view;
    @ViewById
    TextView    getCode;
    @ViewById
    Button      registerBtn;
    @ViewById
    TextView    registerLicense;
    @Bean
    FinderController fc;

    @Pref
    Prefs_ pref;

    /**
     * Seconds left in the code countdown; each sendSms tick lowers it by one, and the button is
     * restored once it reaches zero or below.
     */
    private int second = 60;

    PBLoadingView loading;

    @AfterInject
    void afterInject() {

    }

    @AfterViews
    void afterViews() {
        loading = new PBLoadingView(this);
        sex_view.setSex(1);
        setTitleText("用户注册");
        initPhoneNumber();
    }

    private void initPhoneNumber() {
        String no = AndroidUtil.getPhoneNumber(this);
        if (!TextUtils.isEmpty(no)) {
            // Strips a +86 prefix so the number left over can satisfy the 11-character checks in
            // getCode and registerBtn.
            phoneNumber.setText(no.replace("+86", ""));
        }
    }

    @Override
    public void onBack() {
        // Hides the soft keyboard first; the real back action is delayed 100 ms through
        // backWithSoft so it runs after the keyboard request.
        AndroidUtil.softInputStateHidden(this, userName);
        backWithSoft();
    }

    @UiThread(delay = 100)
    void backWithSoft() {
        super.onBack();
    }

    @Click
    void getCode() {
        // Only emptiness and length are checked, so any entry of exactly 11 characters passes;
        // anything else just shows a toast.
        if (!TextUtils.isEmpty(phoneNumber.getText().toString()) && phoneNumber.getText().length() == 11 ) {
            getSmsCode();
        } else {
            showToast(com.base.app.R.string.verify_mobile);
        }
    }

    private void getSmsCode() {
        // The button is disabled and the countdown started before the request goes out, so further
        // taps cannot send another request while the timer runs.
        getCode.setText("正在获取验证码");
        getCode.setEnabled(false);
        second = 60;
        sendSms();
        PostSmsCodeModel model = new PostSmsCodeModel();
        model.datas.registTel = phoneNumber.getText().toString();
        fc.getUserFinder(FinderType.GET_SMS_CODE_FIND).getSmsCode(model, this);
    }

    @Click
    void registerBtn() {
        // Checks stop at the first failure, so only one toast appears, in this order: an
        // 11-character phone and a 4-character code, then name, password, matching confirmation
        // and a chosen sex.
        if (TextUtils.isEmpty(phoneNumber.getText().toString()) || phoneNumber.getText().length() != 11 || TextUtils.isEmpty(smsCode.getText().toString()) || smsCode.getText().length() != 4) {
            showToast("请填写正确的手机号码和验证码");
        } else if (TextUtils.isEmpty(userName.getText().toString())) {
            showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            showToast("密码不能为空");
        } else if (!password.getText().toString().equals(passwordCheck.getText().toString())) {
            showToast("输入的新密码与新密码确认不一致");
        } else if (sex_view.getSex().equals("")) {
            showToast("请选择性别");
        } else {
            // The loading view is hidden again in both callbacks for REGISTER_FIND.
            loading.showLoading("用户注册中");
            UserFinder uf = fc.getUserFinder(FinderType.REGISTER_FIND);
            PostRegisterModel model = new PostRegisterModel();
            // The phone number is sent as the login id.
            model.datas.loginId = phoneNumber.getText().toString();
            model.datas.loginPwd = password.getText().toString();
            model.datas.name = userName.getText().toString();
            model.datas.checkCode = smsCode.getText().toString();
            model.datas.gender = sex_view.getSexType();
            uf.register(model, this);
        }
    }

    @Override
    protected void onActivityFinish() {
    }

    /**
     * Each call runs on the UI thread 1000 ms later and schedules the next one, forming a tick
     * loop. Starting from 60 it shows 59, 58 and so on; on the tick where second reaches 0 it
     * restores the button instead of scheduling again.
     */
    @UiThread(delay = 1000)
    void sendSms() {
        second--;
        getCode.setText(getString(com.base.app.R.string.left_second, second));
        if (second <= 0) {
            getCode.setEnabled(true);
            second = 59;
            getCode.setText(com.base.app.R.string.get_code);
        } else {
            sendSms();
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
        case FinderType.REGISTER_FIND:
            loading.hideLoadingNoRelease();
            JsonRegisterModel model = (JsonRegisterModel) obj;
            if (model.success) {
                // The result is written both to the reg* keys and to the current-user keys, so the
                // new passenger becomes the stored current user, and registerRemind is cleared.
                pref.regLoginId().put(model.results.loginId);
                pref.regUserId().put(model.results.passengerId);
                pref.regUsername().put(model.results.name);
                pref.userId().put(model.results.passengerId);
                pref.username().put(model.results.name);
                pref.loginId().put(model.results.loginId);
                pref.sex().put(sex_view.getSex());
                pref.registerRemind().put(false);
                showToast("注册成功");
                RegisterSuccessActivity_.intent(this).passengerId(model.results.passengerId).start();
                finish();
            } else {
                showToast("注册失败");
            }
            break;
        case FinderType.GET_SMS_CODE_FIND:
            JsonBaseModel model2 = (JsonBaseModel) obj;
            if (!model2.success) {
                showToast("验证码请求失败，请稍后再试");
                // Zeroing the counter makes the next pending countdown tick drop to -1, take the
                // second <= 0 branch and restore the button text and state.
                second = 0;
                getCode.setClickable(true);
                getCode.setText(com.base.app.R.string.get_code);
            } else {
                showToast("验证码已发送，请注意查收短信");
            }
            break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // obj is cast before the switch, so every failure reaching this method must carry a
        // JsonBaseModel.
        JsonBaseModel jbm = (JsonBaseModel) obj;
        switch (type) {
        case FinderType.REGISTER_FIND:
            loading.hideLoadingNoRelease();
            showToast(jbm.msg);
            break;
        case FinderType.GET_SMS_CODE_FIND:
            second = 0;
            getCode.setClickable(true);
            getCode.setText(com.base.app.R.string.get_code);
            showToast(jbm.msg);
            break;
        }
    }

    /**
     * Reads the message from the security_code extra and takes the four characters after the first
     * full-width colon. If there is no colon, indexOf gives -1 and the first four characters are
     * used.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msgBody = intent.getStringExtra("security_code");
            int index = msgBody.indexOf("：");
            String securtyCode = TextUtils.substring(msgBody, index + 1, index + 5);
            smsCode.setText(securtyCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens only for this custom action and is paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter("SECURITY.CODE.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Click(R.id.registerLicense)
    void showRegisterLicense() {
            // Opens the registration agreement page in the shared web view screen.
            WebViewActivity_.intent(this).url("http://transit.example/license/license.htm").title("用户注册协议").start();
    }
}
