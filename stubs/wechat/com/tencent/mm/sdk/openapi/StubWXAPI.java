// Stand-in for the old WeChat SDK (payment, not served here): the WeChat handle. A payment request
// is answered at once, the way WeChat answers: it opens <app package>.wxapi.WXPayEntryActivity with
// the result, which handleIntent turns back into a PayResp for the activity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class StubWXAPI implements IWXAPI {
    static final String EXTRA_TYPE = "wxapi_stub_resp_type";
    static final String EXTRA_ERR_CODE = "wxapi_stub_resp_errcode";
    static final String EXTRA_ERR_STR = "wxapi_stub_resp_errstr";
    static final String EXTRA_PREPAY_ID = "wxapi_stub_resp_prepayid";

    static final int ERR_OK = 0;
    static final int ERR_USER_CANCEL = -2;

    private final Context context;
    private String appId;

    StubWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String id) {
        appId = id;
        return true;
    }

    /** WeChat counts as installed unless the system property wechat.installed is "false". */
    @Override
    public boolean isWXAppInstalled() {
        return !"false".equals(System.getProperty("wechat.installed"));
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || !(req instanceof PayReq)) {
            return false;
        }
        PayReq pay = (PayReq) req;
        Intent intent = new Intent();
        String pkg = context.getPackageName();
        intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(EXTRA_TYPE, pay.getType());
        intent.putExtra(EXTRA_ERR_CODE, WXAPIFactory.paid ? ERR_OK : ERR_USER_CANCEL);
        intent.putExtra(EXTRA_ERR_STR, WXAPIFactory.paid ? "" : "user cancelled");
        intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }
}
