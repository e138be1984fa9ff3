// Stand-in for the old WeChat SDK (payment, not served here): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 is success, -2 is cancelled by the user. */
    public int errCode;
    public String errStr;

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr + "}";
    }
}
