/*
 * Lets the user send feedback text together with an 11-character mobile number, which is prefilled
 * from the stored login id. Submitting from the title bar's right action checks both fields, shows
 * a progress dialog and hands a PostFeedbackModel to the user finder from FinderController. The
 * finder then reports back through onFindDataCallBack or onFailedCallBack, and each of these
 * dismisses the dialog.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostFeedbackModel;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 意见反馈
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements FinderCallBack {

    @ViewById
    EditText feedbackMobile;

    @ViewById
    EditText feedbackContent;

    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    @Override
    protected void onActivityFinish() {

    }

    /**
     * The caret goes after the prefilled number so typing appends to it; nothing is filled when no
     * login id is stored.
     */
    @AfterViews
    void afterViews() {
        setTitleText(com.base.app.R.string.feedback_title);
        setRightText("提交");
        String mobile = prefs.loginId().get();
        if (!TextUtils.isEmpty(mobile)) {
            feedbackMobile.setText(mobile);
            feedbackMobile.setSelection(prefs.loginId().get().length());
        }
    }

    /**
     * Both fields are trimmed before the checks, so a number padded with spaces still passes the
     * 11-character test, and only the length is checked, not the digits. The mobile is checked
     * before the content, so an empty form shows the mobile message.
     */
    @Override
    public void onRight() {
        String mobile = feedbackMobile.getText().toString().trim();
        String content = feedbackContent.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            if (!TextUtils.isEmpty(content)) {
                showProgressDialog("正在提交反馈意见,请稍等...");
                PostFeedbackModel model = new PostFeedbackModel();
                model.datas.mobile = mobile;
                model.datas.content = content;
                // passengerId comes from the stored user id, not from anything on the form.
                model.datas.passengerId = prefs.userId().get();
                fc.getUserFinder(FinderType.FEEDBACK_FIND).sendFeedback(model,this);
            } else {
                showToast("请输入反馈意见");
            }
        } else {
            showToast(com.base.app.R.string.verify_mobile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showKeyboardDelayed();
    }

    /**
     * Posted to the main thread 300 ms after onCreate returns, so the keyboard request is made
     * once the screen is set up rather than during creation.
     */
    @UiThread(delay = 300)
    void showKeyboardDelayed() {
        AndroidUtil.softInputShowImplicit(this, feedbackMobile);
    }

    /**
     * The keyboard is hidden first, and the back navigation itself happens 100 ms later through
     * backWithSoft.
     */
    @Override
    public void onBack() {
        AndroidUtil.softInputStateHidden(this);
        backWithSoft();
    }

    @UiThread(delay = 100)
    void backWithSoft() {
        super.onBack();
    }

    /**
     * The result object is ignored: any success callback counts as delivered feedback and closes
     * the screen.
     */
    @Override
    public void onFindDataCallBack(int action, Object rltObj) {
        dismissProgressDialog();
        showToast(com.base.app.R.string.feedback_success);
        finish();
    }

    /**
     * Assumes the failure payload is a JsonBaseModel and shows its server message.
     */
    @Override
    public void onFailedCallBack(int action, Object rltObj) {
        dismissProgressDialog();
        JsonBaseModel jbm = (JsonBaseModel) rltObj;
        showToast(jbm.msg);
    }
}
