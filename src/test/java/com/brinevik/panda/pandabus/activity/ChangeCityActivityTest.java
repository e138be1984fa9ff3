/*
 * Robolectric tests of the city chooser. It starts from FreshApp.reset rather than BusTestBase, so
 * no city or user is preset. One test picks a list row and checks the stored city, the current
 * city and the activity result. The other test checks that typing and then clearing the search
 * text before the delayed search runs leaves a single header.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brinevik.panda.client.bus.FreshApp;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose city: every supported city is listed under the header; a row of the list is stored as the chosen city (BusSharePre and
 * PandaApplication.setCurrentCity) and given back as RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCityActivityTest {

	@Before
	public void fresh() throws Exception {
		FreshApp.reset();
	}

	@Test
	public void choosingACityStoresItAndReturns() {
		ChangeCityActivity chooser = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.changeCityListView);
		// In the city-row assertion that follows, position 0 is the header, so position 1 is 北京市.
		assertEquals(4, list.getCount()); // the header and every supported city, by English name
		assertEquals("北京市", ((SupportCityEntity) list.getAdapter().getItem(1)).cityName);
		// Position 2, after the header and 北京市, is Dalian; the asserts below read back its name,
		// code "dl" and latitude 38.914 as text.
		list.performItemClick(null, 2, 0);
		assertEquals("大连市", BusSharePre.getChooseCity());
		assertEquals("dl", BusSharePre.getChooseCityCode());
		assertEquals("38.914", BusSharePre.getChooseCityLat());
		assertEquals(1, BusSharePre.getSupportCbusCity());
		assertTrue(BusSharePre.getHasChooseCityHand());
		assertEquals("dl", PandaApplication.currentCity().cityCode);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void textTypedAndClearedBeforeTheSearchRunsKeepsOneHeader() {
		ChangeCityActivity chooser = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
		ListView list = (ListView) chooser.findViewById(R.id.changeCityListView);
		EditText search = (EditText) chooser.findViewById(R.id.changeCitySearchBar);
		search.setText("大");
		search.setText("");
		// 600 ms of clock time lets the delayed search for the emptied text run; a second header
		// added by a stale search would make the count 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(4, list.getCount());
	}
}
