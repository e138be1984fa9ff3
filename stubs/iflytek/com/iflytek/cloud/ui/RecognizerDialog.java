// Stand-in for the iFlytek speech SDK (speech engine and microphone, not served here): the "listen"
// dialog. It hears the text in the system property iflytek.recognize.text (default "大连火车站") and
// gives it, on the main thread, as one result followed by an empty last result, in iFlytek's JSON form.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerDialogListener listener;
    private Runnable listening;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    /** Sets one parameter; "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public void setListener(RecognizerDialogListener l) {
        listener = l;
    }

    /** Starts listening; the results follow on the main thread. */
    public void show() {
        final String text = System.getProperty("iflytek.recognize.text", "大连火车站");
        listening = new Runnable() {
            @Override
            public void run() {
                listening = null;
                if (listener != null) {
                    listener.onResult(new RecognizerResult(result(1, false, text)), false);
                    listener.onResult(new RecognizerResult(result(2, true, null)), true);
                }
            }
        };
        handler.post(listening);
    }

    public boolean isShowing() {
        return listening != null;
    }

    public void dismiss() {
        if (listening != null) {
            handler.removeCallbacks(listening);
            listening = null;
        }
    }

    private static String result(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            if (text != null) {
                JSONObject cw = new JSONObject().put("sc", 0).put("w", text);
                ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
