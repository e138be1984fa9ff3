/*
 * Presses the settings switch twice and checks both the push service state and the alarmBusArrive
 * preference after each press.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.Prefs_;
import com.qy.common.widget.switchs.SwitchButton;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings: the switch turns the push service and the bus-arrival alarm off and on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class SettingActivityTest {
	@Test
	public void theSwitchTurnsPushAndTheArrivalAlarmOffAndOn() {
		// Push is resumed first so that the first press starts from the on state, whatever an
		// earlier test left.
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
		SettingActivity_ activity = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		Prefs_ prefs = new Prefs_(activity);
		SwitchButton button = (SwitchButton) activity.findViewById(R.id.settingSwitchBtn);

		// The first press should stop push and set the arrival alarm preference to false; the
		// second press restores both.
		button.performClick();
		assertTrue(JPushInterface.isPushStopped(activity));
		assertFalse(prefs.alarmBusArrive().get());

		button.performClick();
		assertFalse(JPushInterface.isPushStopped(activity));
		assertTrue(prefs.alarmBusArrive().get());
	}
}
