/*
 * Abstract map activity that adds route stop markers on top of BaseCommonMapActivity. Its
 * lifecycle and listener overrides only forward to the superclass. drawStop places one marker per
 * stop. It then either opens the info window of the stop whose list index equals currentStopSeq
 * or, when that extra is -1, fits the camera to all stops.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.base.app.R;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public abstract class BaseMapActivity extends BaseCommonMapActivity implements AMap.OnMarkerClickListener,  AMap.OnMapClickListener, AMap.OnMapLoadedListener {

    /**
     * Compared with the list index in drawStop. The default of -1 means no stop is selected.
     */
    @Extra
    protected int currentStopSeq = -1;
    @Extra
    protected int upStopSq = -1;
    @Extra
    protected int downStopSq = -1;


    @Override
    public void activate(OnLocationChangedListener listener) {
        super.activate( listener);
    }

    //停止定位
    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick( latLng);

    }
    @Override
    protected void onPause(){
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }


    /**
     * One MarkerOptions object is reused, and each addMarker call takes its current position and
     * text. Coordinates are parsed from strings, so a missing or malformed value throws
     * NumberFormatException. An empty description becomes "暂无" before filling
     * map_station_position. If currentStopSeq is neither -1 nor a valid index, no window opens and
     * the camera is left as it was.
     */
    public void drawStop(List<JsonRouteStopModel> routeStops){
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.anchor(0.5f, 0.5f);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ico_stop_position_blue)));

        List<LatLng> points = new ArrayList<>();

        Marker m;
        for (int i =0;i<routeStops.size();i++) {
            JsonRouteStopModel model= routeStops.get(i);
            LatLng ll = new LatLng(Double.parseDouble(model.stopLat), Double.parseDouble(model.stopLng));
            markerOption.position(ll);
            String desc =model.directDesc;
            if(TextUtils.isEmpty(desc)){
                desc = "暂无";
            }
            markerOption.title(model.stopName).snippet(getString(R.string.map_station_position,desc));

            m = aMap.addMarker(markerOption);
            if(i==currentStopSeq){
                showCurrentMarkerInfoWindow(m,true);
            }
            points.add(ll);
        }
        if(currentStopSeq==-1){
            fitMap(points);
        }


    }

}
