/*
 * Robolectric tests of line search, stop search and the lines through a stop, using history tables
 * in RouteSearchHistoryDao and StopSearchHistoryDao keyed by city code and user id, plus server
 * answers from BusTestBase. Each screen shows the current city and user's history with a clearing
 * footer, runs a debounced search as text is typed, stores a tapped result once and starts the
 * detail or choose activity. Clearing history removes only the current city and user's rows. The
 * last test points requests at an unreachable URL to check the failure path.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.TicketBackend;
import com.brinevik.panda.pandabus.dao.RouteSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.StopSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.RouteSearchHistoryEntity;
import com.brinevik.panda.pandabus.dao.entity.StopSearchHistoryEntity;
import com.qy.common.widget.PBSearchBarWithMicrophone;

import net.sylator.orderbusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Line search, stop search and the lines through a stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class BusSearchTest extends BusTestBase {

    /** Types into a search bar and lets its debounce pass. */
    private static void type(Activity activity, int bar, String text) {
        ((PBSearchBarWithMicrophone) activity.findViewById(bar)).getEditText().setText(text);
        // The wait is 500 ms of simulated time, the debounce delay, so the query is sent before
        // the caller reads the list.
        idleFor(500);
    }

    /**
     * Every seeded route gets the same destination text, because only the id and name are
     * asserted.
     */
    private static RouteSearchHistoryEntity route(String city, String user, long id, String name) {
        RouteSearchHistoryEntity r = new RouteSearchHistoryEntity();
        r.cityCode = city;
        r.userId = user;
        r.routeId = id;
        r.routeName = name;
        r.routeDestination = "开往大连火车站";
        return r;
    }

    @Test
    public void lineSearchShowsTheUsersHistoryFindsLinesStoresTheTappedOneOnceAndClears() throws Exception {
        startServer();
        RouteSearchHistoryDao dao = new RouteSearchHistoryDao(RuntimeEnvironment.getApplication());
        // Two routes are seeded for dl and one for sy. The list then shows 3 entries: the two dl
        // rows plus the clearing footer, while the sy entry stays hidden.
        dao.insertRoute(route("dl", "u1", 12, "12路"));
        dao.insertRoute(route("dl", "u1", 23, "23路"));
        dao.insertRoute(route("sy", "u1", 5, "5路"));

        RouteSearchActivity_ activity = Robolectric.setupActivity(RouteSearchActivity_.class);
        assertEquals("线路查询", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.routeSearchListView);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("23路", ((TextView) row.findViewById(R.id.routeName)).getText().toString());

        // Tapping a history row opens the detail with that row's routeId, 23 here.
        list.performItemClick(row, 1, 1);
        Intent detail = nextStarted(activity);
        assertEquals(RouteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(23L, detail.getLongExtra("routeId", -1));

        type(activity, R.id.routeSearchEditText, "16");
        // The search returns both directions of 16路: position 0 goes to 黑石礁 and position 1 to
        // 大连火车站.
        TicketBackend.waitUntil(() -> "16路".equals(((RouteSearchHistoryEntity) list.getItemAtPosition(0)).routeName));
        assertFalse(activity.loading.isShowing());
        assertEquals("黑石礁", text(list.getAdapter().getView(0, null, list), R.id.routeDestination));
        View found = list.getAdapter().getView(1, null, list);
        assertEquals("16路", text(found, R.id.routeName));
        assertEquals("大连火车站", text(found, R.id.routeDestination));
        // The same result is tapped twice, but the history grows from 2 to only 3, so a repeated
        // route is stored once.
        list.performItemClick(found, 1, 1);
        list.performItemClick(found, 1, 1);
        detail = nextStarted(activity);
        assertEquals(RouteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1602L, detail.getLongExtra("routeId", -1));
        assertEquals(3, dao.findAllHistory("dl", "u1").size());

        // An empty query returns to the history, where the footer sits at position 2 after two
        // rows.
        type(activity, R.id.routeSearchEditText, "");
        assertEquals("12路", ((RouteSearchHistoryEntity) list.getItemAtPosition(0)).routeName);
        View footer = list.getAdapter().getView(2, null, list);
        list.performItemClick(footer, 2, 2);
        // Clearing removes only dl/u1 rows; the sy entry seeded above remains.
        assertEquals(0, dao.findAllHistory("dl", "u1").size());
        assertEquals(1, dao.findAllHistory("sy", "u1").size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyHistoryShowsTheEmptyNoteVoiceSearchesAndNoMatchOffersANewLine() throws Exception {
        startServer();
        // This property supplies the text the microphone button receives. The finally block clears
        // it so other tests are unaffected.
        System.setProperty("iflytek.recognize.text", "大连北站");
        try {
            RouteSearchActivity_ activity = Robolectric.setupActivity(RouteSearchActivity_.class);
            ListView list = (ListView) activity.findViewById(R.id.routeSearchListView);
            // With no history there is no clearing footer, only the empty note.
            assertEquals(0, list.getFooterViewsCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

            PBSearchBarWithMicrophone bar = (PBSearchBarWithMicrophone) activity.findViewById(R.id.routeSearchEditText);
            bar.findViewById(R.id.pb_search_bar_microphone).performClick();
            idle();
            assertEquals("大连北站", bar.getText());

            // The recognised text is searched after the debounce. With no match, the empty view
            // becomes a link that starts NewLineActivity.
            idleFor(500);
            TextView empty = (TextView) activity.findViewById(R.id.empty_view);
            TicketBackend.waitUntil(() -> "没有找到该线路，点击报告新线路".equals(empty.getText().toString()));
            assertEquals(View.VISIBLE, empty.getVisibility());
            empty.performClick();
            assertEquals(NewLineActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            type(activity, R.id.routeSearchEditText, "");
            assertEquals("暂无搜索记录", empty.getText().toString());
        } finally {
            System.clearProperty("iflytek.recognize.text");
        }
    }

    @Test
    public void stopSearchShowsHistoryFindsAStopStoresItOpensTheLinesThroughItAndClears() throws Exception {
        startServer();
        // One stop is seeded for dl/u1 so the stop list opens with a single history row.
        StopSearchHistoryEntity stop = new StopSearchHistoryEntity();
        stop.cityCode = "dl";
        stop.userId = "u1";
        stop.stopId = "s9";
        stop.stopName = "友好广场";
        StopSearchHistoryDao dao = new StopSearchHistoryDao(RuntimeEnvironment.getApplication());
        dao.insertStop(stop);

        StopSearchActivity_ activity = Robolectric.setupActivity(StopSearchActivity_.class);
        assertEquals("站点查询", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.stopSearchListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("友好广场", ((TextView) row).getText().toString());

        // Tapping a history stop passes its name on as STOP_NAME.
        list.performItemClick(row, 0, 0);
        Intent choose = nextStarted(activity);
        assertEquals("友好广场", choose.getStringExtra("STOP_NAME"));

        type(activity, R.id.stopSearchEditText, "西安");
        TicketBackend.waitUntil(() -> "西安路".equals(((StopSearchHistoryEntity) list.getItemAtPosition(0)).stopName));
        // Tapping the search result stores it next to the seeded stop, making two, and starts
        // RouteChooseActivity, which is built from that intent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2, dao.findAllHistory("dl", "u1").size());
        choose = nextStarted(activity);
        assertEquals(RouteChooseActivity.class.getName(), choose.getComponent().getClassName());
        RouteChooseActivity lines = Robolectric.buildActivity(RouteChooseActivity.class, choose).setup().get();
        assertEquals("西安路", title(lines));
        ListView routes = (ListView) lines.findViewById(R.id.routeChooseListView);
        // The adapter is set only when the lines arrive, so a null adapter means the request is
        // still pending.
        TicketBackend.waitUntil(() -> routes.getAdapter() != null);
        assertFalse(lines.loading.isShowing());
        assertEquals(4, routes.getAdapter().getCount());
        View line = routes.getAdapter().getView(0, null, routes);
        assertEquals("16路", text(line, R.id.routeName));
        routes.performItemClick(line, 0, 0);
        Intent detail = nextStarted(lines);
        assertEquals(RouteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The chosen line carries its routeId and the stop's sequence on the line, 3 for 西安路 here.
        assertEquals(1601L, detail.getLongExtra("routeId", -1));
        assertEquals(3, detail.getIntExtra("upStopSeq", -1));

        type(activity, R.id.stopSearchEditText, "");
        // After an empty query, the click at position 1 is expected to clear all dl/u1 stop
        // history and show the empty view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(0, dao.findAllHistory("dl", "u1").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noAnswerHidesTheLoadingAndSaysSo() throws Exception {
        // No server is started and the URL is unreachable, so the line request fails. The test
        // then checks that the failure toast shows and the loading dialog is dismissed.
        System.setProperty("orderbus.backend.url", "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteChooseActivity.class).putExtra("STOP_NAME", "西安路");
        RouteChooseActivity lines = Robolectric.buildActivity(RouteChooseActivity.class, intent).setup().get();
        TicketBackend.waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(lines.loading.isShowing());
    }
}
