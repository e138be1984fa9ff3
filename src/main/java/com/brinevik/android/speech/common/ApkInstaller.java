/*
 * Asks the user, in a dialog over the given activity, whether to fetch the missing speech
 * component. On confirmation it opens the component's page in the app store.
 */
package com.brinevik.android.speech.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 未安装讯飞语音组件时提示安装，确定后打开应用市场的下载页。
 */
public class ApkInstaller {
    private Activity mActivity;

    public ApkInstaller(Activity activity) {
        mActivity = activity;
    }

    public void install() {
        new AlertDialog.Builder(mActivity)
                .setMessage("检测到您未安装语音组件，是否前往下载？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.iflytek.speechcloud"));
                        // The store page opens in its own task rather than on top of this
                        // activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
