/*
 * Draws a recruit line's path, its stops and, optionally, walking routes on an AMap map. When the
 * views are ready the line model is looked up by routeId in an in-memory cache; once the map has
 * loaded, drawMap parses the path points and draws on a background thread, and drawbleWalkPath
 * then adds walking routes on the UI thread. Location updates retry the walking routes until
 * alreadyDrawableWalkPath is set.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.brinevik.android.amap.RoutePathQuery;
import com.brinevik.android.amap.util.AMapUtil;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.json.JsonRecruitLineDetailModel;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.model.post.PostRecruitLineData;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_line_detail_map)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class RecruitLineDetailMapActivity extends BaseMapActivity implements View.OnClickListener {

    // Kept so AfterViews can pass the saved state to map.onCreate, since AfterViews runs after
    // onCreate has returned.
    Bundle savedInstanceState;

    @Extra
    String routeId;
    @Extra
    boolean drawWalkPath;
    @Extra
    PostRecruitLineData param;
    // Null when the cache has no entry for routeId; onMapLoaded and onLocationChanged then draw
    // nothing.
    JsonRecruitLineDetailModel model;

    RoutePathQuery routeQuery;
    private List<LatLng> pathLatlngs = new ArrayList<LatLng>();
    // Set once the start walking route has been queried, which stops later location updates from
    // querying again.
    private boolean alreadyDrawableWalkPath = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @AfterViews
    void AfterViews() {
        setTitleText(com.base.app.R.string.line_detail_map_title);
        // The map view gets onCreate with the saved state before getMap is called on it.
        map.onCreate(savedInstanceState);
        // Setup runs only while aMap is still null, so an existing map object is kept as it is.
        if (aMap == null) {
            aMap = map.getMap();
            setUpMap();
        }
        // The dialog stays up until onMapLoaded dismisses it.
        showProgressDialog("获取坐标...");
        model = DataMemeryInstance.getInstance().recruitLineDetails.get(routeId);
    }


    @Override
    protected void onActivityFinish() {

    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        dismissProgressDialog();
        if (model != null)
            drawMap(model.results.routePaths, model.results.routeStops);
    }

    // Runs 300 ms later on a background thread; drawbleWalkPath is moved back to the UI thread by
    // its own annotation.
    @Background(delay = 300)
    public void drawMap(List<String> routePaths, List<JsonRouteStopModel> routeStops) {
        for (int i = 0; i < routePaths.size(); i++) {
            // Each entry is "lat,lng", latitude first; for example "31.2,121.4" becomes
            // LatLng(31.2, 121.4).
            String[] points = routePaths.get(i).split(",");
            double lat = Double.parseDouble(points[0]);
            double lng = Double.parseDouble(points[1]);
            pathLatlngs.add(new LatLng(lat, lng));
        }

        if (pathLatlngs.size() > 0) {
            drawPath(pathLatlngs);
        }

        // The size check uses the routeStops argument, while the stops that are drawn come from
        // model.
        if (routeStops.size() > 0) {
            drawStop(model.results.routeStops);
            drawbleWalkPath();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        super.onLocationChanged(aLocation);
        if (aLocation != null) {
            // The latest fix is kept in currentLocation, and the walking routes are tried again
            // until one has been drawn.
            currentLocation = aLocation;
            if (!alreadyDrawableWalkPath) {
                if (model != null && model.results.routeStops != null && model.results.routeStops.size() > 0) {
                    drawbleWalkPath();
                }
            }
        }
    }

    @UiThread
    void drawbleWalkPath() {
        // Needs the drawWalkPath extra, a stop list from the model and a boarding stop index other
        // than -1; otherwise nothing is drawn.
        if (drawWalkPath && model.results.routeStops != null && upStopSq != -1) {

            JsonRouteStopModel upStop = model.results.routeStops.get(upStopSq);
            LatLng upPoint = new LatLng(Double.parseDouble(upStop.stopLat), Double.parseDouble(upStop.stopLng));

            LatLng upPosition = new LatLng(Double.parseDouble(param.startLat), Double.parseDouble(param.startLng));
            // The walking route from the trip start to the boarding stop is queried only when the
            // straight-line distance is at most 3000 m; for example 2500 m draws it, while 3200 m
            // skips both walking routes.
            if (AMapUtils.calculateLineDistance(upPosition, upPoint) <= 3000) {
                alreadyDrawableWalkPath = true;
                routeQuery = new RoutePathQuery(RecruitLineDetailMapActivity.this, aMap);
                routeQuery.queryRoutePath(AMapUtil.convertToLatLonPoint(upPosition),
                        AMapUtil.convertToLatLonPoint(upPoint), 0);
                drawMarker("起点", param.startKey, com.base.app.R.drawable.ic_map_start, upPosition);

                // The drop-off walk is tried only after the start walk has passed its distance
                // check.
                JsonRouteStopModel downStop = model.results.routeStops.get(downStopSq);
                LatLng downPoint = new LatLng(Double.parseDouble(downStop.stopLat), Double.parseDouble(downStop.stopLng));
                LatLng downPosition = new LatLng(Double.parseDouble(param.endLat), Double.parseDouble(param.endLng));
                // The same 3000 m limit applies between the drop-off stop and the trip end; past
                // it, only the start route and its marker stay on the map.
                if (AMapUtils.calculateLineDistance(downPosition, downPoint) <= 3000) {
                    routeQuery = new RoutePathQuery(RecruitLineDetailMapActivity.this, aMap);
                    routeQuery.queryRoutePath(AMapUtil.convertToLatLonPoint(downPosition),
                            AMapUtil.convertToLatLonPoint(downPoint), 0);
                    drawMarker("终点", param.endKey, com.base.app.R.drawable.ic_map_end, downPosition);

                }


            }
        }
    }
}
