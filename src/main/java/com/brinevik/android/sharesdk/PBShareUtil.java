package com.brinevik.android.sharesdk;

import android.content.Context;

import org.json.JSONObject;

import cn.sharesdk.onekeyshare.MyShareContentCustomize;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Shares a web page through ShareSDK's one-key share panel. The params hold title, titleUrl,
 * url, text and imageUrl.
 */
public class PBShareUtil {
    private Context context;

    public PBShareUtil(Context context) {
        this.context = context;
    }

    public void shareWebpage(JSONObject params, MyShareCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(params.optString("title"));
        oks.setTitleUrl(params.optString("titleUrl"));
        oks.setText(params.optString("text"));
        oks.setUrl(params.optString("url"));
        oks.setImageUrl(params.optString("imageUrl"));
        oks.setShareContentCustomizeCallback(new MyShareContentCustomize());
        oks.setCallback(callback);
        oks.show(context);
    }
}
