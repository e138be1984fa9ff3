// Stand-in for the Umeng update SDK (update service, not served here): progress of a package download.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int percent);

    /** result is 0 on failure, 1 on success; file is the downloaded package (null on failure). */
    void OnDownloadEnd(int result, String file);
}
