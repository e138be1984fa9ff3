// Stand-in for the old WeChat SDK (payment, not served here): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Turns an intent sent back by WeChat into a call on the handler; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
