package com.brinevik.panda.pandabus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.ui.activitys.SearchPoiActivity_;
import com.brinevik.panda.pandabus.adapter.NearbyAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;
import com.brinevik.panda.pandabus.dao.PlaceSearchHistoryDao;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;
import com.brinevik.panda.pandabus.utils.BusSharePre;
import com.brinevik.panda.pandabus.views.ChangePlacePopupView;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EActivity;

/**
 * 周边公交：列出所选地点附近的线路。右上角切换地点（当前位置、最近的地点或新选一个地点）。
 */
@EActivity
public class NearbyActivity extends BusBaseActivity implements ChangePlacePopupView.OnChangeLocationListener {

    private static final int REQUEST_CODE_PLACE = 1000;

    private ListView nearbyListView;
    private TextView emptyView;
    private NearbyAdapter adapter;
    private List<ArrayMap<String, Object>> routes = new ArrayList<ArrayMap<String, Object>>();
    private ChangePlacePopupView placePopupView;
    private PlaceSearchHistoryDao dao;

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
    }

    @Override
    protected void findViews() {
        nearbyListView = (ListView) findViewById(R.id.nearbyListView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        adapter = new NearbyAdapter(this, 0, routes);
        nearbyListView.setEmptyView(emptyView);
        nearbyListView.setAdapter(adapter);
    }

    @Override
    public void onRight() {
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
            PandaApplication.currentCity().latitude = location.getLat();
            PandaApplication.currentCity().longitude = location.getLng();
            setTitleText(location.getPlace());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PLACE && resultCode == Activity.RESULT_OK) {
            LatLonPoint point = (LatLonPoint) data.getParcelableExtra("POI_POSITION");
            PlaceSearchHistoryEntity place = new PlaceSearchHistoryEntity();
            place.userId = BusSharePre.getUserId();
            place.setCityCode(PandaApplication.currentCity().cityCode);
            place.setPlace(data.getStringExtra("POI"));
            place.setLat(point.getLatitude());
            place.setLng(point.getLongitude());
            dao.insert(place);
            PandaApplication.currentCity().hasChangePlace = true;
            onChangeLocation(place);
        }
    }

    @Override
    protected void onActivityFinish() {
    }
}
