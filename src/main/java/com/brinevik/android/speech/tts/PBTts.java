/*
 * Wraps one shared SpeechSynthesizer in a singleton that speaks text and forwards its begin and
 * completion events to a caller-supplied listener. getInstance builds the object once, and init
 * creates the synthesizer and the installer prompt. Each speak call first resets and reapplies
 * every synthesis parameter, then starts synthesis with this object as the SynthesizerListener.
 * onDestroy releases the synthesizer and clears the static instance, so the next getInstance
 * builds a fresh one.
 */
package com.brinevik.android.speech.tts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brinevik.android.speech.common.ApkInstaller;

public class PBTts implements SynthesizerListener {
    private static String TAG = PBTts.class.getSimpleName();
    /**
     * The single shared instance, set by getInstance and cleared only by onDestroy while it still
     * points at that object.
     */
    private static PBTts tts;

    private Context mContext;
    private SpeechSynthesizer mTts;
    ApkInstaller mInstaller;
    /**
     * Overwritten on every speak call, so the synthesizer callbacks reach only the listener from
     * the most recent call.
     */
    OnSpeakListener speakListener;
    private String voicer = "vixy";
    /**
     * Only "cloud" selects the online engine in setParam; any other value, including the default
     * "mix", maps to "auto".
     */
    private String mEngineType = "mix";

    /**
     * true sends rdn "2" and false sends rdn "1" in setParam, so a change here takes effect at the
     * next speak.
     */
    private boolean readAsDigit = true;

    public interface OnSpeakListener {
        /**
         * 开始播放时回调
         */
        void onSpeakBegin();

        /**
         * 播放结束时回调
         */
        void onSpeakComplete(SpeechError error);
    }

    /**
     * Later calls return the same instance; an Activity passed to them replaces the kept context
     * used for tips and the install prompt.
     */
    public static PBTts getInstance(Context context) {
        if (tts == null) {
            tts = new PBTts(context);
        } else if (context instanceof Activity && context != tts.mContext) {
            tts.mContext = context;
            tts.mInstaller = new ApkInstaller((Activity) context);
        }
        return tts;
    }

    private PBTts(Context context) {
        this.mContext = context;
        // init casts the context to Activity, so the first getInstance call must pass an Activity.
        init();
    }

    public void init() {
        // Readiness is reported to mTtsInitListener, where a nonzero code only shows a toast, so a
        // later speak can still fail with its own error code.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        mInstaller = new ApkInstaller((Activity) mContext);
    }

    /**
     * 设置阿拉伯数字读法
     *
     * @param readMode 0,直接读数字  1,按照数值读
     */
    public void setNumberReadMode(int readMode) {
        // Any value other than 1, such as 0 or 5, falls through to the digit-by-digit branch.
        if (readMode == 1) { //按数值读
            readAsDigit = false;
        } else { //直接读数字
            readAsDigit = true;
        }
    }

    public void speak(String speakText, OnSpeakListener speakListener) {
        // 设置参数
        setParam();
        // The listener is stored before startSpeaking so that callbacks for this utterance find it
        // already in place.
        this.speakListener = speakListener;
        int code = mTts.startSpeaking(speakText, PBTts.this);
        // A nonzero return means synthesis did not start: 21001 opens the installer prompt, any
        // other code is shown in a toast, and the listener is not called from here.
        if (code != 0) {
            if (code == 21001) {
                //未安装则跳转到提示安装页面
                mInstaller.install();
            } else {
                showTip("语音合成失败,错误码: " + code);
            }
        }
    }

    public void stop() {
        mTts.stopSpeaking();
    }

    public boolean isSpeaking() {
        return mTts.isSpeaking();
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // Clearing "params" above drops values from earlier calls, so everything below is set
            // again on each speak; the two branches differ only in engine_type and send the same
            // voicer.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
        } else {
            mTts.setParameter("engine_type", "auto");
            // 设置本地合成发音人
            mTts.setParameter("voice_name", voicer);
        }
        //设置合成语速
        mTts.setParameter("speed", "70");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "100");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存格式和路径
        mTts.setParameter("audio_format", "pcm");
        // The audio is written as PCM to one fixed file under external storage, so each speak
        // replaces the previous tts.pcm.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/PBSpeech/tts.pcm");

        // rdn: 阿拉伯数字合成方式
        if (readAsDigit) {
            mTts.setParameter("rdn", "2");
        } else {
            mTts.setParameter("rdn", "1");
        }
    }

    private void showTip(final String str) {
        // Uses mContext, which getInstance may have swapped for a newer Activity.
        Toast.makeText(mContext, str, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSpeakBegin() {
        Log.i(TAG, "onSpeakBegin");
        speakListener.onSpeakBegin();
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onCompleted(SpeechError error) {
        Log.i(TAG, "onCompleted" + error);
        // The error is passed on as received, so callers tell success from failure by it.
        speakListener.onSpeakComplete(error);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    public void onDestroy() {
        mTts.stopSpeaking();
        mTts.destroy();
        // The identity check keeps an older instance's onDestroy from clearing a newer shared
        // instance.
        if (tts == this) {
            tts = null;
        }
    }
}
