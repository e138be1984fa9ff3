// Stand-in for the iFlytek speech SDK (speech engine and device, not served here): "speaks" the text
// it is given without sound: on the main thread it reports begin, progress over the text and completion.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private Runnable speaking;
    private String lastText;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** Sets one parameter; "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    /** Starts speaking text, stopping any earlier text; returns 0. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        lastText = text;
        final int length = text == null ? 0 : text.length();
        speaking = new Runnable() {
            @Override
            public void run() {
                speaking = null;
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        };
        handler.post(speaking);
        return 0;
    }

    public void stopSpeaking() {
        if (speaking != null) {
            handler.removeCallbacks(speaking);
            speaking = null;
        }
    }

    public boolean isSpeaking() {
        return speaking != null;
    }

    /** The text last given to startSpeaking. */
    public String getLastText() {
        return lastText;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
