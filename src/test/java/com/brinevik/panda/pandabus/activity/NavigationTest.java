/*
 * Robolectric tests of the trip-planning and nearby screens, built on BusTestBase with the phone
 * placed near a Dalian station. planToXinghai opens the planner and sets the destination through
 * choose. choose fakes the place picker's result and lets the main looper run the planning. Each
 * test follows the intents from one screen to the next: plans, step detail, step map and settings.
 * It checks list rows, saved history and private fields read by reflection. The nearby test drives
 * the place popup opened by the title bar's right button.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.base.app.activity.WebViewActivity_;
import com.brinevik.android.amap.route.RouteQuery;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.pandabus.dao.NavigationSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.PlaceSearchHistoryDao;
import com.brinevik.panda.pandabus.utils.BusSharePre;

import net.sylator.orderbusapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that pick places: trip planning (plans, history, taxi, steps, the step map, preferences) and nearby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PandaApplication.class)
public class NavigationTest extends BusTestBase {

    @Before
    public void atTheStation() {
        // This location is also the expected map camera target when the pager shows step 0.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(38.9212);
        here.setLongitude(121.6303);
        PandaApplication.currentLocation = here;
    }

    /** Opens the planner and chooses 星海广场 as the destination through the place picker; the plans come back. */
    private NavigationSearchActivity_ planToXinghai() {
        NavigationSearchActivity_ activity = Robolectric.setupActivity(NavigationSearchActivity_.class);
        assertEquals("当前位置", ((TextView) activity.findViewById(R.id.searchNaviFrom)).getText().toString());
        choose(activity, R.id.searchNaviTo, "星海广场", new LatLonPoint(38.8794, 121.5852));
        return activity;
    }

    /** Chooses the place for the start or destination field through the place picker. */
    private static void choose(NavigationSearchActivity_ activity, int field, String name, LatLonPoint place) {
        // The picker is not actually run: its RESULT_OK is faked with the name under "POI" and the
        // point under "POI_POSITION". idle then lets the screen plan the route.
        activity.findViewById(field).performClick();
        Intent picker = nextStarted(activity);
        assertEquals(SearchPoiActivity_.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("POI", name).putExtra("POI_POSITION", place));
        idle();
    }

    private static Object field(Object o, String name) throws Exception {
        // The fields are looked up on NavigationSearchActivity, so the object passed must be an
        // instance of it.
        Field f = NavigationSearchActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void planShowsPlansSavesHistoryAndOffersATaxi() throws Exception {
        NavigationSearchActivity_ activity = planToXinghai();
        ListView list = (ListView) activity.findViewById(R.id.naviSearchListView);
        assertEquals(2, list.getAdapter().getCount()); // one plan and the taxi footer
        View plan = list.getChildAt(0);
        assertTrue(((TextView) plan.findViewById(R.id.navigationResultRoute)).getText().toString().endsWith("路"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Opening a plan also saves the trip as history for city "dl" and user "u1".
        list.performItemClick(plan, 0, 0);
        Intent detail = nextStarted(activity);
        assertEquals(NavigationDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, new NavigationSearchHistoryDao(activity).findAllHistory("dl", "u1").size());

        // Position 1, after the single plan, is the taxi footer. Its URL carries the city name and
        // the encoded destination.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent taxi = nextStarted(activity);
        assertEquals(WebViewActivity_.class.getName(), taxi.getComponent().getClassName());
        String url = taxi.getStringExtra("url");
        assertTrue(url, url.startsWith("http://pay.xiaojukeji.com/api/v2/webapp?channel=1218&city=大连市"));
        assertTrue(url, url.contains("&toaddr=" + Uri.encode("星海广场")));

        // The trip is offered again next time; choosing it plans it again.
        activity.finish();
        NavigationSearchActivity_ again = Robolectric.setupActivity(NavigationSearchActivity_.class);
        ListView history = (ListView) again.findViewById(R.id.naviSearchListView);
        View trip = history.getChildAt(0);
        assertEquals("星海广场", ((TextView) trip.findViewById(R.id.navigationTo)).getText().toString());
        history.performItemClick(trip, 0, 0);
        idle();
        assertEquals("星海广场", ((TextView) again.findViewById(R.id.searchNaviTo)).getText().toString());
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void stepsOpenTheMapAtTheStepAndThePagerMovesTheMap() throws Exception {
        NavigationSearchActivity_ search = planToXinghai();
        ListView plans = (ListView) search.findViewById(R.id.naviSearchListView);
        plans.performItemClick(plans.getChildAt(0), 0, 0);

        NavigationDetailActivity_ detail = Robolectric.buildActivity(NavigationDetailActivity_.class, nextStarted(search)).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.navigationDetailListView);
        assertEquals(5, steps.getAdapter().getCount()); // start, walk, ride, walk, end
        assertEquals("当前位置", ((TextView) steps.getChildAt(0)).getText().toString());
        String ride = ((TextView) steps.getChildAt(2).findViewById(R.id.navi_detail_desc)).getText().toString();
        assertTrue(ride, ride.startsWith("乘坐") && ride.contains("路("));
        // Row 4 is built from the adapter because getChildAt returns only rows currently laid out.
        assertEquals("星海广场", ((TextView) steps.getAdapter().getView(4, null, steps)).getText().toString());

        // Step 2 is the ride, so the map is opened with STEP_INDEX 2. After one second of clock
        // time the pager sits on page 2.
        steps.performItemClick(steps.getChildAt(2), 2, 2);
        Intent mapIntent = nextStarted(detail);
        assertEquals(2, mapIntent.getIntExtra("STEP_INDEX", -1));
        NavigationMapActivity_ map = Robolectric.buildActivity(NavigationMapActivity_.class, mapIntent).setup().get();
        idleFor(1000);
        ViewPager pager = (ViewPager) map.findViewById(R.id.naviMapPlanPager);
        assertEquals(2, pager.getCurrentItem());

        // Next moves to 3. Three presses of previous go back to 0, where the camera is on the
        // phone's location from atTheStation.
        map.findViewById(R.id.naviMapNextPlan).performClick();
        assertEquals(3, pager.getCurrentItem());
        map.findViewById(R.id.naviMapPrePlan).performClick();
        map.findViewById(R.id.naviMapPrePlan).performClick();
        map.findViewById(R.id.naviMapPrePlan).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(38.9212, target.latitude, 1e-6);
        assertEquals(121.6303, target.longitude, 1e-6);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMapsFirstWalkStartsAtTheTripsStartNotAtThePhone() throws Exception {
        NavigationSearchActivity_ search = planToXinghai();
        // The start is changed to 大连北站 after the first plan. Step 1, the first walk, opens the
        // map.
        choose(search, R.id.searchNaviFrom, "大连北站", new LatLonPoint(38.9617, 121.5947));
        ListView plans = (ListView) search.findViewById(R.id.naviSearchListView);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        NavigationDetailActivity_ detail = Robolectric.buildActivity(NavigationDetailActivity_.class, nextStarted(search)).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.navigationDetailListView);
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        NavigationMapActivity_ map = Robolectric.buildActivity(NavigationMapActivity_.class, nextStarted(detail)).setup().get();
        idleFor(1000);

        // The map's polylines and each line's points and dotted flag are read by reflection.
        Field lines = AMap.class.getDeclaredField("polylines");
        lines.setAccessible(true);
        Field points = Polyline.class.getDeclaredField("points");
        points.setAccessible(true);
        Field dotted = Polyline.class.getDeclaredField("dottedLine"); // the walks; the rides come first
        dotted.setAccessible(true);
        LatLng from = null;
        for (Polyline line : (List<Polyline>) lines.get(((MapView) map.findViewById(R.id.map)).getMap())) {
            // Only the first dotted line is kept; its first point should be 大连北站, not the phone's
            // location.
            if (from == null && (Boolean) dotted.get(line)) {
                from = ((List<LatLng>) points.get(line)).get(0);
            }
        }
        assertEquals(38.9617, from.latitude, 1e-6);
        assertEquals(121.5947, from.longitude, 1e-6);
    }

    @Test
    public void aPlaceChosenInTheDestinationSlotAfterASwapIsTheDestination() throws Exception {
        NavigationSearchActivity_ search = planToXinghai();
        search.findViewById(R.id.searchNaviSwither).performClick(); // 星海广场 is now the start
        idle();
        // the start field has moved into the destination slot; it asks for the destination
        choose(search, R.id.searchNaviFrom, "大连北站", new LatLonPoint(38.9617, 121.5947));
        ListView plans = (ListView) search.findViewById(R.id.naviSearchListView);
        plans.performItemClick(plans.getChildAt(0), 0, 0);
        NavigationDetailActivity_ detail = Robolectric.buildActivity(NavigationDetailActivity_.class, nextStarted(search)).setup().get();
        ListView steps = (ListView) detail.findViewById(R.id.navigationDetailListView);
        // getView is used for both ends so that rows off screen can also be read.
        int last = steps.getAdapter().getCount() - 1;
        assertEquals("星海广场", ((TextView) steps.getAdapter().getView(0, null, steps)).getText().toString());
        assertEquals("大连北站", ((TextView) steps.getAdapter().getView(last, null, steps)).getText().toString());
    }

    @Test
    public void noRouteFoundShowsTheEmptyNote() throws Exception {
        NavigationSearchActivity_ activity = planToXinghai();
        ((RouteQuery) field(activity, "routeQuery")).onBusRouteSearched(null, 1001);
        ListView list = (ListView) activity.findViewById(R.id.naviSearchListView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, list.getAdapter().getCount()); // only the taxi footer
    }

    @Test
    public void nightBusAndWalkPreferencesReachTheNextPlan() throws Exception {
        NavigationSearchActivity_ activity = planToXinghai();
        clickRight(activity);
        Intent settingsIntent = nextStarted(activity);
        assertEquals(NavigationSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());

        NavigationSettingActivity settings = Robolectric.buildActivity(NavigationSettingActivity.class, settingsIntent).setup().get();
        // Night buses start off. One click on each option turns night buses on and sets the mode
        // to 3, and onBack saves them and returns RESULT_OK.
        assertFalse(BusSharePre.getNaviSetingNightBus());
        settings.findViewById(R.id.navi_setting_night).performClick();
        settings.findViewById(R.id.navi_setting_walk).performClick();
        settings.onBack();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(BusSharePre.getNaviSetingNightBus());
        assertEquals(3, BusSharePre.getNaviSetingModel());

        // The result carries no data, so the planner must read the new settings back from the
        // stored preferences.
        shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, field(activity, "includeNight"));
        assertEquals(3, field(activity, "busModel"));

        // switching night buses off again is read back as 0
        NavigationSettingActivity second = Robolectric.buildActivity(NavigationSettingActivity.class, settingsIntent).setup().get();
        second.findViewById(R.id.navi_setting_night).performClick();
        second.onBack();
        shadowOf(activity).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, field(activity, "includeNight"));
        // Turning night buses off still leaves a plan, so the empty note stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * The right button opens a popup window; the latest popup of the application is returned.
     */
    private static PopupWindow openPlaces(Activity nearby) {
        clickRight(nearby);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void nearbyChangesToAChosenPlaceAndOffersItAgain() throws Exception {
        NearbyActivity_ nearby = Robolectric.setupActivity(NearbyActivity_.class);
        // With no place chosen yet the title is the default and the empty view shows.
        assertEquals("周边公交", title(nearby));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.empty_view).getVisibility());

        openPlaces(nearby).getContentView().findViewById(R.id.pop_change_place).performClick();
        Intent picker = nextStarted(nearby);
        assertEquals(SearchPoiActivity_.class.getName(), picker.getComponent().getClassName());
        Intent poi = new Intent().putExtra("POI", "劳动公园").putExtra("POI_POSITION", new LatLonPoint(38.9137, 121.6313));
        // The chosen place becomes the title and the current city's latitude, and one history
        // entry is stored for u1 in "dl".
        shadowOf(nearby).receiveResult(picker, Activity.RESULT_OK, poi);
        assertEquals("劳动公园", title(nearby));
        assertEquals(38.9137, PandaApplication.currentCity().latitude, 1e-6);
        assertEquals(1, new PlaceSearchHistoryDao(nearby).getRecentlyPlaceHistory("u1", "dl").size());

        // The latitude is reset first so that the click below must set it back to 38.9137 for the
        // assertion to pass.
        PandaApplication.currentCity().latitude = 38.914;
        TextView recent = (TextView) openPlaces(nearby).getContentView().findViewById(R.id.pop_history1);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("劳动公园", recent.getText().toString());
        recent.performClick();
        assertEquals(38.9137, PandaApplication.currentCity().latitude, 1e-6);
        assertTrue(PandaApplication.currentCity().hasChangePlace);
    }
}
