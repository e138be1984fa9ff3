// Stand-in for the Umeng update SDK (update service, not served here): the update found by a check.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
    /** Size of the package in bytes, as text. */
    public String target_size;
    /** Where the package is fetched from: a local file path here. */
    public String path;
}
