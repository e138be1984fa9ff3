/*
 * Base for the Robolectric screen tests. Before each test it makes Dalian the current city, with
 * no place change and no known location, and signs in user u1 through the generated preferences. A
 * subclass may call startServer to run a BackendServer and publish its address in a system
 * property. After each test dropCaches stops that server, closes the database helper and nulls the
 * static preference and broadcast-manager singletons, so the next test builds them again. The
 * static helpers drive the main looper and read views.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Dalian chosen, user "u1" signed in; process-wide caches (database helper, preferences) dropped after each test.
 */
public abstract class BusTestBase {

    /**
     * The city object is built field by field and then given to setCurrentCity. hasChangePlace and
     * the location are reset afterwards on the current city so a test cannot inherit a place
     * chosen by an earlier test.
     */
    @Before
    public void cityAndUser() throws Exception {
        SupportCityEntity dalian = new SupportCityEntity();
        dalian.cityCode = "dl";
        dalian.cityName = "大连市";
        dalian.latitude = 38.914;
        dalian.longitude = 121.6147;
        PandaApplication.setCurrentCity(dalian);
        PandaApplication.currentCity().hasChangePlace = false;
        PandaApplication.currentLocation = null;
        new Prefs_(RuntimeEnvironment.getApplication()).edit().userId().put("u1").loginId().put("13800000000").apply();
    }

    /** The backend replacement, for the tests that start it. */
    protected BackendServer server;

    /**
     * Port 0 lets the system pick a free port. The property is cleared in dropCaches only when
     * this method ran.
     */
    protected void startServer() {
        server = BackendServer.start(0);
        System.setProperty("orderbus.backend.url", server.url());
    }

    @After
    public void dropCaches() throws Exception {
        if (server != null) {
            server.stop();
            System.clearProperty("orderbus.backend.url");
        }
        if (PandaDatabaseHelper.getHelper() != null) {
            PandaDatabaseHelper.getHelper().close();
        }
        // Nulling these static fields means the next test's preferences are created again against
        // its own application instance.
        for (String name : new String[]{"sharedPreferences", "prefs_"}) {
            Field f = BusSharePre.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance"); // receivers of this test's screens
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Runs only the main-looper work that is due now; delayed work needs idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's delayed work for ms milliseconds of clock time. */
    static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.titleName)).getText().toString();
    }

    /**
     * The title bar's right view wraps the actual button, pb_button, which receives the click.
     */
    static void clickRight(Activity activity) {
        View right = activity.findViewById(R.id.right);
        right.findViewById(R.id.pb_button).performClick();
    }
}
