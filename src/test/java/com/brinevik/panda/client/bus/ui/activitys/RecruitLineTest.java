/*
 * Tests recruiting lines: the paged list, the detail screen (service chat, the stop map, sign-up
 * with the following share, then cancelling), and the search by places or by number, including the
 * way on to a new-line application. Screens are opened from the intents that the screens before
 * them started. Waits idle the looper until background answers change the views. searchNumber
 * drives the number-search fragment and checks that its intent is marked as a number search.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.R;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.ui.fragment.RecruitRouteNameSearchFragment;
import com.brinevik.panda.client.service.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recruiting lines: the paged list, a line's detail with service chat,
 * map, sign-up, share and cancel, and the search by places or by number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class RecruitLineTest extends NewLineScreensBase {
	@Test
	public void recruitingLinesComePageByPage() throws Exception {
		twelveLines("recruitLines", "Z");
		final AllRecruitLineActivity_ activity = open(AllRecruitLineActivity_.class, null);
		// The first page loads asynchronously, so the count is checked only once rows have
		// arrived.
		idleUntil(() -> activity.adapter.getCount() > 0);
		// Twelve lines exist, but only the first page of 10 is shown at first.
		assertEquals(10, activity.adapter.getCount());
		assertTrue(shown(activity.findViewById(R.id.recruitSearch)));

		pullUp((PullToRefreshListView) activity.findViewById(R.id.listView));
		idleUntil(() -> activity.adapter.getCount() > 10);
		assertEquals(12, activity.adapter.getCount());
		assertEquals("Z12", activity.adapter.getItem(11).name);
		// After the pull-up, 12 rows are shown, the last one is "Z12", and the kept list data
		// holds page 2.
		assertEquals(2, DataMemeryInstance.getInstance().recruiteLineListData.results.page);

		tapRow(((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView(), 0);
		Intent detail = next(activity);
		assertEquals(RecruiteLineDetailActivity_.class.getName(), detail.getComponent().getClassName());
		// Row 0 is route "2001", which the sign-up tests also use.
		assertEquals("2001", detail.getStringExtra("routeId"));
	}

	@Test
	public void signUpShareAndCancelALine() throws Exception {
		signIn("13800002001");
		Intent intent = RecruiteLineDetailActivity_.intent(RuntimeEnvironment.getApplication()).routeId("2001").get();
		final RecruiteLineDetailActivity_ detail = open(RecruiteLineDetailActivity_.class, intent);
		final TextView apply = (TextView) detail.findViewById(R.id.apply_text);
		// The apply button is enabled only after the detail has loaded, so waiting for that makes
		// the label check below reliable.
		idleUntil(apply::isEnabled);
		assertEquals("我要报名", apply.getText().toString());
		assertEquals("Z1", ((TextView) detail.findViewById(R.id.lineNumber).findViewById(R.id.text)).getText().toString());

		detail.findViewById(R.id.serviceChat).performClick();
		assertEquals(ChatActivity.class.getName(), next(detail).getComponent().getClassName());

		// A stop row opens the line's map, which draws the stops and centres the one tapped.
		((LinearLayout) detail.findViewById(R.id.lineDetailLayout)).getChildAt(1).performClick();
		final RecruitLineDetailMapActivity_ map = open(RecruitLineDetailMapActivity_.class, next(detail));
		// The exact latitude 38.963 means the camera has moved onto the tapped stop; the longitude
		// is then checked with a tolerance.
		idleUntil(() -> map.aMap.getCameraPosition().target.latitude == 38.963);
		assertEquals(121.594, map.aMap.getCameraPosition().target.longitude, 1e-9);

		apply.performClick();
		final ApplyRecruitActivity_ form = open(ApplyRecruitActivity_.class, next(detail));
		// The form is committed without edits.
		form.findViewById(R.id.commit).performClick();
		// The form finishes only after the sign-up is accepted.
		idleUntil(form::isFinishing);
		Intent share = next(form);
		assertEquals(ShareSignLineActivity_.class.getName(), share.getComponent().getClassName());
		// The share screen is told which success text to show through the "textResource" extra.
		assertEquals("报名成功", share.getStringExtra("textResource"));

		final ShareSignLineActivity_ shareScreen = open(ShareSignLineActivity_.class, share);
		shareScreen.findViewById(R.id.shareBtn).performClick();
		// The share screen finishes once sharing is done, so the success toast is read after that.
		idleUntil(shareScreen::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Back on the line it shows as signed up, and the sign-up can be cancelled.
		final RecruiteLineDetailActivity_ again = open(RecruiteLineDetailActivity_.class, intent);
		final TextView cancel = (TextView) again.findViewById(R.id.apply_text);
		// A fresh detail screen for the same route shows the signed-up state.
		assertEquals("取消报名", cancel.getText().toString());
		cancel.performClick();
		// Cancelling is asynchronous, so the test waits for the success toast before it checks
		// that the label has switched back.
		idleUntil(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我要报名", cancel.getText().toString());
	}

	@Test
	public void searchRecruitingLinesByPlacesAndByNumber() throws Exception {
		ActivityController<RecruitRouteSearchActivity> search = launch(RecruitRouteSearchActivity.class, null);
		// The boarding place starts as the current position, once the location fix is in.
		idleUntil(() -> "当前位置".equals(text(search.get().getWindow().getDecorView(), R.id.searchFrom)));
		search.get().findViewById(R.id.searchFrom).performClick();
		// pickPlace is given a name and its coordinates for each place.
		pickPlace(search, "泉水", 38.971, 121.618);
		search.get().findViewById(R.id.searchTo).performClick();
		pickPlace(search, "七贤岭", 38.8622, 121.5453);
		search.get().findViewById(R.id.searchButton).performClick();
		final RecruitSearchResultActivity_ byPlaces = open(RecruitSearchResultActivity_.class, next(search.get()));
		idleUntil(() -> byPlaces.adapter.getCount() > 0);
		assertEquals("Z1", byPlaces.adapter.getItem(0).name);
		tapRow((ListView) byPlaces.findViewById(R.id.searchList), 0);
		// The first row found by places is route "2001".
		assertEquals("2001", next(byPlaces).getStringExtra("routeId"));

		// The lowercase "z1" still finds "Z1", so the number search ignores case.
		RecruitSearchResultActivity_ byNumber = searchNumber(search, "z1");
		idleUntil(() -> byNumber.adapter.getCount() > 0);
		assertEquals("Z1", byNumber.adapter.getItem(0).name);

		// Nothing found: the way on is to apply for a new line.
		RecruitSearchResultActivity_ none = searchNumber(search, "X9");
		// newRouteLine is shown only once the search for "X9" has come back empty.
		idleUntil(() -> shown(none.findViewById(R.id.newRouteLine)));
		none.findViewById(R.id.newRouteLine).performClick();
		assertEquals(ApplyNewLineActivity_.class.getName(), next(none).getComponent().getClassName());
	}

	private RecruitSearchResultActivity_ searchNumber(ActivityController<RecruitRouteSearchActivity> search, String number) {
		// Only the RecruitRouteNameSearchFragment receives the number; other fragments are
		// skipped.
		for (Fragment f : search.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof RecruitRouteNameSearchFragment) {
				((EditText) f.getView().findViewById(R.id.searchNumber)).setText(number);
				f.getView().findViewById(R.id.searchNumberButton).performClick();
			}
		}
		Intent result = next(search.get());
		// The search screen marks a number search with the SEARCH_BY_NUMBER extra, so the result
		// screen can tell it from a search by places.
		assertTrue(result.getBooleanExtra("SEARCH_BY_NUMBER", false));
		return open(RecruitSearchResultActivity_.class, result);
	}
}
