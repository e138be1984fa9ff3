/*
 * Lets a passenger request a new bus line between a home and a work address with going and return
 * times, or cancel a request made earlier. The mode depends on whether the starting intent carries
 * "NEW_LINE_ID". In create mode, addresses arrive from LocationView's picker through the two
 * onActivityResult handlers, and the commit button checks the inputs and posts a
 * PostApplyNewLineModel. In cancel mode, the same button posts a PostCancelNewLineModel for the
 * stored id. Answers come back through onFindDataCallBack or onFailedCallBack, matched by
 * FinderType. A successful request opens ApplyNewLineResultActivity with the suggested routes. A
 * successful cancel returns RESULT_OK and closes the screen. The screen also offers
 * customer-service chat and a phone call.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.model.json.JsonApplyNewLineModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostApplyNewLineModel;
import com.brinevik.panda.client.bus.model.post.PostCancelNewLineModel;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment;
import com.brinevik.panda.client.bus.ui.dialog.RemindDialog;
import com.brinevik.panda.client.bus.ui.views.ActionSheetDialog;
import com.brinevik.panda.client.bus.ui.views.DateTimeNewViwe;
import com.brinevik.panda.client.bus.ui.views.IconTextVeiw;
import com.brinevik.panda.client.bus.ui.views.LocationView;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.client.service.activity.ChatActivity;

import java.io.Serializable;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_apply_new_line)
public class ApplyNewLineActivity extends BaseActivity implements FinderCallBack, IKnowDialogFragment.onClickIKnowListener, View.OnClickListener {
    @ViewById
    DateTimeNewViwe date_view_new;
    @ViewById
    LocationView location_view_new;
    @ViewById
    DateTimeNewViwe offWorkTime;
    /**
     * Form state that commit sends. Coordinates are kept as strings, and an empty string means not
     * chosen yet, which the validation in commit relies on.
     */
    public String passengerId;
    public String departureTime = "";
    public String offWorkTimeStr = "";
    public String startLat = "";
    public String startLng = "";
    public String startAddr = "";
    public String endLat = "";
    public String endLng = "";
    public String endAddr = "";
    @Bean
    FinderController fc;

    @ViewById
    TextView commit;
    @Pref
    Prefs_ pref_;
    /**
     * Set only in cancel mode. Whether it is empty is what switches commit between submitting and
     * cancelling.
     */
    public String prepareRouteReuqestId;

    @Override
    protected void onActivityFinish() {

    }

    @AfterViews
    void createView() {
        Intent intent = getIntent();
        // An intent carrying "NEW_LINE_ID" opens an existing request read-only, and any other
        // intent opens an empty form.
        if (intent.hasExtra("NEW_LINE_ID")) {
            initCancelViews(intent);
        } else {
            initCreateViews();
        }

        serviceMobile.setText(com.base.app.R.string.service_time);
        serviceMobile.setDetailText("咨询客服");
        serviceMobile.setOnClickListener(this);
    }

    /**
     * Fills the labels from the intent extras of the existing request and turns the commit button
     * into a cancel button. No coordinates are loaded, because a cancel needs only the request id.
     */
    private void initCancelViews(Intent intent) {
        setTitleText(getResources().getString(com.base.app.R.string.my_apply_new_line));
        prepareRouteReuqestId = intent.getStringExtra("NEW_LINE_ID");
        startAddr = intent.getStringExtra("START_ADDR");
        endAddr = intent.getStringExtra("END_ADDR");
        departureTime = intent.getStringExtra("DEP_TIME");
        offWorkTimeStr = intent.getStringExtra("OFF_WORK_TIME");
        location_view_new.setUpTextLabel(startAddr);
        location_view_new.setDownTextLabel(endAddr);
        date_view_new.setTextLabel(departureTime);
        // A request with no return time shows a placeholder label instead of an empty one.
        if (TextUtils.isEmpty(offWorkTimeStr)) {
            offWorkTime.setTextLabel("暂无");
        } else {
            offWorkTime.setTextLabel(offWorkTimeStr);

        }
        commit.setText(com.base.app.R.string.cancel_request);
    }

    private void initCreateViews() {
        setTitleText(getResources().getString(com.base.app.R.string.apply_new_line));
        location_view_new.setUp_Title("输入家庭地址");
        location_view_new.setDown_Title("输入公司地址");
        location_view_new.setUp_Hint("请输入搜索关键字");
        location_view_new.setDown_Hint("请输入搜索关键字");
        showRemindDialog();
        commit.setText(com.base.app.R.string.commit_right_now);
    }

    private void showRemindDialog() {
        if (!pref_.newRouteRemind().get()) {
            // The flag is saved before showing, so the new-route reminder appears only on the
            // first visit.
            pref_.newRouteRemind().put(true);
            RemindDialog dialog = new RemindDialog(this, com.base.app.R.drawable.new_route_remind_image);
            dialog.show();
        }
    }

    @Click
    void commit() {
        if (TextUtils.isEmpty(prepareRouteReuqestId)) {
            passengerId = pref_.userId().get();
            // The times are read from the pickers at submit time, not when they are picked.
            departureTime = date_view_new.getTime();
            offWorkTimeStr = offWorkTime.getTime();
            // An address counts as missing only when latitude, longitude and text are all empty.
            // Any address picked through the picker sets all three together.
            if (startLat.equals("") && startLng.equals("") && startAddr.equals("")) {
                showToast("请选择家的地址");
            } else if (endLat.equals("") && endLng.equals("") && endAddr.equals("")) {
                showToast("请选择公司地址");
            } else if (departureTime.equals("")) {
                showToast("请选择上班时间");
            } else if (offWorkTimeStr.equals("")) {
                showToast("请选择下班时间");
            } else if (TextUtils.equals(startAddr, endAddr)) {
                showToast("家庭地址和公司地址不能相同");
            } else {
                showProgressDialog("数据提交中...");
                PostApplyNewLineModel model = new PostApplyNewLineModel();
                model.datas.departureTime = departureTime;
                model.datas.endAddr = endAddr;
                model.datas.endLat = endLat;
                model.datas.endLng = endLng;
                // The city comes from the application's current city at submit time, not from the
                // picked addresses.
                model.datas.cityCode = PandaApplication.currentCity().cityCode;
                model.datas.passengerId = passengerId;
                model.datas.startAddr = startAddr;
                model.datas.startLat = startLat;
                model.datas.startLng = startLng;
                model.datas.returnDepartureTime = offWorkTimeStr;
                fc.getAllLineFinder(FinderType.APPLY_NEW_LINE_FIND).findApplyNewLine(model, this);
            }
        } else {
            showProgressDialog("取消申请中...");
            PostCancelNewLineModel model = new PostCancelNewLineModel();
            model.datas.prepareRouteReuqestId = prepareRouteReuqestId;
            fc.getAllLineFinder(FinderType.CANCEL_NEW_LINE).calcelNewLineRequest(model, this);
        }


    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {

        // Both branches close the progress dialog opened in commit before handling the answer.
        switch (type) {
            case FinderType.APPLY_NEW_LINE_FIND:
                dismissProgressDialog();
                JsonApplyNewLineModel model = (JsonApplyNewLineModel) obj;
                // A reply can arrive here and still be refused, in which case its message is shown
                // as a toast.
                if (model.success) {
                    Intent intent = new Intent(this, ApplyNewLineResultActivity.class);
                    intent.putExtra("RESULT", "success");
                    // The route list is passed as a Serializable extra; ApplyNewLineResultActivity
                    // reads it back under "ROUTES" and treats null as no suggested routes.
                    intent.putExtra("ROUTES", (Serializable) model.results.routes);
                    startActivity(intent);
                } else {
                    showToast(model.msg);
                }

                break;
            case FinderType.CANCEL_NEW_LINE:
                dismissProgressDialog();
                JsonBaseModel cmodel = (JsonBaseModel) obj;
                if (cmodel.success) {
                    showToast("取消申请成功");
                    // RESULT_OK lets the screen that opened this one know that the request was
                    // cancelled.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(cmodel.msg);
                }
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        switch (type) {
            case FinderType.APPLY_NEW_LINE_FIND:
                dismissProgressDialog();
                JsonBaseModel jbm = (JsonBaseModel) obj;
                showToast(jbm.msg);
                break;
            case FinderType.CANCEL_NEW_LINE:
                dismissProgressDialog();
                JsonBaseModel cancelModel = (JsonBaseModel) obj;
                showToast(cancelModel.msg);
                break;

        }
    }

    /**
     * Result of the home-address picker. The picker returns the place name as "POI" and its
     * coordinates as a LatLonPoint under "POI_POSITION", which are stored as strings by string
     * concatenation.
     */
    @OnActivityResult(LocationView.TYPE_UP)
    void typeHVNew(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            if (data != null) {
                startAddr = data.getStringExtra("POI");
                LatLonPoint fromLatlng = data.getParcelableExtra("POI_POSITION");
                startLat = fromLatlng.getLatitude() + "";
                startLng = fromLatlng.getLongitude() + "";
                location_view_new.setUpText(startAddr);
            }
        }
    }

    /**
     * Same as the home handler, but fills the work address fields and the lower label.
     */
    @OnActivityResult(LocationView.TYPE_DOWN)
    void typeCVNew(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            if (data != null) {
                endAddr = data.getStringExtra("POI");
                LatLonPoint fromLatlng = data.getParcelableExtra("POI_POSITION");
                endLat = fromLatlng.getLatitude() + "";
                endLng = fromLatlng.getLongitude() + "";
                location_view_new.setDownText(endAddr);
            }
        }
    }

    @Override
    public void onClickIKnow() {
        finish();
    }


    @ViewById
    IconTextVeiw serviceMobile;


    @ViewById
    TextView serviceChat;

    @Click
    void serviceChat() {
        // Chat needs a login: with no stored login id the user is sent to the login screen.
        // Otherwise the chat opens with the service account read from manifest meta-data and a
        // chat account built from the login id.
        String loginAccount = pref_.loginId().get();
        if (TextUtils.isEmpty(loginAccount)) {
            LoginActivity_.intent(this).start();
        } else {
            String serviceAccount = AndroidUtil.getMetaValue(this, "com.pridatra.service.account");
            startActivity(new Intent(this, ChatActivity.class)
                    .putExtra("serviceId", serviceAccount)
                    .putExtra("title", "客服咨询")
                    .putExtra("currentUserId", CommonUtils.getChatAccount(loginAccount))
                    .putExtra("currentUserPw", "YOUR_CHAT_PASSWORD"));
        }
    }

    /**
     * Created on first use and then reused, so later taps show the same dialog.
     */
    ActionSheetDialog mDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serviceMobile:
                showActionsheetDialog();
                break;
        }

    }

    private void showActionsheetDialog() {
        if (mDialog == null) {
            // The sheet's buttons report their choice through their view tag. Only tag "1" dials
            // the service number, and any other tag just closes the dialog.
            mDialog = new ActionSheetDialog(this, R.layout.confirm_action_sheet_dialog, getString(com.base.app.R.string.about_us_call), new View.OnClickListener() {
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    mDialog.dismiss();
                    if (tag.equals("1")) {
                        // The CALL action can fail when no dialer exists or the permission is
                        // missing; the exception is caught and a toast is shown instead of
                        // crashing.
                        try {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + getString(com.base.app.R.string.service_number)));
                            startActivity(intent);
                        } catch (Exception e) {
                            showToast("没有拨打电话的程序或者没有权限");
                        }
                    }
                }
            });
        }
        mDialog.show();
    }

}
