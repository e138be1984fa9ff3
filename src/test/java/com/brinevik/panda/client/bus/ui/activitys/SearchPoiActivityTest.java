/*
 * Drives SearchPoiActivity_ through the ways a place can be picked, each test opening a picker
 * centred on 38.914, 121.6147. Searches are watched through the picker's poiAdapter with
 * idleUntil, because their replies arrive on the main looper. A pick is checked through the
 * finishing activity's result intent, whose POI and POI_POSITION extras assertPicked reads.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.base.app.R;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.dao.AddressDao;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a place: by typed or spoken search over the places found, by the map's
 * centre and its pop-up, or from the saved addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class SearchPoiActivityTest extends NewLineScreensBase {

	/**
	 * Every test uses this same picker set-up; open starts the activity with this intent.
	 */
	private SearchPoiActivity_ openPicker() {
		Intent intent = SearchPoiActivity_.intent(RuntimeEnvironment.getApplication())
				.location(new LatLng(38.914, 121.6147)).titleText("选择上车地点").textHint("请输入上车地点")
				.showCommonAddress(true).get();
		return open(SearchPoiActivity_.class, intent);
	}

	@Test
	public void typedOrSpokenSearchPicksAPlace() throws Exception {
		final SearchPoiActivity_ picker = openPicker();
		((EditText) picker.findViewById(R.id.pb_search_bar_text)).setText("星海");
		idleUntil(() -> picker.poiAdapter.getCount() > 0);
		assertEquals("星海广场", picker.poiAdapter.getItem(0).getTitle());

		// The microphone tap is expected to take this text as the spoken keyword; the finally
		// block clears it so no later test inherits it.
		System.setProperty("iflytek.recognize.text", "中山广场");
		try {
			picker.findViewById(R.id.pb_search_bar_microphone).performClick();
			// The 星海 results are still listed, so a count above zero alone would pass too early;
			// the wait also needs the first title to have changed.
			idleUntil(() -> picker.poiAdapter.getCount() > 0 && "中山广场".equals(picker.poiAdapter.getItem(0).getTitle()));
		} finally {
			System.clearProperty("iflytek.recognize.text");
		}
		assertEquals("中山广场", ((EditText) picker.findViewById(R.id.pb_search_bar_text)).getText().toString());

		tapRow((ListView) picker.findViewById(R.id.poiList), 0);
		assertPicked(picker, "中山广场", 38.9214, 121.6443);
	}

	@Test
	public void theSameKeywordTypedAgainAfterClearingSearchesAgain() throws Exception {
		final SearchPoiActivity_ picker = openPicker();
		EditText keyword = (EditText) picker.findViewById(R.id.pb_search_bar_text);
		final View loading = picker.findViewById(R.id.pb_search_bar_loading);
		keyword.setText("星海");
		idleUntil(() -> picker.poiAdapter.getCount() > 0);
		picker.findViewById(R.id.pb_search_bar_del).performClick();
		// The list must be empty before retyping, so results seen afterwards can only come from
		// the second search for the same keyword.
		idleUntil(() -> picker.poiAdapter.getCount() == 0);
		keyword.setText("星海");
		// Results alone are not enough: the loading indicator must also have gone, which the check
		// below asserts.
		idleUntil(() -> picker.poiAdapter.getCount() > 0 && !shown(loading));
		assertEquals("the loading indicator goes off", View.GONE, loading.getVisibility());
		assertTrue("the places are listed again", picker.poiAdapter.getCount() > 0);
		assertEquals("星海广场", picker.poiAdapter.getItem(0).getTitle());
	}

	@Test
	public void aKeywordWithNoMatchEmptiesTheListAndSaysSo() throws Exception {
		final SearchPoiActivity_ picker = openPicker();
		EditText keyword = (EditText) picker.findViewById(R.id.pb_search_bar_text);
		keyword.setText("星海");
		idleUntil(() -> picker.poiAdapter.getCount() > 0);
		keyword.setText("月球基地");
		idleUntil(() -> shown(picker.findViewById(R.id.empty_message)));
		assertEquals(0, picker.poiAdapter.getCount());
		assertEquals("臣妾找不到，换个地址再试一次吧！", text(picker.getWindow().getDecorView(), R.id.empty_message));
	}

	@Test
	public void theMapCentrePopUpPicksThePlaceUnderIt() throws Exception {
		final SearchPoiActivity_ picker = openPicker();
		final View popup = picker.findViewById(R.id.search_location_address_layout);
		// The pop-up's place name is filled in only after the looper runs, so wait for the pop-up
		// to be shown with a non-empty name before reading it.
		idleUntil(() -> shown(popup) && !text(popup, R.id.search_location_name).isEmpty());
		String name = text(popup, R.id.search_location_name);
		assertTrue(text(popup, R.id.search_location_address).length() > 0);
		popup.performClick();
		assertTrue(picker.isFinishing());
		// Tapping the pop-up returns the place under the map centre in POI, the same extra that a
		// list pick uses.
		assertEquals(name, shadowOf(picker).getResultIntent().getStringExtra("POI"));
	}

	@Test
	public void theTrafficButtonTurnsTrafficOnAndOff() {
		View traffic = openPicker().findViewById(R.id.mapTraffic);
		traffic.performClick();
		// The button records its state in its view tag, toggling between on and off with each
		// click.
		assertEquals("on", traffic.getTag());
		traffic.performClick();
		assertEquals("off", traffic.getTag());
	}

	@Test
	public void aSavedAddressIsPickedFromTheMenu() throws Exception {
		String passengerId = signIn("13800002008");
		AddressEntity home = new AddressEntity();
		home.userId = passengerId;
		home.cityCode = "dl";
		home.name = "大连理工大学";
		home.detail = "辽宁省大连市甘井子区凌工路";
		home.lat = "38.8815";
		home.lng = "121.5281";
		// The address is saved under the signed-in passenger's id before the picker opens, so it
		// exists when the menu is built.
		new AddressDao(RuntimeEnvironment.getApplication()).insertAddress(home);

		SearchPoiActivity_ picker = openPicker();
		picker.findViewById(R.id.pb_button).performClick();
		// The menu opens as its own window; the last view the window manager holds is taken as the
		// newest pop-up.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(picker.getSystemService(Activity.WINDOW_SERVICE))).getViews();
		ListView menu = RegisteredPassenger.findList(windows.get(windows.size() - 1));
		// Item 0 is the one address saved above.
		menu.performItemClick(null, 0, 0);
		assertPicked(picker, "大连理工大学", 38.8815, 121.5281);
	}

	private static void assertPicked(Activity picker, String name, double lat, double lng) {
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(name, result.getStringExtra("POI"));
		LatLonPoint point = result.getParcelableExtra("POI_POSITION");
		// Coordinates are compared with a tolerance of 1e-6 degrees, so double rounding does not
		// fail the check.
		assertEquals(lat, point.getLatitude(), 1e-6);
		assertEquals(lng, point.getLongitude(), 1e-6);
	}
}
