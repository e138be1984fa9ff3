// Stand-in for the iFlytek speech SDK (speech engine, not served here): engine start-up result.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 is success. */
    void onInit(int code);
}
