/*
 * Runs the city home, MainSylaTorActivity, through its startup paths. The location fix comes from
 * the system property amap.location; left unset, the home settles on 大连市. Other tests set it to a
 * city without custom bus, a city outside the database, or "0,0", and an @After hook clears it.
 * Each test waits with RegisteredPassenger.idleUntil for the asynchronous location, city match and
 * server answers, and reads the city from the title bar's right button. Further cases cover the
 * tiles logged out and signed in, a stored session the check rejects, and the result chain from
 * the location-error screen through the city chooser back to the home.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.app.activity.WebViewActivity_;
import com.base.app.dialog.NoticeDialog;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.activity.ChangeCityActivity;
import com.brinevik.panda.pandabus.activity.LocationErrorActivity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home: locate and match the city in the city database, banner and notice from the backend
 * replacement, the session check and unread badge, the tiles; and the branches when the city has no
 * custom bus, is not in the database, or cannot be found at all; the title bar's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSylaTorActivityTest extends BackendTest {
	/**
	 * Runs after every test, including those that never set the property; clearing an unset
	 * property does nothing.
	 */
	@After
	public void forgetTheFix() {
		System.clearProperty("amap.location");
	}

	/**
	 * The title's right button is where the locate-and-match result shows; it reads "选择城市" when no
	 * city was found.
	 */
	private static String city(Activity home) {
		return ((TextView) home.findViewById(R.id.titleRightBtn)).getText().toString();
	}

	/**
	 * One click, one consumed launch, as in the other home tests.
	 */
	private static String opened(Activity home, int tile) {
		home.findViewById(tile).performClick();
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theHomeLocatesDalianAndShowsTheBannerAndNotice() throws Exception {
		final MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		final ViewPager banner = (ViewPager) home.findViewById(R.id.adv_pager);
		// The two banner pages and the notice dialog are awaited together because either may
		// arrive first.
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2
						&& ShadowDialog.getLatestDialog() instanceof NoticeDialog;
			}
		});
		assertEquals("大连市", city(home));
		// The match is stored, not only displayed: the chosen city code and the current city's
		// supportCustomBus of 1 are checked as well.
		assertEquals("dl", BusSharePre.getChooseCityCode());
		assertEquals(1, PandaApplication.currentCity().supportCustomBus);
		assertEquals(2, banner.getAdapter().getCount());
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
	}

	@Test
	public void theTilesOpenTheirScreens() throws Exception {
		final MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return city(home).equals("大连市");
			}
		});
		// Logged out: the user head opens MainActivity_ at menuItem 0, while the ticket tile
		// further down leads to the login.
		home.findViewById(R.id.userHead).performClick();
		Intent user = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), user.getComponent().getClassName());
		assertEquals(0, user.getIntExtra("menuItem", -1));
		home.findViewById(R.id.mainCTBus).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("menuItem", -1));
		assertEquals(LoginActivity_.class.getName(), opened(home, R.id.mainCTBusTicket));
		home.findViewById(R.id.mainCTBusRecuit).performClick();
		// The url extra is compared exactly, so any change to the help page address breaks this
		// test.
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
		assertEquals("http://weixin.citybus.example/help/minibus.html", page.getStringExtra("url"));
		assertEquals(WebViewActivity_.class.getName(), opened(home, R.id.mainCTBusNewLine));
		assertEquals(WebViewActivity_.class.getName(), opened(home, R.id.mainCTBusMall));
		// Choosing shake while logged out shows a prompt toast and starts the login; both are
		// checked below.
		RegisteredPassenger.chooseFromMenu(home, "摇一摇");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSignedInPassengerSeesTheUnreadBadgeAndTheTicketTileAndMenuOpenTheirScreens() throws Exception {
		RegisteredPassenger.signIn(server, "13800006666");
		final MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				// The badge becomes visible only after the signed-in passenger's unread state is
				// loaded, so the wait covers both the city and the badge.
				return city(home).equals("大连市") && home.findViewById(R.id.badge).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, home.findViewById(R.id.badge).getVisibility());
		assertEquals(MyTicketActivity_.class.getName(), opened(home, R.id.mainCTBusTicket));
		RegisteredPassenger.assertTheMenuOpensShakeAndGroupChats(home, "13800006666");
	}

	@Test
	public void aSessionNoLongerValidLogsOut() throws Exception {
		final Prefs_ prefs = new Prefs_(RuntimeEnvironment.getApplication());
		// This stored session is one the home's session check rejects; the home then clears userId
		// to an empty string, which the wait polls for, and shows the toast asserted below.
		prefs.userId().put("404");
		prefs.loginId().put("13800007777");
		Robolectric.buildActivity(MainSylaTorActivity_.class).setup();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return prefs.userId().get().isEmpty();
			}
		});
		assertEquals("", prefs.userId().get());
		assertEquals("用户登录信息异常，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCityWithoutCustomBusOpensTheNotOpenScreen() throws Exception {
		// The fix gives two coordinates and a city name; this city has no custom bus, so the bus
		// tile opens the not-open screen instead of the line list.
		System.setProperty("amap.location", "41.8057,123.4315,沈阳市");
		final MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				return city(home).equals("沈阳市");
			}
		});
		home.findViewById(R.id.mainCTBus).performClick();
		Intent notOpen = shadowOf(home).getNextStartedActivity();
		assertEquals(NotOpenCityActivity.class.getName(), notOpen.getComponent().getClassName());
		// The TITLE extra carries the all-lines title; on the not-open screen the create-line
		// button still needs a login.
		assertEquals("全部线路", notOpen.getStringExtra("TITLE"));
		NotOpenCityActivity screen = Robolectric.buildActivity(NotOpenCityActivity.class, notOpen).setup().get();
		assertEquals(LoginActivity_.class.getName(), opened(screen, R.id.create_line_button));
	}

	@Test
	public void aCityOutsideTheDatabaseOpensTheCityChoice() throws Exception {
		System.setProperty("amap.location", "31.2304,121.4737,上海市");
		final MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		RegisteredPassenger.idleUntil(new RegisteredPassenger.Condition() {
			public boolean done() {
				// The chooser is started for result; peeking leaves the entry queued so the
				// assertion below can take it.
				ShadowActivity.IntentForResult next = shadowOf(home).peekNextStartedActivityForResult();
				return next != null && ChangeCityActivity.class.getName().equals(next.intent.getComponent().getClassName());
			}
		});
		assertEquals(ChangeCityActivity.class.getName(),
				shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void withNeitherAFixNorAChosenCityTheUserChoosesTheCity() throws Exception {
		// "0,0" gives no usable fix and no city name, and no city was chosen earlier, so the home
		// ends up starting the location-error screen for result.
		System.setProperty("amap.location", "0,0");
		MainSylaTorActivity_ home = Robolectric.buildActivity(MainSylaTorActivity_.class).setup().get();
		// The main looper is advanced 11 seconds at once, so the home's wait for a fix runs out
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Intent error = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LocationErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("选择城市", city(home));
		assertEquals(ChangeCityActivity.class.getName(), opened(home, R.id.mainCTBus));

		LocationErrorActivity errorScreen = Robolectric.buildActivity(LocationErrorActivity.class, error).setup().get();
		errorScreen.findViewById(R.id.locationErrorChooseCity).performClick();
		Intent choose = shadowOf(errorScreen).getNextStartedActivityForResult().intent;
		ChangeCityActivity chooser = Robolectric.buildActivity(ChangeCityActivity.class, choose).setup().get();
		// The second child of cusbus_layout is taken as 大连市, the city the home shows at the end.
		TextView dalian = (TextView) ((android.view.ViewGroup) chooser.findViewById(R.id.cusbus_layout)).getChildAt(1);
		dalian.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Activities built separately do not pass results to each other, so each result is
		// delivered by hand: chooser to error screen, which then finishes, and error screen to
		// home, which then shows the chosen city.
		shadowOf(errorScreen).receiveResult(choose, Activity.RESULT_OK, null);
		assertTrue(errorScreen.isFinishing());
		shadowOf(home).receiveResult(error, Activity.RESULT_OK, null);
		assertEquals("大连市", city(home));
	}
}
