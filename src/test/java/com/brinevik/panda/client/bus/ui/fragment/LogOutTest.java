/*
 * Robolectric test that logs in from MainActivity's user centre and then logs out, checking stored
 * prefs, the push alias, the chat library's current user and the user-centre views. setUp and
 * tearDown start and stop the backend from AccountTestSupport around the test, and that class's
 * static helpers (next, type, click, waitFor, text, idle, app) drive the screens. Logging out only
 * means something after the login steps, so the order inside the test matters.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import static com.brinevik.panda.client.bus.ui.activitys.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.brinevik.panda.client.bus.ui.activitys.LoginActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainActivity_;
import com.brinevik.panda.client.bus.util.CommonUtils;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.easemob.chat.EMChatManager;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Log out from the user centre: prefs cleared, push alias and chat sign-in dropped. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    @Test
    public void logInFromUserCentreThenLogOut() throws Exception {
        // The account has to exist on the server before the login screen submits its credentials.
        registerOnServer(server, MOBILE, "张三");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(app()).menuItem(0).get()).setup();
        MainActivity_ main = controller.get();
        // With no one logged in, tapping the user-info row is expected to start LoginActivity_,
        // which the test then fills in.
        LoginActivity_ login = next(main, R.id.user_info_layout, LoginActivity_.class);
        type(login, R.id.phoneNumber, MOBILE);
        type(login, R.id.password, PWD);
        click(login, R.id.loginBtn);
        waitForToast("登录成功");
        // The push alias is set after the asynchronous login answer, so the test polls for it
        // instead of asserting at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MOBILE.equals(JPushInterface.getAlias());
            }
        });
        assertEquals(CommonUtils.getChatAccount(MOBILE), EMChatManager.getInstance().getCurrentUser());
        // Pausing and resuming makes the user centre read the new login state and show the
        // nickname.
        controller.pause().resume();
        assertEquals("张三", text(main, R.id.nickName));

        click(main, R.id.logOut);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();   // tag 1: 确定
        // The logout work runs on the main looper, so it has to drain before prefs and libraries
        // are checked.
        idle();
        Prefs_ prefs = new Prefs_(app());
        assertEquals("", prefs.userId().get());
        assertEquals("", prefs.username().get());
        // loginId survives logout, while userId and username are reset to empty.
        assertEquals(MOBILE, prefs.loginId().get());
        assertNull(JPushInterface.getAlias());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // The nickname slot falls back to the login prompt, and the logout button hides.
        assertEquals(app().getString(R.string.login_right_now), text(main, R.id.nickName));
        assertEquals(View.GONE, main.findViewById(R.id.logOut).getVisibility());
    }
}
