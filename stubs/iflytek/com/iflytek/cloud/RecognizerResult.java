// Stand-in for the iFlytek speech SDK (speech engine, not served here): one piece of recognized speech, as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /** {"sn":1,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"words"}]}]} */
    public String getResultString() {
        return resultString;
    }
}
