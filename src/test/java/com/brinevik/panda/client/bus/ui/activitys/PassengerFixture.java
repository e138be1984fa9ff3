/*
 * Sets up a passenger for UI tests. The constructor starts a BackendServer and points the app's
 * backend, files and notice addresses at it through system properties. It then sets Dalian as the
 * current city, clears in-memory user data, registers the passenger and stores the returned id as
 * the logged-in userId. order and payFromWallet post the same models the screens post. stop() must
 * run after each test to stop the server and clear the properties. waitFor and started let tests
 * idle the main looper until background answers arrive.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.base.app.application.Session;
import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.post.PostOrderTicketModel;
import com.brinevik.panda.client.bus.model.post.PostWalletPayModel;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;


import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A passenger signed up on the backend replacement (started here), logged in as the app keeps it
 * (prefs userId), in Dalian; and helpers to let the app's background work come back.
 */
public class PassengerFixture {
    /**
     * Each fixture has its own server, which stop() shuts down.
     */
    public final BackendServer server;
    public final String passengerId;

    public PassengerFixture(String mobile) throws Exception {
        // The server's address is read back through url(), so no fixed port is assumed.
        server = BackendServer.start(0);
        // All three addresses point at the same server, and stop() clears the same three
        // properties.
        System.setProperty("orderbus.backend.url", server.url());
        System.setProperty("orderbus.files.url", server.url());
        System.setProperty("orderbus.notice.url", server.url());
        SupportCityEntity city = new SupportCityEntity();
        city.cityCode = "dl";
        city.cityName = "大连市";
        PandaApplication.setCurrentCity(city);
        // In-memory user data is cleared so that nothing from an earlier passenger reaches this
        // one.
        DataMemeryInstance.getInstance().cleanUserData();

        passengerId = RegisteredPassenger.register(server, mobile);
        // The registered id is written to the preferences under userId, the value the app reads as
        // the logged-in user.
        new Prefs_(Session.mContext).userId().put(passengerId);
    }

    /** A new ticket order (line 1001 from its first to its last stop), kept as BuyTicketActivity keeps it. */
    public JsonOrderTicketModel order(String ticketType) throws Exception {
        PostOrderTicketModel m = new PostOrderTicketModel();
        m.datas.passengerId = passengerId;
        m.datas.routeId = "1001";
        m.datas.ticketType = ticketType;
        // The reply is parsed with the app's own Gson, so it fails in the same way the app would
        // on a reply it cannot read.
        JsonOrderTicketModel order = HttpConnectRest.getGson().fromJson(post(m), JsonOrderTicketModel.class);
        // The backend's msg becomes the assertion message when an order is refused.
        assertTrue(order.msg, order.success);
        // The order is stored on the memory singleton, where the pay screens read it.
        DataMemeryInstance.getInstance().orderTicket = order;
        return order;
    }

    /** Pays the order from the wallet, as OrderPayActivity does. */
    public void payFromWallet(String orderNumber) throws Exception {
        PostWalletPayModel m = new PostWalletPayModel();
        m.datas.passengerId = passengerId;
        m.datas.orderNumber = orderNumber;
        String reply = post(m);
        // Success is checked by looking for "success":true in the raw JSON reply rather than by
        // parsing it.
        assertTrue(reply, reply.contains("\"success\":true"));
    }

    public String post(Object model) throws Exception {
        return HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), model);
    }

    public void stop() {
        server.stop();
        System.clearProperty("orderbus.backend.url");
        System.clearProperty("orderbus.files.url");
        System.clearProperty("orderbus.notice.url");
    }

    /** Idles the main looper until the condition holds (background requests and their answers), up to 30 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The loop tries up to 1500 times with a 20 ms sleep, which is about 30 s plus the time
        // spent idling.
        for (int i = 0; i < 1500; i++) {
            // The looper is idled before each check, so a condition that already holds returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Callable<Boolean> started(final Activity a, final Class<?> next) {
        return () -> {
            // Peeking leaves the intent queued, so a later getNextStartedActivity still returns
            // it.
            Intent i = shadowOf(a).peekNextStartedActivity();
            // A null intent, or one for another class, keeps the wait going.
            return i != null && next.getName().equals(i.getComponent().getClassName());
        };
    }
}
