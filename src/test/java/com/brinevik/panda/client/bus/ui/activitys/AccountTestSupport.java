/*
 * Helpers shared by the account screen tests. startBackend launches a BackendServer, points the
 * app's request and upload URLs at it through system properties, and wipes the process-wide state:
 * the current city, the in-memory user data, the chat login and the saved-address table.
 * stopBackend undoes those properties. signedIn registers a user with the same request models the
 * app posts, then writes that identity into Prefs_, so screens built afterwards find a logged-in
 * user. The screen helpers drive Robolectric activities. click drains the main looper after each
 * tap, next checks and builds the activity a tap started, and waitFor polls a condition while
 * idling the looper.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.rest.HttpConnectRest;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonGetAddressModel;
import com.brinevik.panda.client.bus.model.json.JsonLoginModel;
import com.brinevik.panda.client.bus.model.json.JsonRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostAddressGetModel;
import com.brinevik.panda.client.bus.model.post.PostLoginModel;
import com.brinevik.panda.client.bus.model.post.PostRegisterModel;
import com.brinevik.panda.client.bus.model.post.PostSmsCodeModel;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.easemob.chat.EMChatManager;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the account tests share: the backend replacement with a fresh app state, a user, screen steps. */
public class AccountTestSupport {
    /**
     * Login id used by signedIn and by tests that need the registered user's number.
     */
    public static final String MOBILE = "13912345678";
    /**
     * Every account made by registerOnServer gets this password, whatever the mobile, and signedIn
     * stores the same value in Prefs_.
     */
    public static final String PWD = "abc123";

    /** Starts the replacement and points the app (requests, avatar upload) at it; city Dalian. */
    public static BackendServer startBackend() throws Exception {
        // The URL that server.url() returns here is the base for both properties below.
        BackendServer server = BackendServer.start(0);
        // These properties are set for each test and cleared in stopBackend, so every startBackend
        // must be paired with a stopBackend.
        System.setProperty("orderbus.backend.url", server.url());
        System.setProperty("orderbus.upload.url", server.url() + "/upload");
        SupportCityEntity dl = new SupportCityEntity();
        dl.cityCode = "dl";
        dl.cityName = "大连市";
        dl.latitude = 38.914;
        dl.longitude = 121.614;
        // City code "dl" is the one AddressActivityTest passes to AddressDao.findAllAddress.
        PandaApplication.setCurrentCity(dl);
        DataMemeryInstance.getInstance().cleanUserData();
        EMChatManager.getInstance().logout();
        // Deletes every saved-address row for all users, so address counts in a test start from
        // zero.
        new AddressDao(RuntimeEnvironment.getApplication()).getDao().deleteBuilder().delete();   // the database helper outlives a test
        return server;
    }

    public static void stopBackend(BackendServer server) {
        server.stop();
        System.clearProperty("orderbus.backend.url");
        System.clearProperty("orderbus.upload.url");
    }

    /** Registers 张三 over the app's own request models (so the session is this device's) and signs in here. */
    public static String signedIn(BackendServer server) throws Exception {
        // The password registered here is PWD, the same one put into Prefs_ below, so stored and
        // server credentials agree.
        String id = registerOnServer(server, MOBILE, "张三");
        new Prefs_(RuntimeEnvironment.getApplication()).edit().userId().put(id).loginId().put(MOBILE)
                .username().put("张三").loginPwd().put(PWD).apply();
        return id;
    }

    public static String registerOnServer(BackendServer server, String mobile, String name) throws Exception {
        PostSmsCodeModel sms = new PostSmsCodeModel();
        sms.datas.registTel = mobile;
        // The SMS-code request must come first, so that server.smsCode(mobile) has a code to hand
        // out for the registration; its response is not read.
        HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), sms);
        PostRegisterModel reg = new PostRegisterModel();
        reg.datas.loginId = mobile;
        reg.datas.loginPwd = PWD;
        reg.datas.name = name;
        reg.datas.gender = 1;
        reg.datas.checkCode = server.smsCode(mobile);
        JsonRegisterModel r = HttpConnectRest.getGson().fromJson(
                HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), reg), JsonRegisterModel.class);
        // A refused registration fails the test, with the server's msg as the failure text.
        assertTrue(r.msg, r.success);
        return r.results.passengerId;
    }

    /**
     * Returns the parsed reply without asserting, so callers can check both accepted and refused
     * logins.
     */
    public static JsonLoginModel loginOnServer(String mobile, String pwd) throws Exception {
        PostLoginModel m = new PostLoginModel();
        m.datas.loginId = mobile;
        m.datas.loginPwd = pwd;
        return HttpConnectRest.getGson().fromJson(HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), m),
                JsonLoginModel.class);
    }

    /**
     * Reads the addresses the server holds for a passenger id, for comparison with the app's local
     * table.
     */
    public static JsonGetAddressModel addressesOnServer(String id) throws Exception {
        PostAddressGetModel m = new PostAddressGetModel();
        m.datas.passengerId = id;
        return HttpConnectRest.getGson().fromJson(HttpConnectRest.httpPostWithJSON(Dictionarys.rootUrl(), m),
                JsonGetAddressModel.class);
    }

    /** Taps viewId on from and starts the screen it asked for, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, int viewId, Class<T> expected) {
        click(from, viewId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume with the intent the tap
        // produced.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure message names the missing view by its resource entry name, not its number.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller asserts.
        idle();
    }

    /**
     * No idle here, unlike click.
     */
    public static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the most recent toast is compared, so a later toast can replace the awaited one before
     * it is seen.
     */
    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Idles the main looper while the app's background work (requests) goes on, up to 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 1500 rounds, each idling the looper, testing the condition, then sleeping 20 ms:
        // about 30 s of sleep before giving up.
        for (int i = 0; i < 1500; i++) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The latest toast text goes into the failure, since the screens report request errors
        // that way.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
