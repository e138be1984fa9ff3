/*
 * Robolectric tests drive the generated line-detail screen and the line map against the local
 * backend that startServer starts, with its clock pinned by TicketBackend.setNow so that live-bus
 * positions are repeatable. open builds each detail screen and setup builds the map, and both
 * record their controllers in screens, so the @After step can tear every screen down after each
 * test. The tests wait on the UI with waitUntil rather than asserting at once, because stops and
 * buses arrive from the backend asynchronously. markers counts map markers by reading AMap's
 * private list through reflection.
 */
package com.brinevik.panda.pandabus.activity;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.hasText;
import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.TicketBackend;
import com.brinevik.panda.pandabus.vo.ParcelableObject;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Line detail (stops, live buses, favourite, other direction, correction) and the line map of a stop;
 * the search screens' test covers a request with no answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class RouteDetailTest extends BusTestBase {
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void startBackend() {
        startServer();
        TicketBackend.setNow(server, 12, 16, 8, 0); // 16路 buses left 07:50 and 08:00
        PandaApplication.currentCity().isHotCity = true;
    }

    @After
    public void closeScreens() {
        // The full pause, stop and destroy sequence runs for each screen. Clearing the list
        // afterwards keeps the next test from driving controllers that are already destroyed.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy(); // their live-bus timers stop
        screens.clear();
    }

    /** Opens the line as a found line or a line through a stop does, and waits for its stops. */
    private static RouteDetailActivity_ open(long routeId, int upStopSeq) throws Exception {
        // upStopSeq picks the stop the line is opened at; the tests pass 2 to open at 人民广场 and -1
        // to open without a stop.
        Intent intent = RouteDetailActivity_.intent(RuntimeEnvironment.getApplication()).extra("routeId", routeId)
                .extra("upStopSeq", upStopSeq).get();
        final RouteDetailActivity_ detail = setup(RouteDetailActivity_.class, intent);
        // Six children means the stops have loaded. The line has five stops, and the tests read
        // stops from child 1 onward, so child 3 holds stop seq 2.
        waitUntil(() -> rows(detail).getChildCount() == 6);
        return detail;
    }

    private static <T extends android.app.Activity> T setup(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. The controller is kept so the test can later
        // pause, stop and restart the same screen.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static LinearLayout rows(RouteDetailActivity_ detail) {
        return (LinearLayout) detail.findViewById(R.id.routeDetailLayout);
    }

    private static String favourite(RouteDetailActivity_ detail) {
        return text(detail.findViewById(R.id.routeDetailCollection), R.id.drawable_button_text);
    }

    /** The markers with the title on the whole map, on screen or not. */
    @SuppressWarnings("unchecked")
    private static int markers(MapView map, String title) throws Exception {
        // The private field is read so that markers outside the visible area are counted too. This
        // depends on AMap keeping its markers in a field with this exact name.
        Field all = AMap.class.getDeclaredField("markers");
        all.setAccessible(true);
        int n = 0;
        for (Marker m : (List<Marker>) all.get(map.getMap())) if (title.equals(m.getTitle())) n++;
        return n;
    }

    @Test
    public void lineDetailShowsStopsAndLiveBusesAndAStopOpensTheLineMap() throws Exception {
        final RouteDetailActivity_ detail = open(1601, 2);
        // The latest dialog must have been dismissed by the time the stops are shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("16路 开往黑石礁", title(detail));
        assertEquals(true, hasText(detail.findViewById(R.id.routePrice), "1元"));
        assertEquals(true, hasText(detail.findViewById(R.id.routeDetail), "05:30-21:30"));
        View stop = rows(detail).getChildAt(3);
        assertEquals("人民广场", text(stop, R.id.stopName));
        // At 08:00 the two buses that left at 07:50 and 08:00 show at rows 1 and 4. The opened
        // stop at row 3 shows none.
        waitUntil(() -> rows(detail).getChildAt(1).findViewById(R.id.stopBus).isShown()
                && rows(detail).getChildAt(4).findViewById(R.id.stopBus).isShown());
        assertFalse(stop.findViewById(R.id.stopBus).isShown());

        stop.performClick();
        Intent intent = nextStarted(detail);
        assertEquals(2, intent.getIntExtra("currentStopSeq", -1));
        assertEquals(5, ((ParcelableObject) intent.getParcelableExtra("route")).list.size());
        final MapView view = (MapView) setup(RouteMapActivity_.class, intent).findViewById(R.id.map);
        idleFor(500); // the map draws 300 ms after it has loaded
        // Expected: one terminus marker and two bus markers, one for each bus running at 08:00.
        waitUntil(() -> markers(view, "黑石礁") == 1 && markers(view, "公交") == 2);
        assertEquals(true, hasText(view, "人民广场"));

        screens.get(0).pause().stop(); // the line detail is behind the map: its own live-bus timer stops
        ActivityController<?> map = screens.get(1);
        map.pause().stop(); // the user leaves the map for a while
        TicketBackend.setNow(server, 12, 16, 8, 5); // the 07:50 bus has arrived, the 08:00 one runs on
        map.restart().resume();
        // Only the 08:00 bus is still running after the resume, so one bus marker is left. This
        // shows the map refreshes its buses when it comes back to the foreground.
        waitUntil(() -> markers(view, "公交") == 1);
    }

    @Test
    public void favouriteSurvivesAReopenAndTheOtherDirectionAndCorrectionFollowTheLine() throws Exception {
        RouteDetailActivity_ detail = open(1601, -1);
        assertEquals("收藏", favourite(detail));
        detail.findViewById(R.id.routeDetailCollection).performClick();
        assertEquals("取消收藏", favourite(detail));
        // Each open builds a new activity, so the favourite state checked here must persist beyond
        // the screen that set it.
        detail = open(1601, -1);
        assertEquals("取消收藏", favourite(detail));
        detail.findViewById(R.id.routeDetailCollection).performClick();
        assertEquals("收藏", favourite(open(1601, -1)));

        // This is the second screen opened, not the third one built for the check above.
        final RouteDetailActivity_ other = detail;
        other.findViewById(R.id.routeDetailChangeDir).performClick();
        waitUntil(() -> "16路 开往大连火车站".equals(title(other)));
        // After the switch, the first stop is the former terminus 黑石礁.
        assertEquals("黑石礁", text(rows(other).getChildAt(1), R.id.stopName));

        other.findViewById(R.id.routeDetailCorrect).performClick();
        Intent correct = nextStarted(other);
        assertEquals(RouteErrorActivity.class.getName(), correct.getComponent().getClassName());
        assertEquals("16路", correct.getStringExtra("routeName"));
        // The correction screen gets the name and destination of the direction currently shown,
        // not of the direction first opened.
        assertEquals("大连火车站", correct.getStringExtra("destination"));
    }
}
