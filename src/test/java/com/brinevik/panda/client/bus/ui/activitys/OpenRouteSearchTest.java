/*
 * Tests the open-line search screen: searching by places and by line number, searching from a
 * position fix that has no address, and the two ways out of an empty result. Each search opens a
 * result activity from the intent that the search screen started. The result screen's adapter
 * fills asynchronously, so each check idles until rows appear. searchNumber types into whichever
 * number-search fragment the screen holds and opens the result screen that it starts.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.base.app.R;
import com.brinevik.panda.client.bus.FreshApp;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.fragment.RouteLineNameSearchFragment;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Search of open lines: by boarding and alighting place or by line number; when
 * nothing is found, the ways on to recruiting lines and to a new-line application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class OpenRouteSearchTest extends NewLineScreensBase {

	@Test
	public void searchOpenLinesByPlacesAndByNumber() throws Exception {
		ActivityController<OpenRouteSearchActivity> search = launch(OpenRouteSearchActivity.class, null);
		// The boarding field shows the current-position label only once a location fix is in, so
		// the wait keeps the search from starting earlier.
		idleUntil(() -> "当前位置".equals(text(search.get().getWindow().getDecorView(), R.id.searchFrom)));
		search.get().findViewById(R.id.searchFrom).performClick();
		pickPlace(search, "中山广场", 38.9214, 121.6443);
		search.get().findViewById(R.id.searchTo).performClick();
		pickPlace(search, "星海广场", 38.8794, 121.5852);
		search.get().findViewById(R.id.searchButton).performClick();
		final RouteLineSearchResultActivity_ byPlaces = open(RouteLineSearchResultActivity_.class, next(search.get()));
		// The result list loads after the screen opens, so the check idles until the adapter has
		// rows.
		idleUntil(() -> byPlaces.adapter.getCount() > 0);
		// For these two places the first route returned is D3.
		assertEquals("D3", byPlaces.adapter.getItem(0).routeName);
		tapRow((ListView) byPlaces.findViewById(R.id.searchList), 0);
		Intent line = next(byPlaces);
		assertEquals(LineDetailActivity_.class.getName(), line.getComponent().getClassName());

		// The same search activity is reused for the number search, so its fragment still holds
		// the number field.
		final RouteLineSearchResultActivity_ byNumber = searchNumber(search, "D1");
		idleUntil(() -> byNumber.adapter.getCount() > 0);
		// Searching by "D1" is expected to match exactly one line.
		assertEquals(1, byNumber.adapter.getCount());
		assertEquals("D1", byNumber.adapter.getItem(0).routeName);
	}

	@Test
	public void aFixWithoutAnAddressStillSearchesFromTheCurrentPosition() throws Exception {
		SupportCityEntity dalian = PandaApplication.currentCity();
		// FreshApp.reset() drops the kept fix.
		FreshApp.reset(); // no fix kept from an earlier test: the device locates now
		// The city is read before the reset and set again after it, so the search still runs in
		// the same city.
		PandaApplication.setCurrentCity(dalian);
		// The property gives a fix as "latitude,longitude" with no city.
		System.setProperty("amap.location", "38.914,121.6147"); // no city named: the fix has no address
		try {
			ActivityController<OpenRouteSearchActivity> search = launch(OpenRouteSearchActivity.class, null);
			idleUntil(() -> "当前位置".equals(text(search.get().getWindow().getDecorView(), R.id.searchFrom)));
			search.get().findViewById(R.id.searchTo).performClick();
			pickPlace(search, "星海广场", 38.8794, 121.5852);
			search.get().findViewById(R.id.searchButton).performClick();
			// The latest toast is part of the failure message, so an error toast that stopped the
			// search would show when the assertion fails.
			assertEquals("latest toast: " + ShadowToast.getTextOfLatestToast(),
					RouteLineSearchResultActivity_.class.getName(), next(search.get()).getComponent().getClassName());
		} finally {
			// Clearing the property in finally keeps this fix from reaching later tests, even when
			// the assertion fails.
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void nothingFoundLeadsToRecruitingLinesOrANewLine() throws Exception {
		ActivityController<OpenRouteSearchActivity> search = launch(OpenRouteSearchActivity.class, null);
		idleUntil(() -> search.get().findViewById(R.id.searchNumberButton) != null);
		search.get().findViewById(R.id.searchNumberButton).performClick();
		// An empty number is refused with a toast before any search is started.
		assertEquals("请输入班线编号", ShadowToast.getTextOfLatestToast());

		final RouteLineSearchResultActivity_ none = searchNumber(search, "X9");
		// searchLineEmptyLayout appears only once the search for "X9" has come back with nothing.
		idleUntil(() -> shown(none.findViewById(R.id.searchLineEmptyLayout)));
		none.findViewById(R.id.waitOpenRoute).performClick();
		assertEquals(AllRecruitLineActivity_.class.getName(), next(none).getComponent().getClassName());
		none.findViewById(R.id.newRoute).performClick();
		// Both buttons on the empty layout start screens, and each assertion reads the intent that
		// its own click started.
		assertEquals(ApplyNewLineActivity_.class.getName(), next(none).getComponent().getClassName());
	}

	private RouteLineSearchResultActivity_ searchNumber(ActivityController<OpenRouteSearchActivity> search, String number) {
		// Only the RecruitLineNameSearchFragment receives the number; other fragments of the
		// screen are skipped.
		for (Fragment f : search.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof RouteLineNameSearchFragment) {
				((EditText) f.getView().findViewById(R.id.searchNumber)).setText(number);
				f.getView().findViewById(R.id.searchNumberButton).performClick();
			}
		}
		return open(RouteLineSearchResultActivity_.class, next(search.get()));
	}
}
