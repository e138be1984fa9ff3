/*
 * Lets a passenger sign up for a recruiting bus line. The screen shows the line name and stops
 * from the detail model cached in DataMemeryInstance.apply_model, and commit sends the chosen
 * boarding and alighting stops through the FinderController. A successful reply opens the share
 * screen and then runs onClickIKnow, which marks the line enrolled in the cached detail map and in
 * the cached list before closing. A failed reply shows the server message and closes the screen.
 * createView must run before either callback, because both success paths read the model field it
 * fills.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.text.TextUtils;

import com.base.app.activity.BaseActivity;
import com.base.app.finder.FinderCallBack;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.controller.FinderController;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostApplyRecruitModel;
import com.brinevik.panda.client.bus.ui.dialog.IKnowDialogFragment;
import com.brinevik.panda.client.bus.ui.views.ApplyRecruitInformationView;
import com.brinevik.panda.client.bus.util.ActivityFinish;
import com.brinevik.panda.client.bus.util.Prefs_;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_apply_recruit)
public class ApplyRecruitActivity extends BaseActivity implements FinderCallBack,
        IKnowDialogFragment.onClickIKnowListener {

    @Bean
    FinderController fc;

    @Extra
    String routeId;

    @Pref
    Prefs_ pref;

    @ViewById
    ApplyRecruitInformationView ar_infor_view;

    /**
     * Holds the same object as DataMemeryInstance.apply_model once createView runs, so setting
     * isEnrolled through either reference changes one record.
     */
    JsonRecruitLineDetailModel model;

    @AfterViews
    void createView() {
        ActivityFinish.getInstance().add(this);
        setTitleText(com.base.app.R.string.apply);
        // Reads the detail cached by the previous screen; if apply_model were null, the next line
        // would fail when it reads results.
        model = DataMemeryInstance.getInstance().apply_model;
        ar_infor_view.bind(model.results.routeName,
                model.results.routeStops);

    }

    @Click
    void commit() {
        // Both stops are required, and the boarding stop is checked first, so each tap shows at
        // most one toast.
        if (TextUtils.isEmpty(ar_infor_view.getUpStopId())) {
            showToast("请选择上车站点");
        } else if (TextUtils.isEmpty(ar_infor_view.getDownStopId())) {
            showToast("请选择下车站点");
        } else {
            // The progress dialog stays up until one of the two callbacks dismisses it.
            showProgressDialog("数据提交中...");
            // This local model hides the detail field and only carries the request body.
            PostApplyRecruitModel model = new PostApplyRecruitModel();
            model.datas.downStopId = ar_infor_view.getDownStopId();
            model.datas.upStopId = ar_infor_view.getUpStopId();
            model.datas.routeId = routeId;
            // The passenger id comes from stored preferences, not from the cached line.
            model.datas.passengerId = pref.userId().get();
            // Passing this sends the reply to onFindDataCallBack or onFailedCallBack.
            fc.getAllLineFinder(FinderType.APPLY_RECRUIT_FIND).findApplyRecruit(model,this);
        }

    }

    @Override
    protected void onActivityFinish() {

    }

    @Override
    public void onFindDataCallBack(int code, Object status) {
        dismissProgressDialog();
        // The reply is cast to the base reply type; its success flag decides between the share
        // screen and a toast with the server message.
        JsonBaseModel model = (JsonBaseModel) status;
        if (model.success) {
            DataMemeryInstance.getInstance().apply_model.results.isEnrolled = true;
            // this.model is needed because the local reply variable hides the field; the title
            // uses the line's first and last stop names.
            String shareTeamMsg = getShareTitle(this.model.results.startStopName, this.model.results.endStopName);
            ShareSignLineActivity_.intent(ApplyRecruitActivity.this)
                    .imageResource(com.base.app.R.drawable.ic_sign_up_success)
                    .textResource("报名成功")
                    .startStop(this.model.results.startStopName)
                    .startTime(this.model.results.startStopTime)
                    .endStop(this.model.results.endStopName)
                    .endTime(this.model.results.endStopTime)
                    .passStops(getPassStop())
                    .showMyTicket(false)
                    .shareTitle(shareTeamMsg)
                    .shareType(1)
                    .start();
            // Runs right after the share screen starts, so the enrolled state is cached and this
            // screen finishes without waiting for a dialog.
            onClickIKnow();
        } else {
            showToast(model.msg);
        }
    }

    private String getShareTitle(String start, String end) {
        String msg = "我" + "报名了" + start + "-" + end + "的班车线路，顺路的小伙伴快来加入吧！";
        return msg;
    }


    /**
     * 获取经过的站点，以-为分割
     */
    private String getPassStop() {
        if (model == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (JsonRouteStopModel stop : model.results.routeStops) {
            sb.append(stop.stopName)
                    .append(" - ");
        }
        // Each name adds a trailing " - " of 3 characters, which is cut off: stops A and B build
        // "A - B - " of length 8, and substring(0, 5) leaves "A - B". With no stops the builder is
        // empty and the result is "".
        return sb.length() >= 3 ? sb.substring(0, sb.length() - 3) : "";
    }

    @Override
    public void onFailedCallBack(int code, Object status) {
        dismissProgressDialog();
        JsonBaseModel jbm = (JsonBaseModel)status;
        showToast(jbm.msg);
        // When msgCode is 2034, the cached detail is still marked enrolled before the screen
        // closes; any other failure leaves the flag unchanged.
        if (jbm.msgCode == 2034) {
            DataMemeryInstance.getInstance().apply_model.results.isEnrolled = true;
        }
        finish();
    }

    @Override
    public void onClickIKnow() {
        //缓存该路线已报名
        model.results.isEnrolled = true;
        // Stores the updated detail under routeId, so a later lookup of this line sees isEnrolled
        // set.
        DataMemeryInstance.getInstance().recruitLineDetails.put(routeId, model);

        //列表中修改已报名状态 (the list is cached only once the recruiting lines were shown)
        if (DataMemeryInstance.getInstance().recruiteLineListData != null) {
            // Every list entry whose id equals routeId is flagged, so the list shows the new state
            // without reloading.
            for (JsonRecruitLineListRoutes recruitLine : DataMemeryInstance.getInstance().recruiteLineListData.results.routes) {
                if (recruitLine.id.equals(routeId)) {
                    recruitLine.isEnrolled = true;
                }
            }
        }
        finish();
    }
}
