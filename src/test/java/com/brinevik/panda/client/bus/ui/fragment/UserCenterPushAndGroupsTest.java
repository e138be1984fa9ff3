/*
 * Robolectric test that a login through LoginActivity sets the push alias, that the user centre's
 * group chat entry starts GroupsActivity, and that logging out through the action sheet clears the
 * alias. The server comes from BackendTest, and RegisteredPassenger prepares the account and polls
 * the looper. The steps depend on each other: login first, then the user centre, then logout.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.BackendTest;
import com.brinevik.panda.client.bus.ui.activitys.LoginActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainActivity_;
import com.brinevik.panda.client.bus.ui.activitys.RegisteredPassenger;
import com.brinevik.panda.client.service.activity.GroupsActivity;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push alias follows the login (LoginActivity) and the user centre's log out; the user
 * centre's group chat entry opens the group list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class UserCenterPushAndGroupsTest extends BackendTest {
	@Test
	public void loginSetsThePushAliasTheGroupsOpenAndLogoutClearsIt() throws Exception {
		final String mobile = "13800006666";
		// The account for this mobile has to be on the server before the login screen submits it.
		RegisteredPassenger.signIn(server, mobile);
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumber)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		// The alias follows the asynchronous login answer, so the looper is idled until it matches
		// the mobile.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return mobile.equals(JPushInterface.getAlias());
			}
		});
		assertEquals(mobile, JPushInterface.getAlias());

		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
				MainActivity_.intent(RuntimeEnvironment.getApplication()).menuItem(0).get()).setup().get();
		// routeChat is the user centre's group chat entry; the test only checks which activity it
		// starts.
		main.findViewById(R.id.routeChat).performClick();
		assertEquals(GroupsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.logOut).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((LinearLayout) sheet.findViewById(R.id.action_dialog_title).getParent()).getChildAt(1).performClick();
		assertNull(JPushInterface.getAlias());
	}
}
