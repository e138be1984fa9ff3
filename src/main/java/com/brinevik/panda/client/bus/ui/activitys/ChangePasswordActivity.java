/*
 * Lets a logged-in user change the password. The confirm button is enabled only while all three
 * fields are non-empty. A click validates the form, shows a progress dialog and sends the old and
 * new password with the stored login id to the user finder. The reply comes back through
 * onFindDataCallBack or onFailedCallBack, which close the dialog and report the result, and
 * success also finishes the activity. Back hides the keyboard first and leaves after a short
 * delay.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostChangePwdModel;
import com.brinevik.panda.client.bus.ui.dialog.ProgressDialogFragment;
import com.brinevik.panda.client.bus.ui.dialog.ProgressDialogFragment_;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_change_password)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ChangePasswordActivity extends BaseActivity implements FinderCallBack {

    @ViewById
    EditText pwdOld;

    @ViewById
    EditText pwdNew;

    @ViewById
    EditText pwdConfirm;

    @ViewById
    Button confirmBtn;

    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    /**
     * Progress dialog created on each valid submit; it is null until the first one, hence the null
     * checks before dismissing it.
     */
    private ProgressDialogFragment pdf;

    @AfterViews
    void afterViews() {
        setTitleText("修改密码");
    }

    @Override
    protected void onActivityFinish() {

    }

    @TextChange
    public void pwdOld() {
        enableSaveButton();
    }

    @TextChange
    public void pwdNew() {
        enableSaveButton();
    }

    @TextChange
    public void pwdConfirm() {
        enableSaveButton();
    }

    /**
     * Called from each field's text-change handler, so the button follows the current state of all
     * three fields.
     */
    private void enableSaveButton() {
        if (!TextUtils.isEmpty(pwdOld.getText()) && !TextUtils.isEmpty(pwdNew.getText()) && !TextUtils.isEmpty(pwdConfirm.getText())) {
            confirmBtn.setEnabled(true);
        } else {
            confirmBtn.setEnabled(false);
        }
    }

    @Click
    void confirmBtn() {
        if (verifyForm()) {
            pdf = ProgressDialogFragment_.builder().build();
            this.showDialog(pdf, "tag");
            PostChangePwdModel model = new PostChangePwdModel();
            model.datas.loginId = prefs.loginId().get();
            model.datas.loginOldPwd = pwdOld.getText().toString();
            model.datas.loginNewPwd = pwdNew.getText().toString();
            fc.getUserFinder().changePwd(model, this);
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own toast: empty fields, then new
     * and confirm differing, then new equal to old; for example old abc with new and confirm xyz
     * passes, while confirm xy fails on the mismatch.
     */
    private boolean verifyForm() {
        if (TextUtils.isEmpty(pwdOld.getText().toString())) {
            showToast("原密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(pwdNew.getText().toString())) {
            showToast("新密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(pwdConfirm.getText().toString())) {
            showToast("确认密码不能为空");
            return false;
        }
        if (!TextUtils.equals(pwdNew.getText().toString(), pwdConfirm.getText().toString())) {
            showToast("输入的新密码与新密码确认不一致");
            return false;
        }
        if (TextUtils.equals(pwdOld.getText().toString(), pwdNew.getText().toString())) {
            showToast("新密码和原密码相同");
            return false;
        }
        return true;
    }

    @Override
    public void onBack() {
        AndroidUtil.softInputStateHidden(this);
        backWithSoft();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.CHANGE_PWD_FIND:
                // Closes the dialog only when it was created and is still showing.
                if (pdf != null && pdf.getDialog() != null && pdf.getDialog().isShowing()) {
                    pdf.getDialog().dismiss();
                }
                JsonBaseModel jbm = (JsonBaseModel) obj;
                // A reply on the success path can still report failure, which gets a general retry
                // toast rather than the server message.
                if (jbm.success) {
                    // The password is not kept on the device; one kept before is cleared.
                    prefs.loginPwd().remove();
                    showToast("修改密码成功");
                    finish();
                } else {
                    showToast("修改密码失败，请重试");
                }
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.CHANGE_PWD_FIND:
                if (pdf != null && pdf.getDialog() != null && pdf.getDialog().isShowing()) {
                    pdf.getDialog().dismiss();
                }
                JsonBaseModel jbm = (JsonBaseModel) obj;
                showToast(jbm.msg);
                break;
            // Failures of other types still close the dialog but show nothing.
            default:
                if (pdf != null && pdf.getDialog() != null && pdf.getDialog().isShowing()) {
                    pdf.getDialog().dismiss();
                }
                break;
        }
    }

    /**
     * Runs 100 ms later on the UI thread, so the keyboard hide requested in onBack can take effect
     * before the screen is left.
     */
    @UiThread(delay = 100)
    void backWithSoft() {
        super.onBack();
    }
}
