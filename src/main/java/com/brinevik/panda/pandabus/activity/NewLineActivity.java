/*
 * Form for reporting a new bus line. The user enters a route name, a phone number and a
 * description, and the right title button posts them through BusRequestHelper under the UCD
 * action, adding the current location when one is known. The reply arrives as a local broadcast
 * handled by receiverUCD, which is registered in init and unregistered in onDestroy.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.app.util.AndroidUtil;
import com.google.gson.JsonParser;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.post.PostBusReportModel;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

public class NewLineActivity extends BusBaseActivity {


    private EditText newLineRouteName;
    private EditText newLinePhone;
    private EditText newLinedDescribe;


    /**
     * Listens for UCD replies on the local broadcast manager and closes the form once a reply
     * passes BusRequestHelper.results.
     */
    private BroadcastReceiver receiverUCD = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 提交成功：提示服务器的消息并关闭
            if (BusRequestHelper.results(NewLineActivity.this, intent) == null) return;
            // The message shown is the msg field of the JSON text carried in the intent's json
            // extra.
            PBToast.showShortToast(NewLineActivity.this,
                    JsonParser.parseString(intent.getStringExtra("json")).getAsJsonObject().get("msg").getAsString());
            finish();
        }
    };

    @Override
    protected void init() {
        // init sets the layout, so it must run before findViews looks up the fields.
        setContentView(R.layout.activity_new_line);
        setTitleText("报告新线路");
        setRightText(com.base.app.R.string.commit);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverUCD, new IntentFilter(BusRequestHelper.UCD));
    }

    @Override
    protected void findViews() {
        newLineRouteName = (EditText) findViewById(R.id.newLineRouteName);
        newLinedDescribe = (EditText) findViewById(R.id.newLinedDescribe);
        newLinePhone = (EditText) findViewById(R.id.newLinePhone);

        // Pre-fills the phone with the stored mobile number when there is one; the user can still
        // edit it.
        if (!TextUtils.isEmpty(BusSharePre.getUserMobile())) {
            newLinePhone.setText(BusSharePre.getUserMobile());
        }
    }

    @Override
    public void onRight() {
        final String routeName = newLineRouteName.getText().toString();
        final String phone = newLinePhone.getText().toString();
        // Checks run in order: route name, then phone. A toast names the first missing one, and
        // the report is sent only when both are filled, with the location when there is one.
        if (TextUtils.isEmpty(routeName)) {
            PBToast.showShortToast(this, "请输入新线路编号");
        } else if (TextUtils.isEmpty(phone)) {
            PBToast.showShortToast(this, "请输入手机号码");
        } else {
            PostBusReportModel model = new PostBusReportModel();
            model.datas.routeName = routeName;
            // The description is optional and may be sent empty.
            model.datas.detail = newLinedDescribe.getText().toString();
            model.datas.phone = phone;
            // Without a location, the coordinates keep whatever values PostBusReportModel starts
            // with.
            if (PandaApplication.currentLocation != null) {
                model.datas.lat = PandaApplication.currentLocation.getLatitude();
                model.datas.lng = PandaApplication.currentLocation.getLongitude();
            }
            BusRequestHelper.send(this, BusRequestHelper.UCD, model);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverUCD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard for the route name field each time the screen resumes; onPause hides
        // it again.
        AndroidUtil.softInputShowImplicit(this, newLineRouteName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtil.softInputStateHidden(this, newLineRouteName);
    }


}
