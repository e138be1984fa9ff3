/*
 * Robolectric tests of the nearby-lines list that MainActivity shows for menuItem 2, each starting
 * a local TicketBackend server (optionally pointed through system properties at a data file or
 * location) and then polling until the list rows appear. setUp empties the cached line list in
 * DataMemeryInstance so no data carries over between tests. tearDown destroys the activity, stops
 * the server and clears both properties, so every test must assign both main and server before it
 * ends. The helpers open the list, count rows without the pull header and replay a finger drag.
 */
package com.brinevik.panda.client.bus.ui.fragment;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.ui.activitys.LineDetailActivity_;
import com.brinevik.panda.client.bus.ui.activitys.MainActivity_;
import com.brinevik.panda.client.bus.ui.activitys.TicketBackend;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** Home → MainActivity(menuItem 2) → AllLineFragment: nearby lines from the backend replacement, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class AllLineFragmentTest {
    private BackendServer server;

    private ActivityController<MainActivity_> main;

    @Before
    public void setUp() {
        // One test waits for this shared field to become non-null, so a value left from an earlier
        // test would end that wait before the server has answered.
        DataMemeryInstance.getInstance().lineListData = null;
    }

    @After
    public void tearDown() {
        main.destroy();
        server.stop();
        // System properties are process-wide; clearing them keeps one test's data file or location
        // out of the tests that follow.
        System.clearProperty("backend.data");
        System.clearProperty("amap.location");
    }

    private PullToRefreshListView openNearbyLines() {
        // setup() runs the activity through create, start and resume, so the list view exists when
        // findViewById is called next.
        Intent intent = MainActivity_.intent(RuntimeEnvironment.getApplication()).menuItem(2).get();
        main = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        return (PullToRefreshListView) main.get().findViewById(R.id.listView);
    }

    private static int rows(PullToRefreshListView list) {
        // Worked case: ten lines loaded give an adapter count of 11, so rows returns 10.
        return list.getRefreshableView().getCount() - 1;  // less the pull header
    }

    @Test
    public void nearbyLinesListedPageByPageAndOpenDetail() throws Exception {
        // 12 lines in Dalian: a first page of 10 and a second of 2
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray lines = data.getAsJsonArray("lines");
        // The loop stops on the array size, not on i, and copies start again from index 0;
        // starting from three lines, for example, indices 0 to 8 are cloned to reach twelve.
        for (int i = 0; lines.size() < 12; i++) {
            JsonObject copy = lines.get(i).deepCopy().getAsJsonObject();
            // Ids prefixed with "9" plus the loop index keep each copy distinct from the original
            // lines and from the other copies.
            copy.addProperty("id", "9" + i);
            copy.addProperty("name", "K" + i);
            for (JsonElement stop : copy.getAsJsonArray("stops")) {
                JsonObject s = stop.getAsJsonObject();
                // Stop ids get the same prefix so copied stops do not collide with the originals.
                // Latitude moves by 0.05 so the copies do not sit on the original stop positions.
                s.addProperty("id", "9" + i + s.get("id").getAsString());
                s.addProperty("lat", s.get("lat").getAsDouble() + 0.05);
            }
            lines.add(copy);
        }
        // The enlarged JSON goes to a temp file, and the property must be set before
        // TicketBackend.start runs so the server reads it.
        File file = File.createTempFile("lines", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", file.getPath());
        server = TicketBackend.start();

        final PullToRefreshListView list = openNearbyLines();
        // The first page holds 10 of the 12 lines.
        waitUntil(() -> rows(list) == 10);
        ListView rowsView = list.getRefreshableView();
        // the fix is at the centre of Dalian (人民广场), which D1 stops at: nearest first
        assertEquals("D1", ((TextView) rowsView.getAdapter().getView(1, null, rowsView).findViewById(R.id.routeName)).getText());

        // Scrolling to the last row and idling the looper puts the list at its end, so the upward
        // drag that follows pulls for the next page instead of a refresh.
        rowsView.setSelection(rowsView.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A dy of -300 moves the finger 300 px up from the centre.
        pull(list, -300);
        waitUntil(() -> rows(list) == 12);

        // Position 1 is the first line after the pull header (D1 above), so the started detail
        // activity carries that line's routeId.
        rowsView.performItemClick(rowsView.getChildAt(0), 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LineDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("routeId"));
    }

    @Test
    public void noLocationFixStillAsksWithoutPosition() throws Exception {
        // With this location value the app gets no usable position, and the test later expects
        // currentLocation to stay null.
        System.setProperty("amap.location", "0,0");
        server = TicketBackend.start();
        final PullToRefreshListView list = openNearbyLines();
        // LocationUtils gives up after 10 s and asks for the lines without a position
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // With no position sent, the rows come from the server's unmodified data, three here.
        waitUntil(() -> rows(list) == 3);
        assertEquals(null, PandaApplication.currentLocation);
    }

    @Test
    public void cityWithoutLinesShowsEmptyList() throws Exception {
        server = TicketBackend.start();
        // The city code changes after the server starts but before the activity opens, so the
        // first request asks for a city with no lines.
        PandaApplication.currentCity().cityCode = "sy";
        final PullToRefreshListView list = openNearbyLines();
        // The row count is zero both before and after the answer, so the wait is on the cached
        // data instead.
        waitUntil(() -> DataMemeryInstance.getInstance().lineListData != null);
        assertEquals(0, rows(list));
        assertTrue(TicketBackend.hasText(list, "周边没有运营线路"));
    }

    /** A finger drag on the list by dy pixels and release. */
    private static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the view's centre. A tenth of the move comes first, then the full
        // dy 10 ms later, then the release, so the list sees the drag build up in steps.
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
