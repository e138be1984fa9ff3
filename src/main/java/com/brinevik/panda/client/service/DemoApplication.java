/*
 * Application subclass that publishes itself through static fields when the process starts. It
 * then initialises the shared chat SDK helper, whose chat id it reports as the current user name.
 */
package com.brinevik.panda.client.service;

import android.app.Application;
import android.content.Context;

public class DemoApplication extends Application {

    public static Context applicationContext;
    private static DemoApplication instance;

    public static ServiceHXSDKHelper hxSDKHelper = new ServiceHXSDKHelper();

    public final String PREF_USERNAME = "username";

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are assigned before hxSDKHelper.onInit runs.
        applicationContext = this;
        instance = this;
        hxSDKHelper.onInit(applicationContext);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static DemoApplication getInstance() {
        return instance;
    }

    /**
     * 获取当前登陆用户名
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

}
