/*
 * Opens MainActivity with a menuItem extra that picks the hosted fragment: 0 for the user centre
 * and 2 for all lines. It checks which activity each entry starts. The helpers build the activity,
 * idle the main looper, then click a view and read the class of the next started intent. Logged
 * out, every listed entry except myMore leads to LoginActivity_. Signed in through
 * RegisteredPassenger against the inherited server, the same entries open their own screens, and
 * the score mall opens CreditActivity only after an asynchronous step.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.base.app.activity.WebViewActivity_;
import com.brinevik.panda.client.bus.ui.fragment.AllLineFragment_;
import com.brinevik.panda.client.bus.ui.fragment.UserCenterFragment_;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity hosting the user centre (menuItem 0) and all lines (menuItem 2); the user centre's
 * entries logged out (all but "more" open the login) and signed in (each opens its screen).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {
	private static MainActivity_ open(int menuItem) {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
				MainActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication()).menuItem(menuItem).get()).setup().get();
		// Idling runs work posted to the main thread, such as the fragment commit, so the fragment
		// lookup and title checks see the finished state.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment hosted(MainActivity_ main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
	}

	/**
	 * getNextStartedActivity consumes the intent, so consecutive calls each check their own
	 * launch; a click that starts nothing leaves null and getComponent then throws.
	 */
	private static String opened(MainActivity_ main, int entry) {
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutEveryUserCentreEntryButMoreOpensTheLogin() {
		MainActivity_ main = open(0);
		assertTrue(hosted(main) instanceof UserCenterFragment_);
		assertEquals("个人中心", ((TextView) main.findViewById(R.id.mainTitleName)).getText().toString());
		assertEquals("立即登录", ((TextView) main.findViewById(R.id.nickName)).getText().toString());
		// All nine entries share one loop because each must lead to the login; myMore is checked
		// separately because it opens without one.
		for (int entry : new int[] { R.id.myWallet, R.id.orders, R.id.myLine, R.id.mySetting, R.id.address,
				R.id.user_info_layout, R.id.myScore, R.id.message, R.id.myScoreMall }) {
			assertEquals(LoginActivity_.class.getName(), opened(main, entry));
		}
		assertEquals(MoreActivity_.class.getName(), opened(main, R.id.myMore));
	}

	@Test
	public void signedInTheUserCentreEntriesOpenTheirScreens() throws Exception {
		RegisteredPassenger.signIn(server, "13800008888");
		final MainActivity_ main = open(0);
		assertEquals(MyWalletActivity_.class.getName(), opened(main, R.id.myWallet));
		assertEquals(MyOrderActivity_.class.getName(), opened(main, R.id.orders));
		assertEquals(AttentionActivity_.class.getName(), opened(main, R.id.myLine));
		assertEquals(SettingActivity_.class.getName(), opened(main, R.id.mySetting));
		assertEquals(AddressActivity_.class.getName(), opened(main, R.id.address));
		assertEquals(AccountSettingActivity_.class.getName(), opened(main, R.id.user_info_layout));
		assertEquals(UserMessageActivity_.class.getName(), opened(main, R.id.message));
		// The mall starts its screen only after work that does not finish inside the click, so the
		// loop peeks without consuming until a CreditActivity intent is queued, then the next line
		// takes it.
		main.findViewById(R.id.myScoreMall).performClick();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				Intent next = shadowOf(main).peekNextStartedActivity();
				return next != null && CreditActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		Intent mall = shadowOf(main).getNextStartedActivity();
		assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());
		// The url extra must start with the url of the server this test started.
		assertTrue(mall.getStringExtra("url").startsWith(server.url()));
	}

	@Test
	public void menuItemTwoHostsAllLinesWithThePurchaseNotice() {
		MainActivity_ main = open(2);
		assertTrue(hosted(main) instanceof AllLineFragment_);
		assertEquals("全部线路", ((TextView) main.findViewById(R.id.mainTitleName)).getText().toString());
		// On the all-lines page the title bar's right button opens the web view whose title extra
		// is checked below.
		main.findViewById(R.id.titleRightBtn).performClick();
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity_.class.getName(), notice.getComponent().getClassName());
		assertEquals("购票须知", notice.getStringExtra("title"));
	}
}
