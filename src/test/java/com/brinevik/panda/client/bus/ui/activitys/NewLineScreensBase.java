package com.brinevik.panda.client.bus.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help for the new-line, recruiting, event-line and search screens: the backend
 * replacement, the city of Dalian, and the steps a user takes between screens.
 */
abstract class NewLineScreensBase {
	BackendServer server;
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		System.setProperty("orderbus.backend.url", server.url());
		DataMemeryInstance.instance = null;
		SupportCityEntity dalian = new SupportCityEntity();
		dalian.cityCode = "dl";
		dalian.cityName = "大连市";
		dalian.amapCityName = "大连市";
		dalian.latitude = 38.914;
		dalian.longitude = 121.6147;
		dalian.supportCustomBus = 1;
		PandaApplication.setCurrentCity(dalian);
	}

	@After
	public void stopBackend() {
		server.stop();
		System.clearProperty("orderbus.backend.url");
	}

	/** Registers a passenger on the backend replacement and signs in on this device, as logging in leaves the preferences. */
	String signIn(String mobile) throws Exception {
		return RegisteredPassenger.signIn(server, mobile);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the activity started last, with its extras. */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Answers the place picker that the screen (or one of its fragments) opened last: the screen
	 * pauses under the picker, takes its result and resumes.
	 */
	static void pickPlace(ActivityController<? extends Activity> screen, String name, double lat, double lng) {
		Activity activity = screen.get();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SearchPoiActivity_.class.getName(), request.intent.getComponent().getClassName());
		screen.pause();
		Intent place = new Intent().putExtra("POI", name).putExtra("POI_POSITION", new LatLonPoint(lat, lng));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, place);
		screen.resume();
	}

	/** The backend's data with eleven more lines of this kind like its first one (names name2 to name12), so that they fill two pages. */
	void twelveLines(String kind, String name) throws Exception {
		JsonObject data = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/server/data.json"), "UTF-8")).getAsJsonObject();
		JsonArray lines = data.getAsJsonArray(kind);
		int first = Integer.parseInt(lines.get(0).getAsJsonObject().get("id").getAsString());
		for (int i = 2; i <= 12; i++) {
			JsonObject copy = lines.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", String.valueOf(first - 1 + i));
			copy.addProperty("name", name + i);
			lines.add(copy);
		}
		File file = folder.newFile("data.json");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data.toString().getBytes("UTF-8"));
		out.close();
		server.stop();
		System.setProperty("backend.data", file.getAbsolutePath());
		server = BackendServer.start(0);
		System.clearProperty("backend.data");
		System.setProperty("orderbus.backend.url", server.url());
	}

	/** Scrolls the list to its end and pulls it up there. */
	static void pullUp(PullToRefreshListView pull) throws InterruptedException {
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long now = SystemClock.uptimeMillis();
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 900, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	/** Taps row `row` (from 0) of a list, counting the list's header rows as the app does. */
	static void tapRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(null, position, position);
	}

	/** Runs the main looper, its clock included, until done() holds (background requests), for up to 30 s. */
	static void idleUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 1500 && !condition.done(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Condition {
		boolean done();
	}

	/** The text the view with this id shows, or "" while there is no such view. */
	static String text(View root, int id) {
		View view = root.findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
