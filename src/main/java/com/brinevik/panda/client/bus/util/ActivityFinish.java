/*
 * Holds one process-wide instance, made lazily by getInstance, with two lists of activities: a
 * general list and a charge list. Owners add and remove themselves, and clean or
 * cleanChargeActivity calls finish on each activity in the matching list.
 */
package com.brinevik.panda.client.bus.util;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityFinish {
	private static ActivityFinish Instance;
	private ArrayList<Activity> activitys = new ArrayList<Activity>();
	private ArrayList<Activity> chargeActivitys = new ArrayList<Activity>();

	public static ActivityFinish getInstance() {
		if (Instance == null) {
			Instance = new ActivityFinish();
		}
		return Instance;
	}

	private ActivityFinish() {
	}

	public void clean() {
		for (Activity activity : activitys) {
			activity.finish();
		}
	}

	public void add(Activity activity) {
		activitys.add(activity);
	}

	public void remove(Activity activity) {
		activitys.remove(activity);
	}
	
	public void cleanChargeActivity() {
		for (Activity activity : chargeActivitys) {
			activity.finish();
		}
	}
	
	public void addChargeActivity(Activity activity) {
		chargeActivitys.add(activity);
	}
	
	public void removeChargeActivity(Activity activity) {
		chargeActivitys.remove(activity);
	}
}
