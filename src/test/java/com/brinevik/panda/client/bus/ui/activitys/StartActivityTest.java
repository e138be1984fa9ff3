/*
 * Starts StartActivity_ from a reset app state and follows where it leads, advancing the main
 * looper in simulated time past the splash's 2 s delay. On a first run it must fill the city table
 * with three rows and open the four guide pages, and the last page's button must open the home.
 * With firstLauncer set to false it must go to the home directly.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brinevik.panda.client.bus.FreshApp;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.dao.SupportCityDao;

import net.sylator.orderbusapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch: the splash copies the city database and after 2 s opens the guide pages on the first run
 * (the last page opens the home), the home straight away on later runs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void fresh() throws Exception {
		// The app state is reset before every test, and the first-run test relies on it for a
		// first launch.
		FreshApp.reset();
	}

	@Test
	public void firstRunShowsTheGuidePagesAndTheLastOneOpensTheHome() throws Exception {
		StartActivity_ start = Robolectric.buildActivity(StartActivity_.class).setup().get();
		assertEquals(3, new SupportCityDao(start).findAll().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LauncherActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		LauncherActivity_ launcher = Robolectric.buildActivity(LauncherActivity_.class, next).setup().get();
		ViewPager pager = (ViewPager) launcher.findViewById(R.id.mLauncherViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// The last page (index 3) is selected and the looper is run so that the pager builds it.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Clicks each built page whose first child is an ImageButton, which is how the last page's
		// button is reached.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			if (page.getChildCount() > 0 && page.getChildAt(0) instanceof ImageButton) page.getChildAt(0).performClick();
		}
		assertEquals(MainSylaTorActivity_.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void laterRunsGoStraightToTheHome() {
		// Setting this to false marks the launch as a later run.
		new Prefs_(RuntimeEnvironment.getApplication()).firstLauncer().put(false);
		StartActivity_ start = Robolectric.buildActivity(StartActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainSylaTorActivity_.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
