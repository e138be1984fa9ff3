// Stand-in for the Umeng update SDK (update service, not served here): check and download result codes.
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;

    public static final int DOWNLOAD_COMPLETE_FAIL = 0;
    public static final int DOWNLOAD_COMPLETE_SUCCESS = 1;
}
