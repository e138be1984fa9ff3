/*
 * Shows the lines that pass the stop named by the STOP_NAME extra, and opens a chosen line's
 * detail. onCreate registers gsrlReceiver for the GSRL local broadcast before sending the GSRL
 * request, so the receiver is in place when the reply is broadcast. The receiver hides the loading
 * view, reads the routes array and installs a new adapter, using an empty list when routes is
 * absent. A tap passes the row's route id and stop sequence to RouteDetailActivity_, and onDestroy
 * unregisters the receiver.
 */
package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.pandabus.adapter.RouteChooseAdapter;
import com.brinevik.panda.client.bus.model.post.PostBusStopRouteModel;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

/**
 * Function: 路线选择
 */
public class RouteChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView routeSearchListView;
    /**
     * Null until the first reply arrives; onItemClick reads its rows.
     */
    RouteChooseAdapter adapter;
    private TextView emptyView;
    PBLoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_choose);
        init();
        findViews();
        String stopName = getIntent().getStringExtra("STOP_NAME");
        queryPassRoute(stopName);
        setTitleText(stopName);
    }

    @Override
    protected void onActivityFinish() {
    }

    private void findViews() {
        emptyView = (TextView) findViewById(R.id.empty_view);
        routeSearchListView = (ListView) findViewById(R.id.routeChooseListView);
        routeSearchListView.setOnItemClickListener(this);

    }

    private void init() {
        LocalBroadcastManager.getInstance(this).registerReceiver(gsrlReceiver, new IntentFilter(BusRequestHelper.GSRL));
    }

    /**
     * Creates one loading view and reuses it for later queries; the stop name is sent in the
     * request model's datas.
     */
    private void queryPassRoute(String stopName) {
        if (loading == null) {
            loading = new PBLoadingView(this);
        }

        loading.showLoading("搜索中", true);
        PostBusStopRouteModel model = new PostBusStopRouteModel();
        model.datas.stopName = stopName;
        BusRequestHelper.send(this, BusRequestHelper.GSRL, model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init, so no later reply reaches this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gsrlReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the line with this stop's sequence on it; Gson reads the numbers as Double.
        ArrayMap<String, Object> route = adapter.getItem(position);
        RouteDetailActivity_.intent(this).extra("routeId", ((Double) route.get("routeId")).longValue())
                .extra("upStopSeq", ((Double) route.get("stopSeq")).intValue()).start();
    }

    BroadcastReceiver gsrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loading.hideLoadingNoRelease();
            JsonObject results = BusRequestHelper.results(RouteChooseActivity.this, intent);
            // A null result from BusRequestHelper.results ends handling here, leaving the list
            // without an adapter or empty view.
            if (results == null) {
                return;
            }
            List<ArrayMap<String, Object>> routes = BusRequestHelper.get(results, "routes", new TypeToken<List<ArrayMap<String, Object>>>(){}.getType());
            // A missing routes field becomes an empty list, so the empty view is shown instead.
            if (routes == null) {
                routes = new ArrayList<ArrayMap<String, Object>>();
            }
            adapter = new RouteChooseAdapter(RouteChooseActivity.this, 0, routes);
            routeSearchListView.setEmptyView(emptyView);
            routeSearchListView.setAdapter(adapter);
        }
    };
}
