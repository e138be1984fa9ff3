/*
 * Starts the speech library with one parameter string: the APPID constant, an equals sign and the
 * key.
 */
package com.brinevik.android.speech.common;

import android.content.Context;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;

/**
 * 语音初始化：用应用的 key 创建讯飞的 SpeechUtility。
 */
public class SpeechUtils {

    public static void init(Context context, String key) {
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + key);
    }
}
