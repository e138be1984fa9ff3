package com.brinevik.panda.client.bus.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：listens to the accelerometer from creation on and reports a shake when a reading's
 * strength differs from gravity by more than SHAKE_THRESHOLD. stop() and start() pause and resume
 * listening.
 */
public class ShakeListener implements SensorEventListener {
	/** m/s² beyond gravity, about 1.8 g in all. */
	private static final float SHAKE_THRESHOLD = 8f;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double strength = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (Math.abs(strength) > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
