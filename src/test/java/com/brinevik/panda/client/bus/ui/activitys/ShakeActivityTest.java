package com.brinevik.panda.client.bus.ui.activitys;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.brinevik.panda.client.bus.PandaApplication;
import com.nineoldandroids.animation.ValueAnimator;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake: a strong accelerometer reading vibrates, opens the two halves and drops in a voucher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class ShakeActivityTest {
	@Test
	public void aShakeVibratesAndShowsAVoucher() throws Exception {
		// nineoldandroids keeps its running animations per thread: drop any an earlier test left
		// running, or the new ones would wait for that test's (cleared) frame messages
		ValueAnimator.clearAllAnimations();
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShakeActivity_ activity = Robolectric.buildActivity(ShakeActivity_.class).setup().get();
		Field sounds = ShakeActivity.class.getDeclaredField("soundPoolMap"); // loaded on their own thread
		sounds.setAccessible(true);
		for (int i = 0; i < 1500 && ((Map<?, ?>) sounds.get(activity)).size() < 2; i++) {
			Thread.sleep(20);
		}
		View voucher = activity.findViewById(R.id.voucherLayout);

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 0.3f, 0.2f, SensorManager.GRAVITY_EARTH));
		assertEquals(View.INVISIBLE, voucher.getVisibility());

		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 18f, 3f, SensorManager.GRAVITY_EARTH));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[]{500, 200, 500, 200}, shadowOf(vibrator).getPattern());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, voucher.getVisibility());
	}

	private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build();
	}
}
