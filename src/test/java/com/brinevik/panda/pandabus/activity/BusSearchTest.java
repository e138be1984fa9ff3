package com.brinevik.panda.pandabus.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.PandaApplication;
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

import static org.junit.Assert.assertEquals;

/**
 * Line search, stop search and the lines through a stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class BusSearchTest extends BusTestBase {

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
    public void lineSearchShowsTheUsersHistoryOpensALineAndClearsIt() throws Exception {
        RouteSearchHistoryDao dao = new RouteSearchHistoryDao(RuntimeEnvironment.getApplication());
        dao.insertRoute(route("dl", "u1", 12, "12路"));
        dao.insertRoute(route("dl", "u1", 23, "23路"));
        dao.insertRoute(route("sy", "u1", 5, "5路"));

        RouteSearchActivity_ activity = Robolectric.setupActivity(RouteSearchActivity_.class);
        assertEquals("线路查询", title(activity));
        ListView list = (ListView) activity.findViewById(R.id.routeSearchListView);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("23路", ((TextView) row.findViewById(R.id.routeName)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent detail = nextStarted(activity);
        assertEquals(RouteDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(23L, detail.getLongExtra("routeId", -1));

        View footer = list.getAdapter().getView(2, null, list);
        list.performItemClick(footer, 2, 2);
        assertEquals(0, dao.findAllHistory("dl", "u1").size());
        assertEquals(1, dao.findAllHistory("sy", "u1").size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyHistoryShowsTheEmptyNoteAndVoiceFillsTheSearchBar() {
        System.setProperty("iflytek.recognize.text", "大连北站");
        try {
            RouteSearchActivity_ activity = Robolectric.setupActivity(RouteSearchActivity_.class);
            ListView list = (ListView) activity.findViewById(R.id.routeSearchListView);
            assertEquals(0, list.getFooterViewsCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

            PBSearchBarWithMicrophone bar = (PBSearchBarWithMicrophone) activity.findViewById(R.id.routeSearchEditText);
            bar.findViewById(R.id.pb_search_bar_microphone).performClick();
            idle();
            assertEquals("大连北站", bar.getText());
        } finally {
            System.clearProperty("iflytek.recognize.text");
        }
    }

    @Test
    public void stopSearchShowsHistoryOpensTheLinesThroughAStopAndClears() throws Exception {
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

        list.performItemClick(row, 0, 0);
        Intent choose = nextStarted(activity);
        assertEquals(RouteChooseActivity.class.getName(), choose.getComponent().getClassName());
        RouteChooseActivity lines = Robolectric.buildActivity(RouteChooseActivity.class, choose).setup().get();
        assertEquals("友好广场", title(lines));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(0, dao.findAllHistory("dl", "u1").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
