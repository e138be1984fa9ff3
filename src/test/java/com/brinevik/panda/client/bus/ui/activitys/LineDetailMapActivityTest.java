/*
 * Checks the line map reached from D1's detail. Stop markers come from the line detail, and the
 * bus marker comes from the positions that LineDetailPositionService stores in
 * DataMemeryInstance.lineBusPositions. The test sets the server's clock, starts the service before
 * opening any screen, and polls the map's on-screen markers by title. tearDown destroys the map
 * activity before stopping the server, so both fields must have been set by the test.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import static com.brinevik.panda.client.bus.ui.activitys.TicketBackend.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.service.LineDetailPositionService_;

import net.sylator.orderbusapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

/** Line detail → its map: stops and line drawn, the bus's live position polled through LineDetailPositionService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class LineDetailMapActivityTest {
    private BackendServer server;
    private ActivityController<LineDetailMapActivity_> map;

    @After
    public void tearDown() {
        map.destroy();
        server.stop();
    }

    /**
     * Reads getMapScreenMarkers afresh on each call because the method is polled, and matches
     * titles exactly.
     */
    private static boolean hasMarker(MapView view, String title) {
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        for (Marker m : markers) if (title.equals(m.getTitle())) return true;
        return false;
    }

    @Test
    public void lineMapShowsStopsAndTheRunningBus() throws Exception {
        DataMemeryInstance.getInstance().lineDetails.clear();
        server = TicketBackend.start();
        // The clock is set before anything queries the server, so the first detail and position
        // requests already see this time.
        TicketBackend.setNow(server, 6, 1, 7, 30);  // a Monday, D1 left at 07:20
        // Without the running service the position map stays empty and the wait for the bus marker
        // never ends.
        Robolectric.setupService(LineDetailPositionService_.class);  // the home screen starts it

        Activity detail = LineDetailActivityTest.openD1();
        detail.findViewById(R.id.openMap).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        map = Robolectric.buildActivity(LineDetailMapActivity_.class, intent).setup();
        final MapView view = (MapView) map.get().findViewById(R.id.map);

        // Stops are awaited first, then the bus by its plate title, then the current location, so
        // a timeout points at the stage that failed.
        waitUntil(() -> hasMarker(view, "人民广场") && hasMarker(view, "大连软件园"));
        waitUntil(() -> hasMarker(view, "车辆牌号 : 辽B·3D101"));
        // Ties the bus marker to the service's shared cache, which must hold an entry under key
        // "1001".
        assertTrue(DataMemeryInstance.getInstance().lineBusPositions.containsKey("1001"));
        waitUntil(() -> hasMarker(view, "当前位置"));
    }
}
