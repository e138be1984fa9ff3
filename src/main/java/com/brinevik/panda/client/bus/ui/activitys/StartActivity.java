/*
 * Splash screen: once its layout is ready it creates or upgrades the local database. Two seconds
 * later, on the UI thread, it opens either the first-run launcher or the main screen and closes
 * itself. JPush is told about each resume and pause.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.brinevik.panda.client.bus.util.Prefs_;
import com.brinevik.panda.pandabus.db.DBHelper;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_start)
public class StartActivity extends Activity {

	@Pref
	Prefs_ prefs;

	@AfterViews
	void afterViews() {
		// startMain only schedules itself, so checkDB below runs first and the switch happens
		// about 2000 ms later.
		startMain();
		checkDB();
	}

	/**
	 * 检查数据库，进行创建或更新
	 */
	private void checkDB() {
		DBHelper helper = DBHelper.getInstance(this);
		helper.createOrUpdateDatabase();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so keys are not handled by the default Activity
		// code while the splash shows.
		return false;
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	/**
	 * 延时进入主界面
	 */
	@UiThread(delay = 2000)
	void startMain() {
		// An unset flag counts as a first launch.
		if (prefs.firstLauncer().getOr(true)) {
			// first
			LauncherActivity_.intent(this).start();
		} else {
			MainSylaTorActivity_.intent(this).start();
		}
		// The splash finishes so that Back from the next screen does not return to it.
		finish();
	}

}
