package com.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device, version, screen and soft-keyboard helpers.
 */
public class AndroidUtil {

	/**
	 * The phone's IMEI, or the Android id when the phone gives none (no telephony, or no
	 * permission).
	 */
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * The SIM's own number, or null when it is unknown or not readable.
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The versionName of the installed package, e.g. "1.2".
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	/**
	 * A string meta-data value of the application element, or null.
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String formateDatetime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * Density(context) + 0.5f);
	}

	public static float Density(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int DensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The system brightness setting, 0 to 255; 0 when it cannot be read.
	 */
	public static int getScreenBrightness(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Sets this window's brightness, 0 to 255; the system setting is left alone.
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Opens the soft keyboard for view, which takes the focus.
	 */
	public static void softInputShowImplicit(Activity activity, View view) {
		if (view != null) {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Closes the soft keyboard of the focused view.
	 */
	public static void softInputStateHidden(Activity activity) {
		softInputStateHidden(activity, activity.getCurrentFocus());
	}

	public static void softInputStateHidden(Activity activity, View view) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
