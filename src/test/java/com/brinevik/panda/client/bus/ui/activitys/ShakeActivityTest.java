/*
 * Feeds accelerometer readings to ShakeActivity_ through the shadow SensorManager and checks the
 * vibrator pattern and the voucher view. shakeScreen builds every screen the same way: it clears
 * nineoldandroids animations, adds an accelerometer, starts the activity and waits for its two
 * sounds to load. The main looper is then advanced in simulated time with idleFor, so the delayed
 * steps after a shake run without real waiting.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shake: a strong accelerometer reading vibrates, opens the two halves and drops in a voucher;
 * closing the screen right after a shake stops it quietly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class ShakeActivityTest {
	@Test
	public void aShakeVibratesAndShowsAVoucher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShakeActivity_ activity = shakeScreen().get();
		View voucher = activity.findViewById(R.id.voucherLayout);

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A near-rest reading, with gravity on z and little on x and y, must not count as a shake,
		// so the voucher stays invisible.
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 0.3f, 0.2f, SensorManager.GRAVITY_EARTH));
		assertEquals(View.INVISIBLE, voucher.getVisibility());

		// An x of 18 counts as a shake and must start vibration with the pattern 500, 200, 500,
		// 200.
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 18f, 3f, SensorManager.GRAVITY_EARTH));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[]{500, 200, 500, 200}, shadowOf(vibrator).getPattern());

		// Three simulated seconds let the delayed steps after the shake finish, after which the
		// voucher is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, voucher.getVisibility());
	}

	@Test
	public void closingTheScreenRightAfterAShake() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ActivityController<ShakeActivity_> controller = shakeScreen();
		ShakeActivity_ activity = controller.get();

		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 18f, 3f, SensorManager.GRAVITY_EARTH));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// the title's back button, half a second after the shake
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		// Drives the lifecycle through pause, stop and destroy, so whatever the activity does in
		// those steps takes effect.
		controller.pause().stop().destroy();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Once the screen is gone, the steps still pending from the shake must not leave the
		// vibrator running.
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/** The shake screen with an accelerometer, once its two sounds are loaded. */
	private static ActivityController<ShakeActivity_> shakeScreen() throws Exception {
		// nineoldandroids keeps its running animations per thread: drop any an earlier test left
		// running, or the new ones would wait for that test's (cleared) frame messages
		ValueAnimator.clearAllAnimations();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before setup so that getDefaultSensor returns it to the activity as
		// well as to the tests.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ShakeActivity_> controller = Robolectric.buildActivity(ShakeActivity_.class).setup();
		Field sounds = ShakeActivity.class.getDeclaredField("soundPoolMap"); // loaded on their own thread
		sounds.setAccessible(true);
		// Polls every 20 ms, up to 1500 times (30 s), until soundPoolMap holds two entries.
		for (int i = 0; i < 1500 && ((Map<?, ?>) sounds.get(controller.get())).size() < 2; i++) {
			Thread.sleep(20);
		}
		return controller;
	}

	private static SensorEvent reading(Sensor sensor, float x, float y, float z) {
		// Wraps three axis values for the given sensor in a SensorEvent that the shadow can
		// deliver to registered listeners.
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build();
	}
}
