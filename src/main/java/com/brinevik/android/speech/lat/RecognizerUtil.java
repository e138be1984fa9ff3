/*
 * Holds one dictation dialog. The constructor creates it, start reapplies the settings and shows
 * it, and onDestroy dismisses it. Set the result listener before calling start.
 */
package com.brinevik.android.speech.lat;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * 语音听写：用讯飞的听写对话框识别一段话，结果交给 setRecognizerDialogListener 设置的监听。
 */
public class RecognizerUtil {
    private static String TAG = RecognizerUtil.class.getSimpleName();

    private RecognizerDialog mIatDialog;

    public RecognizerUtil(Context context) {
        mIatDialog = new RecognizerDialog(context, new InitListener() {
            @Override
            public void onInit(int code) {
                // The init code is only logged, so a failed init does not stop start from showing
                // the dialog.
                Log.d(TAG, "RecognizerDialog init() code = " + code);
            }
        });
    }

    public void setRecognizerDialogListener(RecognizerDialogListener listener) {
        mIatDialog.setListener(listener);
    }

    public void start() {
        setParam();
        mIatDialog.show();
    }

    private void setParam() {
        // Clearing PARAMS first drops settings from any earlier run, so each start uses exactly
        // the set below.
        mIatDialog.setParameter(SpeechConstant.PARAMS, null);
        mIatDialog.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIatDialog.setParameter("result_type", "json");
        mIatDialog.setParameter("language", "zh_cn");
        mIatDialog.setParameter("accent", "mandarin");
        // 不要标点
        mIatDialog.setParameter("asr_ptt", "0");
    }

    public void onDestroy() {
        mIatDialog.dismiss();
    }
}
