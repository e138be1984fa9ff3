/*
 * Shows a bus trip on a map, with a swipeable pager of step cards beneath it. The intent extras
 * supply the trip's steps, the routed bus path, and the start and end search data. onCreate pads
 * the steps with a start page and a destination page. Once the views are bound, the map is set up
 * and one card is inflated per page. When the map has loaded, a task run 300 ms later jumps the
 * pager to the requested step, draws the walks, bus lines and station markers, and places the
 * camera. After that, each page change, by swipe or by the previous and next buttons, moves the
 * camera to that page's point or path.
 */
package com.brinevik.panda.pandabus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.brinevik.android.amap.RoutePathQuery;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.BaseMapActivity;
import com.brinevik.panda.pandabus.adapter.NavigationPlanAdapter;
import com.brinevik.panda.pandabus.helper.NavigationHelper;
import com.brinevik.panda.pandabus.vo.NavigationSearchParam;
import com.brinevik.panda.pandabus.vo.NavigationStep;
import com.brinevik.panda.pandabus.vo.ParcelableObject;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 导航图导航界面
 * 
 */
@EActivity(R.layout.bus_activity_navigation_map)
public class NavigationMapActivity extends BaseMapActivity implements ViewPager.OnPageChangeListener {
    /**
     * Container whose list holds the route steps; each element is cast to NavigationStep in
     * initData, so any other type in it throws.
     */
    @Extra
    ParcelableObject naviStep;
    /**
     * Routed trip used only to draw lines, walks and station markers on the map, not to build the
     * pages.
     */
    @Extra
    BusPath busPath;
    /**
     * Start and end titles and coordinates, read by the padding pages, the two end markers and the
     * first walk query.
     */
    @Extra
    NavigationSearchParam searchParam;
    /**
     * Page shown once the map has loaded; it stays 0, the start page, when no value is passed in.
     */
    int stepIndex;

    @ViewById
    ViewPager naviMapPlanPager;

    /**
     * Kept because map.onCreate only runs in AfterViews, after onCreate has already returned.
     */
    Bundle savedInstanceState;

    private NavigationPlanAdapter mAdapter;
    /**
     * Pages in pager order: start, each route step, destination. Its indices match the adapter's
     * pages, which onMapLoaded and onPageSelected rely on.
     */
    List<NavigationStep> steps = new ArrayList<NavigationStep>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Requires searchParam and naviStep to be set before this call, since both are read at
        // once.
        initData();
    }

    /**
     * Wraps the passed steps with a start page and a destination page, titled with the two places.
     * For example, 3 route steps give 5 pages (0 to 4), with 0 as start and 4 as destination.
     * onMapLoaded and onPageSelected rely on this padding.
     */
    private void initData() {
        NavigationStep step = new NavigationStep();
        step.setTitle(searchParam.startKey);
        steps.add(step);
        for (Object obj : naviStep.list) {
            steps.add((NavigationStep) obj);
        }

        NavigationStep stepEnd = new NavigationStep();
        stepEnd.setTitle(searchParam.endKey);
        steps.add(stepEnd);
    }

    @AfterViews
    void AfterViews() {
        // The MapView gets the saved state before the map object is taken from it.
        map.onCreate(savedInstanceState);
        // The map is fetched and set up only on the first pass, when aMap is still null.
        if (aMap == null) {
            aMap = map.getMap();
            setUpMap();
        }

        // Builds the views from steps, so initData must already have run; the adapter's count then
        // equals steps.size().
        mAdapter = new NavigationPlanAdapter(initStepViews());
        naviMapPlanPager.setAdapter(mAdapter);
        naviMapPlanPager.addOnPageChangeListener(this); // 滑动监听
    }

    private List<View> initStepViews() {
        List<View> views = new ArrayList<View>();
        for (NavigationStep step : steps) {
            // Inflated with the pager as parent so layout params apply, but not attached; the
            // adapter holds the view.
            View v = getLayoutInflater().inflate(R.layout.bus_view_navigation_map_plan, naviMapPlanPager, false);
            TextView title = (TextView) v.findViewById(R.id.navi_tep_view_title);
            TextView desc = (TextView) v.findViewById(R.id.navi_tep_view_desc);

            // A line name's bracketed suffix is cut, e.g. "乘坐12路(A--B)" shows "乘坐12路".
            if (step.getTitle().contains("(")) {
                title.setText(step.getTitle().substring(0, step.getTitle().indexOf("(")));
            } else {
                title.setText(step.getTitle());
            }

            // A step with an empty or null description shows only its title.
            if (TextUtils.isEmpty(step.getDesc())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setText(step.getDesc());
                desc.setVisibility(View.VISIBLE);
            }
            views.add(v);
        }
        return views;
    }

    @Click
    void naviMapPrePlan() {
        int currentItem = naviMapPlanPager.getCurrentItem();
        // On the start page there is nothing to go back to.
        if (currentItem == 0) {
            return;
        }
        naviMapPlanPager.setCurrentItem(--currentItem, true);
    }

    @Click
    void naviMapNextPlan() {
        int currentItem = naviMapPlanPager.getCurrentItem();
        // On the destination page the next button does nothing; otherwise it scrolls one page with
        // animation.
        if (currentItem == mAdapter.getCount() - 1) {
            return;
        }
        naviMapPlanPager.setCurrentItem(++currentItem, true);
    }

    @Override
    protected void onActivityFinish() {
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The work runs 300 ms later on the app's shared handler, after the map is ready and the
        // pager has its adapter.
        PandaApplication.appHandler.postDelayed(new Runnable() {
            public void run() {
                naviMapPlanPager.setCurrentItem(stepIndex);
                drawWalkPath();
                drawMarker();
                // The camera is placed directly here. Page 0 and the last page centre on the start
                // or end point at zoom 16. A middle page fits its step's path only if it has one.
                if (stepIndex == 0) {
                    moveMap(new LatLng(searchParam.startLat, searchParam.startLng), 16);
                } else if (stepIndex == mAdapter.getCount() - 1) {
                    moveMap(new LatLng(searchParam.endLat, searchParam.endLng), 16);
                } else {
                    NavigationStep step = steps.get(stepIndex);
                    if (step.getPath() != null) {
                        fitMap(NavigationHelper.convertLatLonPoint2LatLng(step.getPath()));
                    }
                }
            }
        }, 300);
    }

    private void drawMarker() {
        // Both pins are anchored at (0.5, 1), the bottom centre of the icon, so the tip sits on
        // the coordinate.
        drawMarker(searchParam.startKey, null, new LatLng(searchParam.startLat, searchParam.startLng),
                R.drawable.ic_loc_start, 0.5f, 1f);
        drawMarker(searchParam.endKey, null, new LatLng(searchParam.endLat, searchParam.endLng),
                R.drawable.ic_loc_end, 0.5f, 1f);
    }

    /**
     * 构造maker
     * 
     * @param title
     * @param snippet
     * @param ll
     * @param id
     * @param x
     * @param y
     */
    private void drawMarker(String title, String snippet, LatLng ll, int id, float x, float y) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(x, y);
        options.icon(BitmapDescriptorFactory.fromResource(id));
        options.position(ll);
        options.title(title);
        options.snippet(snippet);
        // Every marker this class adds is tagged with the same object string.
        aMap.addMarker(options).setObject("Pandabus");
    }

    /**
     * Requires a non-empty busPath whose first step has a bus line; the first walk starts at the
     * trip's start.
     */
    private void drawWalkPath() {
        // One query helper is shared by all walk legs drawn below.
        RoutePathQuery pathQuery = new RoutePathQuery(this, aMap);

        // 起点至第一站
        LatLonPoint startFrom = new LatLonPoint(searchParam.startLat, searchParam.startLng);
        LatLonPoint startTo = busPath.getSteps().get(0).getBusLine().getDepartureBusStation().getLatLonPoint();
        pathQuery.queryRoutePath(startFrom, startTo, 0);

        // 最后一站到目的地
        BusStep lastStep = busPath.getSteps().get(busPath.getSteps().size() - 1);
        if (lastStep.getWalk() != null) {
            LatLonPoint endFrom = lastStep.getWalk().getOrigin();
            LatLonPoint endTo = lastStep.getWalk().getDestination();
            pathQuery.queryRoutePath(endFrom, endTo, 0);
        }

        // 站点
        int i = 0;
        // i counts only steps that have a bus line with polyline points, so colour and icon follow
        // the ride number. With steps [walk only, ride, ride], the rides get i = 0 and i = 1.
        for (BusStep busStep : busPath.getSteps()) {
            if (busStep.getBusLine() != null && busStep.getBusLine().getPolyline().size() > 0) {
                // 站与站之间的线
                PolylineOptions polylineOption = new PolylineOptions();
                polylineOption.addAll(NavigationHelper.convertLatLonPoint2LatLng(busStep.getBusLine().getPolyline()));
                polylineOption.width(20f);
                polylineOption.color(NavigationHelper.getLineColor(this, i));
                aMap.addPolyline(polylineOption);

                // 到站名图标和线路名
                BusStationItem arriveStation = busStep.getBusLine().getArrivalBusStation();
                // Station markers are anchored at (0.5, 0.5) so the icon is centred on the stop;
                // each marker carries the line name as its snippet.
                drawMarker(arriveStation.getBusStationName(), busStep.getBusLine().getBusLineName(),
                        NavigationHelper.convertLatLonPoint2LatLng(arriveStation.getLatLonPoint()),
                        NavigationHelper.getStationsIcon(this, i), 0.5f, 0.5f);
                // 上车站名图标和线路名
                BusStationItem departureStation = busStep.getBusLine().getDepartureBusStation();
                drawMarker(departureStation.getBusStationName(), busStep.getBusLine().getBusLineName(),
                        NavigationHelper.convertLatLonPoint2LatLng(departureStation.getLatLonPoint()),
                        NavigationHelper.getStationsIcon(this, i), 0.5f, 0.5f);

                // The first ride's walk is skipped because the walk from the trip's start to the
                // first boarding station was already queried above.
                if (i > 0 && busStep.getWalk() != null) {
                    // 中间换乘步行
                    LatLonPoint walkFrom = busStep.getWalk().getOrigin();
                    LatLonPoint walkTo = busStep.getWalk().getDestination();
                    pathQuery.queryRoutePath(walkFrom, walkTo, 0);
                }
                i++;
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int selectedPage) {
        // Uses the same three cases as onMapLoaded, but a middle page animates the camera fit.
        if (selectedPage == 0) {
            moveMap(new LatLng(searchParam.startLat, searchParam.startLng), 16);
        } else if (selectedPage == mAdapter.getCount() - 1) {
            moveMap(new LatLng(searchParam.endLat, searchParam.endLng), 16);
        } else {
            NavigationStep step = steps.get(selectedPage);
            fitMap(NavigationHelper.convertLatLonPoint2LatLng(step.getPath()), true);
        }
    }
}
