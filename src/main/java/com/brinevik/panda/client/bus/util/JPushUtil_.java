/*
 * Subclass that supplies JPushUtil's context and prefs and runs its two update methods on
 * BackgroundExecutor. Each getInstance_ call makes a new instance, and rebind swaps the context
 * and rebuilds prefs. Both overrides queue a task with id "update_jpush", the second with a 10000
 * ms delay, and run the parent method inside it, so the parent body runs off the caller's thread.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class JPushUtil_
    extends JPushUtil
{

    private Context context_;

    private JPushUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static JPushUtil_ getInstance_(Context context) {
        return new JPushUtil_(context);
    }

    private void init_() {
        prefs = new Prefs_(context_);
        rootContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updataJPush(final String routeName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_jpush", 0, "") {


            public void execute() {
                try {
                    JPushUtil_.super.updataJPush(routeName);
                } catch (Throwable e) {
                    // Exceptions from the task are passed to the default uncaught handler for the
                    // current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void updataJPushAfter60s(final String routeName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("update_jpush", 10000, "") {


            public void execute() {
                try {
                    JPushUtil_.super.updataJPushAfter60s(routeName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
