// Stand-in for the Easemob chat SDK (chat sign-in, not served here): result of a call.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
