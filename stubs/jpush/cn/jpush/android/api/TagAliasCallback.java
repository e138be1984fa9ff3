// Stand-in for the JPush SDK (push service, not served here): result callback of setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 is success; alias and tags are the values that were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
