package com.brinevik.panda.pandabus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.activity.BaseActivity;
import com.qy.common.widget.loading.PBLoadingView;
import com.brinevik.panda.pandabus.adapter.RouteChooseAdapter;

import net.sylator.orderbusapp.R;

/**
 * Function: 路线选择
 */
public class RouteChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView routeSearchListView;
    RouteChooseAdapter adapter;
    private TextView emptyView;
    PBLoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // init and findViews must run before queryPassRoute and setTitleText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_choose);
        init();
        findViews();
        // The stop name comes from the STOP_NAME intent extra. It is used as the title and the
        // query key.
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

    }

    private void queryPassRoute(String stopName) {
        // The loading view is created once and reused on later queries.
        if (loading == null) {
            loading = new PBLoadingView(this);
        }

        loading.showLoading("搜索中", true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the receiver no longer refers to this activity after destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gsrlReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    BroadcastReceiver gsrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loading is set by queryPassRoute in onCreate before any broadcast is handled.
            loading.hideLoadingNoRelease();
        }
    };
}
