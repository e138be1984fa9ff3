package com.brinevik.panda.client.service;

import android.content.Context;

import com.brinevik.panda.client.service.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

/**
 * Sets up the customer-service chat (Easemob, "HX") for the application and tells who is signed in
 * to it.
 */
public class ServiceHXSDKHelper extends HXSDKHelper {

    /**
     * Keeps the application's context (both applications pass themselves). Returns false if the
     * helper was already set up, so a second call changes nothing.
     */
    public synchronized boolean onInit(Context context) {
        if (appContext != null) {
            return false;
        }
        appContext = context;
        return true;
    }

    /**
     * The chat account now signed in, or null.
     */
    public String getHXId() {
        return EMChatManager.getInstance().getCurrentUser();
    }
}
