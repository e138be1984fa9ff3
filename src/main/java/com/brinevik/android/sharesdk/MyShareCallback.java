package com.brinevik.android.sharesdk;

import android.view.View;

import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Hears how a share through PBShareUtil went: the platform's complete/error/cancel, and onStart
 * when the share panel opens with the platforms checked on it.
 */
public interface MyShareCallback extends PlatformActionListener {
    void onStart(View shareView, List<Object> checkPlatforms);
}
