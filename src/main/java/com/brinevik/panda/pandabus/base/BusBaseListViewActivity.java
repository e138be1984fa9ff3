/*
 * Adds a drawable loader to the list-view base activity that uses the themed getDrawable on API 21
 * and later, and the plain one before that.
 */
package com.brinevik.panda.pandabus.base;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.base.app.activity.BaseListViewActivity;

public abstract class BusBaseListViewActivity extends BaseListViewActivity {

    public Drawable getDrawableResource(int drawableId) {
        if (Build.VERSION.SDK_INT > 20) {
            return getResources().getDrawable(drawableId, getTheme());
        } else {
            return getResources().getDrawable(drawableId);
        }
    }
}
