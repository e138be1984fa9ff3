// Stand-in for the JPush SDK (push service, not served here): records what it is given, sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
    /** Broadcast actions, as the app's manifest registers its receiver for them. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extras of those broadcasts: a custom message's text, and the JSON the sender attached. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** A tag is letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|' or Chinese characters, up to 40 chars. */
    private static final Pattern VALID_TAG = Pattern.compile("^[\\u4e00-\\u9fa5\\w@!#$&*+=.|]{1,40}$");

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags;
    private static String resumedActivity;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void onResume(Context context) {
        resumedActivity = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedActivity = null;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /** Keeps only the tags that JPush accepts. */
    public static Set<String> filterValidTags(Set<String> tagSet) {
        Set<String> valid = new LinkedHashSet<String>();
        if (tagSet == null) {
            return valid;
        }
        for (String tag : tagSet) {
            if (tag != null && VALID_TAG.matcher(tag).matches()) {
                valid.add(tag);
            }
        }
        return valid;
    }

    /** Records the alias and tags (null clears them) and reports success (code 0) to the callback. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags, TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags;
        if (callback != null) {
            callback.gotResult(0, newAlias, newTags);
        }
    }

    /** What the app has set, for checks: the current alias (null when cleared). */
    public static String getAlias() {
        return alias;
    }

    /** What the app has set, for checks: the current tags (null when cleared). */
    public static Set<String> getTags() {
        return tags;
    }

    /** Whether init(Context) was called. */
    public static boolean isInitialized() {
        return initialized;
    }

    /** The activity last passed to onResume, or null after onPause. */
    public static String getResumedActivity() {
        return resumedActivity;
    }
}
