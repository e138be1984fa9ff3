// Stand-in for the Umeng update SDK (update service, not served here): result of a check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus is one of UpdateStatus; updateResponse is null when there is no update. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
