/*
 * init registers receiverGNR for the GNR broadcast, and findViews builds the list and starts
 * loadNearby. The request goes out through BusRequestHelper, and its answer comes back as that
 * local broadcast, which refills routes. Switching place goes through the popup: a saved place is
 * applied directly, while a new one comes from SearchPoiActivity, is saved to history and then
 * applied. Either way the list is reloaded.
 */
package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;
import com.brinevik.panda.client.bus.model.post.PostBusNearbyModel;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.pandabus.adapter.NearbyAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.dao.PlaceSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;
import com.brinevik.panda.pandabus.helper.BusRequestHelper;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.utils.BusUtil;
import com.brinevik.panda.pandabus.views.ChangePlacePopupView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qy.common.widget.loading.PBLoadingView;

import java.util.List;
import java.util.Map;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EActivity;

/**
 * 周边公交：列出所选地点附近的线路。右上角切换地点（当前位置、最近的地点或新选一个地点）。
 */
@EActivity
public class NearbyActivity extends BusBaseActivity implements ChangePlacePopupView.OnChangeLocationListener {

    /**
     * Only a result carrying this code is read as a chosen place.
     */
    private static final int REQUEST_CODE_PLACE = 1000;

    private ListView nearbyListView;
    private TextView emptyView;
    private NearbyAdapter adapter;
    /**
     * This is the list held by DataMemeryInstance, and the adapter shows the same list. It is
     * cleared and refilled in place, so the adapter and any other holder see the new rows.
     */
    private List<ArrayMap<String, Object>> routes = DataMemeryInstance.getInstance().nearByRoutes;
    private ChangePlacePopupView placePopupView;
    private PlaceSearchHistoryDao dao;
    private PBLoadingView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.bus_activity_nearby);
    }

    @Override
    protected void init() {
        setTitleText("周边公交");
        setRightText("切换地点");
        dao = new PlaceSearchHistoryDao(this);
        placePopupView = new ChangePlacePopupView(this);
        placePopupView.setChangeLocationListener(this);
        // Registered here and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGNR, new IntentFilter(BusRequestHelper.GNR));
    }

    @Override
    protected void findViews() {
        nearbyListView = (ListView) findViewById(R.id.nearbyListView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        adapter = new NearbyAdapter(this, 0, routes);
        nearbyListView.setEmptyView(emptyView);
        nearbyListView.setAdapter(adapter);
        // 点击一行打开所示方向的线路详情
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayMap<String, Object> item = routes.get(position);
                // Each row holds a lines list, one entry per direction, and showStatus picks the
                // one shown. Gson reads JSON numbers into Object as Double, hence the Number
                // casts; routeId 1203.0 becomes 1203L.
                Map<String, Object> line = ((List<Map<String, Object>>) item.get("lines")).get((Integer) item.get("showStatus"));
                startActivity(new Intent(NearbyActivity.this, RouteDetailActivity_.class)
                        .putExtra("routeId", ((Number) line.get("routeId")).longValue())
                        .putExtra("upStopSeq", ((Number) line.get("stopSeq")).intValue())
                        .putExtra("upDistance", ((Number) line.get("distance")).intValue()));
            }
        });
        loadNearby();
    }

    /**
     * 查询当前位置附近的线路。
     */
    private void loadNearby() {
        // One loading view is created and reused across reloads.
        if (loading == null) {
            loading = new PBLoadingView(this);
        }
        // Stays up until the receiver hides it.
        loading.showLoading("搜索中", true);
        AMapLocation loc = BusUtil.getCurrentLocation();
        PostBusNearbyModel model = new PostBusNearbyModel();
        // The position sent is what BusUtil.getCurrentLocation returns.
        model.datas.lat = loc.getLatitude();
        model.datas.lng = loc.getLongitude();
        BusRequestHelper.send(this, BusRequestHelper.GNR, model);
    }

    private BroadcastReceiver receiverGNR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hidden before the reply is checked, so a failed reply also clears it. results
            // returns null then, and the list is left as it was.
            loading.hideLoadingNoRelease();
            JsonObject r = BusRequestHelper.results(NearbyActivity.this, intent);
            if (r == null) return;
            List<ArrayMap<String, Object>> rows = BusRequestHelper.get(r, "routes",
                    new TypeToken<List<ArrayMap<String, Object>>>(){}.getType());
            // Cleared even when the reply has no routes, so the empty view shows.
            routes.clear();
            if (rows != null) {
                for (ArrayMap<String, Object> row : rows) {
                    // 先显示第一个方向
                    row.put("showStatus", 0);
                    routes.add(row);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGNR);
    }

    @Override
    public void onRight() {
        // The popup anchors to the title bar's right button.
        placePopupView.showPopWindow(right);
    }

    /**
     * null 表示要新选一个地点；否则以该地点为当前位置。
     */
    @Override
    public void onChangeLocation(PlaceSearchHistoryEntity location) {
        if (location == null) {
            SearchPoiActivity_.intent(this).titleText("切换地点").textHint("请输入地点")
                    .startForResult(REQUEST_CODE_PLACE);
        } else {
            // Writes the coordinates into the app-wide current city, not just this screen.
            PandaApplication.currentCity().latitude = location.getLat();
            PandaApplication.currentCity().longitude = location.getLng();
            setTitleText(location.getPlace());
            loadNearby();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PLACE && resultCode == Activity.RESULT_OK) {
            // The search screen returns the place's coordinates as an AMap LatLonPoint under
            // POI_POSITION and its name under POI.
            LatLonPoint point = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
            PlaceSearchHistoryEntity place = new PlaceSearchHistoryEntity();
            place.userId = BusSharePre.getUserId();
            place.setCityCode(PandaApplication.currentCity().cityCode);
            place.setPlace(data.getStringExtra("POI"));
            place.setLat(point.getLatitude());
            place.setLng(point.getLongitude());
            // Saved with the user and city, so the place appears among the places the popup offers
            // next time.
            dao.insert(place);
            PandaApplication.currentCity().hasChangePlace = true;
            // Goes through the same path as choosing a saved place, which sets the title and
            // reloads.
            onChangeLocation(place);
        }
    }

    @Override
    protected void onActivityFinish() {
    }
}
