// Stand-in for the iFlytek speech SDK (speech engine, not served here): results of the recognizer dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
    /** isLast is true on the last piece of a recognition. */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
