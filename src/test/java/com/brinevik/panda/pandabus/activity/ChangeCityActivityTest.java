package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.widget.ListView;

import com.brinevik.panda.client.bus.FreshApp;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose city: a row of the list is stored as the chosen city (BusSharePre and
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
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 0);
		assertEquals("大连市", BusSharePre.getChooseCity());
		assertEquals("dl", BusSharePre.getChooseCityCode());
		assertEquals("38.914", BusSharePre.getChooseCityLat());
		assertEquals(1, BusSharePre.getSupportCbusCity());
		assertTrue(BusSharePre.getHasChooseCityHand());
		assertEquals("dl", PandaApplication.currentCity().cityCode);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}
}
