/*
 * Provides a base activity for bus screens: after the parent's setup it runs the subclass hooks
 * init and then findViews, optionally setting the layout first. It also offers helpers for the
 * current city code, starting another activity, and loading a drawable across API levels.
 */
package com.brinevik.panda.pandabus.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.base.app.activity.BaseActivity;
import com.brinevik.panda.client.bus.PandaApplication;

public abstract class BusBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
        this.findViews();
    }

    /**
     * Sets the layout before init and findViews so both hooks can find views in it; with the
     * one-argument onCreate the subclass must already have a layout in place by the time findViews
     * runs.
     */
    protected void onCreate(Bundle savedInstanceState, int contentView) {
        super.onCreate(savedInstanceState);
        this.setContentView(contentView);
        this.init();
        this.findViews();
    }

    protected abstract void init();

    /**
     * find views
     */
    protected abstract void findViews();

    @Override
    protected void onActivityFinish() {

    }

    protected String getCityCode() {
        return PandaApplication.currentCity().cityCode;
    }

    public static void startBusActivity(Activity context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Override
    public void onRight() {
        super.onRight();
    }

    public Drawable getDrawableResource(int drawableId) {
        // SDK_INT above 20 means API 21 or later, where the two-argument getDrawable resolves
        // theme attributes against this activity's theme; older releases only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT > 20) {
            return getResources().getDrawable(drawableId, getTheme());
        } else {
            return getResources().getDrawable(drawableId);
        }
    }
}
