/*
 * Abstract base activity that hosts an AMap map, feeds device location into it, and builds the
 * info windows shown when markers are tapped. onCreate starts a high-accuracy location client.
 * Each fix lands in onLocationChanged, which stores currentLocation and draws the own-position
 * marker once onMapLoaded has set isMapLoaded. aMap has to be set before setUpMap or any camera or
 * marker helper runs, because every one of them dereferences it. setUpMap registers this class as
 * location source and as marker, info-window, click and load listener. getInfoWindow picks a
 * layout from the marker's attached object, and its walk button leads through walkNaviOnClick to a
 * walking route drawn by RoutePathQuery.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.base.app.R;
import com.base.app.activity.BaseActivity;
import com.base.app.application.Session;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.android.amap.MapBusInfoWindowView;
import com.brinevik.android.amap.RoutePathQuery;
import com.brinevik.android.amap.infowindow.MapWalkInfoWindowView;
import com.brinevik.android.amap.util.AMapUtil;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseCommonMapActivity extends BaseActivity implements AMap.OnMarkerClickListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener,AMap.OnMapLoadedListener,LocationSource,AMapLocationListener {
    /**
     * Used as the location polling interval in milliseconds, so fixes arrive about every 5 seconds
     * while the client runs.
     */
    protected static final long REQUEST_LIVE_DATA_SEQUENCE = 5000l;
    /**
     * Holds a resource id, not a color value; drawPath resolves it through
     * getResources().getColor.
     */
    protected static final int LINE_COLOR =R.color.toolbar_bg ;
    /**
     * Stroke width passed to PolylineOptions.width for each segment in drawPath.
     */
    protected static final int LINE_WIDHT = 15;
    /**
     * Created lazily by showWalkPath and reused, so each new walking route can remove the previous
     * one first.
     */
    public RoutePathQuery walkPathQuery;
    @ViewById(resName = "map")
    protected MapView map;
    /**
     * Map controller used by every camera, marker and polyline helper below.
     */
    protected AMap aMap;
    //当前POI
    protected Marker currentMarker;
    /**
     * Own-position marker, created once by showLocationMarker and then moved and rotated on each
     * later fix.
     */
    protected Marker locationMarker;
    /**
     * Latest non-null fix from onLocationChanged. It stays null until the first one arrives, and
     * while it is null walkNaviOnClick only shows a toast and mapLocation does nothing.
     */
    protected AMapLocation currentLocation;
    @ViewById(resName = "mapLocation")
    protected ImageView mapLocation;
    @ViewById(resName = "mapZoomIn")
    protected ImageView mapZoomIn;
    @ViewById(resName = "mapZoomOut")
    protected ImageView mapZoomOut;
    @ViewById(resName = "mapTraffic")
    protected ImageView mapTraffic;

    /**
     * Created in onCreate, stopped in onPause, restarted in onResume, and released in deactivate
     * or onDestroy.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Gates showLocationMarker so that no marker is added before the map has finished loading.
     */
    private boolean isMapLoaded = false;

    /**
     * Listener handed over by AMap in activate. onLocationChanged here updates the custom marker
     * and does not forward the fix to this listener.
     */
    protected LocationSource.OnLocationChangedListener mListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a second client from being created if one already exists. The
        // interval option makes the client deliver fixes repeatedly to onLocationChanged rather
        // than once.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(REQUEST_LIVE_DATA_SEQUENCE);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    //激活定位
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;

    }

    //停止定位
    @Override
    public void deactivate() {
        // The client is destroyed and nulled here, so the null check in onDestroy skips a second
        // destroy. Clearing isMapLoaded keeps showLocationMarker idle until
        // onMapLoaded runs again.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        isMapLoaded = false;
    }

    @Override
    public void onMapLoaded() {
        // The flag is set before drawing so that a fix which arrived during loading, and was
        // skipped then, gets its marker now.
        isMapLoaded = true;
        showLocationMarker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView keeps its own state, so it must be saved into the same bundle as the
        // activity's.
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the open info window and forgets the marker, so the next marker
        // click starts fresh.
        if(currentMarker!=null){
            currentMarker.hideInfoWindow();
            currentMarker=null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Delegates so that either adapter path yields the same custom view.
        return getInfoWindow(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout layout;
        // The layout depends on the marker's attached object. No object gives a walk window with
        // plain text. "busBus" gives a bus window with styled prefixes. "busStop" gives a walk
        // window with a styled stop name. Anything else, including the "location" tag set by
        // showLocationMarker, gives a plain bus window. Only the walk windows get a navigation
        // button.
        if (marker.getObject() == null) {
            MapWalkInfoWindowView infoWindowView = new MapWalkInfoWindowView(this);
             layout = infoWindowView;
            String title = marker.getTitle();
            infoWindowView.setTitle(title);

            String snippet = marker.getSnippet();
            infoWindowView.setSinppet(snippet);
            infoWindowView.setOnWalkNaviClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    walkNaviOnClick(marker);
                }
            });
        } else {
            if("busBus".equals(marker.getObject().toString())){
                MapBusInfoWindowView infoWindowView = new MapBusInfoWindowView(this);
                layout = infoWindowView;
                String title = marker.getTitle();
                SpannableString spanTitle = new SpannableString("车辆编号："+title);
                // The prefix is five characters, so range 0 to 5 is gray and the title after it is
                // blue; changing the prefix text requires changing this split index.
                spanTitle.setSpan(new TextAppearanceSpan(this , R.style.bus_info_window_gray ), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitle.setSpan(new TextAppearanceSpan(this, R.style.bus_info_window_blue), 5 , spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoWindowView.setTitle(spanTitle);

                String snippet = marker.getSnippet();

                SpannableString spanSnipp = new SpannableString("上一站经过："+snippet);
                // Same split as the title, here at six characters to match the six-character
                // prefix.
                spanSnipp.setSpan(new TextAppearanceSpan(this , R.style.bus_info_window_gray ), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanSnipp.setSpan(new TextAppearanceSpan(this , R.style.bus_info_window_blue ), 6 , spanSnipp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoWindowView.setSinppet(spanSnipp);

            }else if("busStop".equals(marker.getObject().toString())){
                MapWalkInfoWindowView infoWindowView = new MapWalkInfoWindowView(this);
                layout = infoWindowView;
                String title = marker.getTitle();
                SpannableString spanTitle = new SpannableString(title);
                spanTitle.setSpan(new TextAppearanceSpan(this , R.style.bus_info_stop_name ), 0, spanTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                infoWindowView.setTitle(spanTitle);

                String snippet = marker.getSnippet();
                // An empty or null snippet is passed through without prefix or styling, so a stop
                // without arrival data shows no label.
                if(!TextUtils.isEmpty(snippet)){
                    SpannableString spanSnipp = new SpannableString("下辆车距本站："+snippet);
                    spanSnipp.setSpan(new TextAppearanceSpan(this , R.style.bus_info_window_gray ), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanSnipp.setSpan(new TextAppearanceSpan(this , R.style.bus_info_window_blue ), 7 , spanSnipp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    infoWindowView.setSinppet(spanSnipp);
                }else{
                    infoWindowView.setSinppet(snippet);
                }
                infoWindowView.setOnWalkNaviClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        walkNaviOnClick(marker);
                    }
                });
            }else{
                MapBusInfoWindowView infoWindowView = new MapBusInfoWindowView(this);
                layout = infoWindowView;
                String title = marker.getTitle();
                infoWindowView.setTitle(title);

                String snippet = marker.getSnippet();
                infoWindowView.setSinppet(snippet);
            }
        }
        return layout;
    }

     void walkNaviOnClick(Marker marker) {
        // A location fix is required. A target whose getDistanceByLatLng result is above 3000 is
        // refused with a toast.
        if(currentLocation ==null){
            PBToast.showShortToast(this,"获取当前位置失败");
            return;
        }
        LatLng markerLatLng = marker.getPosition();
        float distance = AMapUtil.getDistanceByLatLng(currentLocation.getLatitude(), currentLocation.getLongitude(), markerLatLng.latitude, markerLatLng.longitude);
        if(distance>3000){
            PBToast.showShortToast(this,"距离太远，无法导航");
        }else{
            LatLng ll = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            showWalkPath(ll,markerLatLng);
            // moveMap starts an animation to zoom 16, but fitMap then moves the camera at once to
            // the bounds of both points with 150 px padding.
            moveMap(ll,16);
            marker.hideInfoWindow();
            List<LatLng> fitPoints = new ArrayList<LatLng>();
            fitPoints.add(ll);
            fitPoints.add(markerLatLng);
            fitMap(fitPoints);
        }
    }

    public void showWalkPath(LatLng startPoint, LatLng endPoint) {
        if(walkPathQuery==null){
            walkPathQuery = new RoutePathQuery(this,aMap);
        }
        // Removes the route drawn by the reused query before starting a new one, so routes do not
        // pile up.
        walkPathQuery.removeFromMap();
        walkPathQuery.queryRoutePath(AMapUtil.convertToLatLonPoint(startPoint), AMapUtil.convertToLatLonPoint(endPoint), 0);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showCurrentMarkerInfoWindow(marker,true);
        // Returning true tells AMap the click is handled, so its default action is skipped and
        // this class opens the window and recenters the map itself.
        return true;

    }

    /**
     * Runs on the UI thread through the annotation. Zoom is raised to at least 14 but never
     * lowered; for example, 11 becomes 14 while 16 stays 16. Exceptions are printed and swallowed,
     * and currentMarker stays set even if showing failed.
     */
    @UiThread
    protected void showCurrentMarkerInfoWindow(Marker m,boolean moveToCenter){
        currentMarker= m;
        try{
            currentMarker.showInfoWindow();
            if(moveToCenter){
                float zoom = aMap.getCameraPosition().zoom;
                if(zoom<14){
                    zoom= 14;
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentMarker.getPosition(),zoom));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        map.onPause();
        // Stops updates while in the background but keeps the client, so onResume can restart it.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        map.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        map.onResume();
        // The client is null after deactivate has run, so nothing is recentered in that
        // case.
        if(mlocationClient!=null){
            mlocationClient.startLocation();
            // The last known fix lets the camera jump to zoom 14 right away instead of waiting for
            // a fresh fix.
            AMapLocation lastKnowLocation = mlocationClient.getLastKnownLocation();
            if(lastKnowLocation!=null){
                moveMap(new LatLng(lastKnowLocation.getLatitude(),lastKnowLocation.getLongitude()),14);
            }
        }

    }

    /**
     * Anchor (0.5, 1) puts the bottom center of the icon on the position. icon is a drawable
     * resource id decoded to a bitmap. No object is attached, so getInfoWindow gives these markers
     * the walk window with a navigation button.
     */
    protected Marker drawMarker(String title,String snippet,int icon,LatLng position) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.anchor(0.5f,1);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(),icon)));
        markerOption.position(position);
        markerOption.title(title).snippet(snippet);
        return aMap.addMarker(markerOption);
    }





    protected void fitMap(List<LatLng> points) {
        // Uses the non-animated variant, so the camera jumps directly to the bounds.
        fitMap(points,false);
    }

    protected void fitMap(List<LatLng> points, boolean animation) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Null or empty lists leave the camera untouched. Otherwise the bounds include every point
        // and are shown with 150 px padding.
        if(points!=null&&points.size()>0){
            for (int i =0;i<points.size();i++) {
                builder.include(points.get(i));
            }
            LatLngBounds bounds = builder.build();
            if(animation){
                aMap.animateCamera(CameraUpdateFactory.
                        newLatLngBounds(bounds,150));
            }else{
                aMap.moveCamera(CameraUpdateFactory.
                        newLatLngBounds(bounds,150));
            }
        }
    }

    protected void moveMap(LatLng ll,float zoom) {
        // Always animates, unlike the default of fitMap.
        aMap.animateCamera(CameraUpdateFactory.
                newLatLngZoom(ll, zoom));
    }

    public void drawPath(List<LatLng> pathPoints){

        int color = getResources().getColor(LINE_COLOR);
        PolylineOptions po = new PolylineOptions();

        // Each pair of neighbors is added, so interior points enter the options twice; for
        // example, A,B,C adds A,B,B,C. Color and width are reapplied on every pass. With fewer
        // than two points, no point is added, but a polyline is still added to the map.
        for (int i=0;i<pathPoints.size();i++){
            if(i+1!=pathPoints.size()){
                po.add(pathPoints.get(i),pathPoints.get(i+1)).color(color).width(LINE_WIDHT);
            }
        }

        aMap.addPolyline(po);
    }

    @UiThread
    protected void showLocationMarker(){
        // Both a fix and a loaded map are required. onMapLoaded and onLocationChanged each call
        // this method, so whichever of them comes last draws the marker.
        if(currentLocation==null|| !isMapLoaded){
            return;
        }
        // The first call creates the marker and later calls reuse it. setToTop keeps it above
        // other markers, and the bearing from the fix rotates the icon.
        if(locationMarker==null){
            MarkerOptions option = new MarkerOptions();
            option.anchor(0.5f,0.5f).title("当前位置");
            option.position(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()));
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_my_position));
            locationMarker = aMap.addMarker(option);
            locationMarker.setRotateAngle(currentLocation.getBearing());
            locationMarker.setToTop();
            locationMarker.setObject("location");
        }else{
            locationMarker.setObject("location");
            locationMarker.setToTop();
            locationMarker.setPosition(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()));
            locationMarker.setRotateAngle(currentLocation.getBearing());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Null fixes are ignored, so currentLocation keeps the last non-null value.
        if (aLocation != null) {
            currentLocation = aLocation;
            showLocationMarker();
        }

    }

    protected void setUpMap(){
        // The offline map folder is set before any other map setting is applied.
        MapsInitializer.sdcardDir= CommonUtils.getPandabusOfflineMapFolder();

        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        //设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(1);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(true);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLoadedListener(this);
        // When a current city exists, the camera starts at its center; otherwise the map's initial
        // camera is kept.
        if(PandaApplication.currentCity()!=null){
            CameraPosition cameraPosition	= CameraPosition.builder().target(new LatLng(
                    PandaApplication.currentCity().latitude,PandaApplication.currentCity().longitude)
            ).build();
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

    }

    @Click
    public   void mapLocation(){

        // Recenters at zoom 16 only when both coordinates are positive, so a fix at 0,0 or with a
        // negative latitude or longitude is ignored.
        if(currentLocation!=null&&currentLocation.getLatitude()>0&&currentLocation.getLongitude()>0){
            aMap.animateCamera(CameraUpdateFactory.
                    newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),16));
        }
    }
    @Click
    public   void mapZoomIn(){
        // Zooms one level in around the current center, for example from 15 to 16; mapZoomOut
        // below does the reverse.
        aMap.animateCamera(CameraUpdateFactory.
                newLatLngZoom(aMap.getCameraPosition().target,aMap.getCameraPosition().zoom  + 1f));
    }
    @Click
    public   void mapZoomOut(){
        aMap.animateCamera(CameraUpdateFactory.
                newLatLngZoom(aMap.getCameraPosition().target,aMap.getCameraPosition().zoom  - 1f));
    }

    @Click
    public   void mapTraffic(View v){
        ImageView imgView = (ImageView) v;
        // The view's tag holds the state. Any tag other than "on" counts as off and switches
        // traffic on. The view needs a non-null tag, because toString is called on it.
        if(TextUtils.equals("on",imgView.getTag().toString())){
            aMap.setTrafficEnabled(false);// 隐藏实时交通状况
            imgView.setTag("off");
            imgView.setImageResource(R.drawable.ic_traffic_off);
        }else{
            aMap.setTrafficEnabled(true);// 显示实时交通状况
            imgView.setTag("on");
            imgView.setImageResource(R.drawable.ic_traffic_on);
        }
    }

    /**
     * Moves the marker linearly to toPosition over duration ms by reposting itself every 50 ms on
     * Session.appHandler. Moves under 20 m are skipped. For example, with duration 1000, the step
     * at 500 ms gives t = 0.5 and places the marker halfway. The first step at or after 1000 ms
     * gives t = 1, lands exactly on toPosition and stops reposting.
     */
    public  void animateMarker(final Marker marker,  final LatLng toPosition,   final long duration) {
        float distance= AMapUtils.calculateLineDistance(marker.getPosition(), toPosition);
        //当距离太小时，不做移动
        if(distance<20){
            return;
        }
        final long start = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final Interpolator interpolator = new LinearInterpolator();
        Session.appHandler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;


                // Math.min caps the fraction at 1, so a late frame does not overshoot the target.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    Session.appHandler.postDelayed(this, 50);
                }

            }
        });
    }


    @Override
    protected void onActivityFinish() {

    }





}
