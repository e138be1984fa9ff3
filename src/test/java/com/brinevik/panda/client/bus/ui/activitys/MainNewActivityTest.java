/*
 * Reaches MainNewActivity the way the messages screen's back button does when built with
 * finishDirectly(false), then drives it. After signing in, the intent from the back click is used
 * to build the home. The home is then polled until its banner adapter holds two pages, after which
 * the title shows the located city. Each tile is checked by the class of the activity it starts,
 * one consumed intent per click through opened. The bus tile is checked by its menuItem extra of
 * 2, and the title menu by a shared RegisteredPassenger helper.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brinevik.panda.pandabus.activity.ICCardMainActivity;
import com.brinevik.panda.pandabus.activity.NavigationSearchActivity_;
import com.brinevik.panda.pandabus.activity.RouteSearchActivity_;
import com.brinevik.panda.pandabus.activity.StopSearchActivity_;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second home: reached from the messages screen when it is not to finish directly (as a push
 * opens it); it locates the city, shows the banner and its tiles and menu open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest extends BackendTest {
	/**
	 * Consumes one started intent per call, so tiles are clicked one at a time in the order
	 * asserted.
	 */
	private static String opened(MainNewActivity_ home, int tile) {
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void backFromTheMessagesOpensTheSecondHomeWhoseTilesOpenTheirScreens() throws Exception {
		RegisteredPassenger.signIn(server, "13800009999");
		// With finishDirectly(false) the back click is expected to start MainNewActivity_, as the
		// assertion below requires.
		UserMessageActivity_ messages = Robolectric.buildActivity(UserMessageActivity_.class,
				UserMessageActivity_.intent(RuntimeEnvironment.getApplication()).finishDirectly(false).get()).setup().get();
		messages.findViewById(R.id.back).performClick();
		Intent next = shadowOf(messages).getNextStartedActivity();
		assertEquals(MainNewActivity_.class.getName(), next.getComponent().getClassName());

		// Built from the very intent the back click produced, so any extras it carries reach the
		// home.
		final MainNewActivity_ home = Robolectric.buildActivity(MainNewActivity_.class, next).setup().get();
		final ViewPager banner = (ViewPager) home.findViewById(R.id.adv_pager);
		// Banner pages load asynchronously, so the wait is for an adapter holding exactly two of
		// them.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		});
		assertEquals("大连市", ((TextView) home.findViewById(R.id.titleRightBtn)).getText().toString());
		assertEquals(2, banner.getAdapter().getCount());
		// The custom bus tile is identified only by its menuItem extra, 2, which selects the
		// all-lines page.
		home.findViewById(R.id.mainCTBus).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("menuItem", -1));
		assertEquals(MyTicketActivity_.class.getName(), opened(home, R.id.mainCTBusTicket));
		assertEquals(ApplyNewLineActivity_.class.getName(), opened(home, R.id.mainCTBusNewLine));
		assertEquals(AllRecruitLineActivity_.class.getName(), opened(home, R.id.mainCTBusRecuit));
		assertEquals(SpecialLineActivity.class.getName(), opened(home, R.id.mainCTBusMall));
		assertEquals(RouteSearchActivity_.class.getName(), opened(home, R.id.mainBusRoute));
		assertEquals(StopSearchActivity_.class.getName(), opened(home, R.id.mainBusStop));
		assertEquals(NavigationSearchActivity_.class.getName(), opened(home, R.id.mainBusNavi));
		assertEquals(ICCardMainActivity.class.getName(), opened(home, R.id.mainBusIC));
		// Passes the same number that signed in, so the helper checks the menu against that
		// passenger.
		RegisteredPassenger.assertTheMenuOpensShakeAndGroupChats(home, "13800009999");
	}
}
