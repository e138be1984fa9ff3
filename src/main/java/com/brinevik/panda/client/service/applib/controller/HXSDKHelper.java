package com.brinevik.panda.client.service.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's front to the customer-service chat (Easemob, "HX"): the one helper the application
 * sets up (ServiceHXSDKHelper), and its notifier of new chat messages.
 */
public class HXSDKHelper {

    private static HXSDKHelper me;

    protected Context appContext;

    private final Notifier notifier = new Notifier();

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * The status-bar notice of new chat messages.
     */
    public class Notifier {

        static final int NOTIFY_ID = 341;

        /**
         * Clears the notice once the user is on a chat screen.
         */
        public void reset() {
            if (appContext != null) {
                ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
            }
        }
    }
}
