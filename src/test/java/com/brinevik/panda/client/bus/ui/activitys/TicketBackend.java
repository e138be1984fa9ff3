package com.brinevik.panda.client.bus.ui.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.FreshApp;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.model.post.PostOrderTicketModel;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Test support for the line and ticket screens: a fresh process state (FreshApp), the backend
 * replacement on 127.0.0.1 (also serving the fetched files), Dalian as the current city, a passenger registered and logged in through the
 * app's own request models, a paid ticket, and waiting for background replies.
 */
public class TicketBackend {

    public static BackendServer start() throws Exception {
        FreshApp.reset();
        BackendServer server = BackendServer.start(0);
        System.setProperty("orderbus.backend.url", server.url());
        System.setProperty("orderbus.files.url", server.url());
        SupportCityEntity dalian = new SupportCityEntity();
        dalian.cityCode = "dl";
        dalian.cityName = "大连市";
        dalian.latitude = 38.914;
        dalian.longitude = 121.6147;
        dalian.supportCustomBus = 1;
        PandaApplication.setCurrentCity(dalian);
        return server;
    }

    /** The server's clock on the given day of 2026 and time (month 1-12). */
    public static void setNow(BackendServer server, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2026, month - 1, day, hour, minute);
        server.setNow(c.getTimeInMillis());
    }

    /** Registers the mobile with the SMS code the server issued and keeps the session as login does. */
    public static String logIn(Context context, BackendServer server, String mobile) throws Exception {
        String id = RegisteredPassenger.register(server, mobile);
        Prefs_ prefs = new Prefs_(context);
        prefs.edit().userId().put(id).loginId().put(mobile).username().put("乘客" + mobile.substring(7)).apply();
        return id;
    }

    /** A ticket of the type on the line between two stops, paid through the billing hook; its order number. */
    public static String buyPaid(BackendServer server, String passengerId, String routeId, String up, String down,
                                 String type) throws Exception {
        PostOrderTicketModel order = new PostOrderTicketModel();
        order.datas.passengerId = passengerId;
        order.datas.routeId = routeId;
        order.datas.upStopId = up;
        order.datas.downStopId = down;
        order.datas.ticketType = type;
        String no = post(order).getAsJsonObject("results").get("orderNumber").getAsString();
        server.markPaid(no);
        return no;
    }

    static JsonObject post(Object model) throws Exception {
        JsonObject reply = JsonParser.parseString(HttpConnectRest.httpPostWithJSON(
                System.getProperty("orderbus.backend.url"), model)).getAsJsonObject();
        if (!reply.get("success").getAsBoolean()) throw new AssertionError(reply.toString());
        return reply;
    }

    /** The last shown dialog still on screen that holds the view, or null. */
    public static Dialog dialogWith(int viewId) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        return found;
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition holds (background replies arrive on it), at most 30 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
