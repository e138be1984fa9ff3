/*
 * Keeps one shared AMap location client and answers any number of callers, each registered under a
 * string key. requestSingleLocation either returns a fix younger than 20 s at once, or adds the
 * listener to the map and, if no locate is running, starts continuous locating and posts a 10 s
 * timeout message. Whichever comes first ends the round: a valid fix in onLocationChanged, or
 * callBack with null. Either way every waiting listener is told, the map is cleared, the client is
 * stopped and isLocating is reset. destroy releases the client and drops the singleton.
 */
package com.brinevik.panda.client.bus.util;

import android.content.Context;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.app.listener.HandlerCallBack;
import com.brinevik.panda.client.bus.PandaApplication;
import com.brinevik.panda.client.bus.listener.PBLocationListener;

import java.util.Iterator;

/**
 * 定位辅助类
 * 1. 同一时刻只能发起一次定位；
 * 2. 定位完成后移除所有监听；
 */
public class LocationUtils implements AMapLocationListener {

    /**
     * Shared instance built by getInstance; destroy sets it back to null so the next getInstance
     * builds a new client.
     */
    private static LocationUtils locationUtils;

    /**
     * Listeners waiting for the current round, keyed by caller; putting the same key again
     * replaces the earlier listener, so each key is told at most once per round.
     */
    ArrayMap<String, PBLocationListener> locationListenerArrayMap ;

    private Context mContext;

    private AMapLocationClient mlocationClient;

    private AMapLocationClientOption mLocationOption;

    private PBLocationListener locationListener;

    /**
     * True from startLocation until a valid fix or the timeout; it stops a second request from
     * starting the client again or posting a second timeout.
     */
    private boolean isLocating = false;

    public LocationUtils(Context context) {
        this.mContext = context;

        locationListenerArrayMap = new ArrayMap<>();

        mlocationClient = new AMapLocationClient(context);

        mLocationOption = new AMapLocationClientOption();

        mlocationClient.setLocationListener(this);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Continuous mode with a fix every 2000 ms, so fixes that are rejected in
        // onLocationChanged are simply retried until one passes or the timeout stops the client.
        mLocationOption.setOnceLocation(false);

        mLocationOption.setInterval(2000);


        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * The context is used only when the instance is first built; contexts passed on later calls
     * are ignored.
     */
    public static LocationUtils getInstance(Context context) {
        if (locationUtils == null) {
            locationUtils = new LocationUtils(context);
        }
        return locationUtils;
    }

    /**
     * Callers must fetch a fresh instance through getInstance after this, because mlocationClient
     * is null from here on.
     */
    public void destroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        isLocating = false;
        locationUtils = null;
    }

    public void requestSingleLocation(String key, PBLocationListener listener) {
        AMapLocation lastLoc = mlocationClient.getLastKnownLocation();
        // Example: a cached fix taken 15 000 ms ago is delivered at once and the key is never
        // stored; one taken 25 000 ms ago starts or joins a round.
        if (lastLoc != null && System.currentTimeMillis() - lastLoc.getTime() < 20000){
            listener.onLocationChange(lastLoc);
        } else {
            locationListenerArrayMap.put(key, listener);
            // Requests made while a round is running only join the map and share the first
            // request's timeout.
            if (!isLocating) {
                this.locationListener = listener;
                // 超时消息，10秒内未定位成功则通知监听者定位失败
                Message msg = PandaApplication.appHandler.obtainMessage(3000);
                msg.obj = callBack;
                PandaApplication.appHandler.sendMessageDelayed(msg, 10000L);
                mlocationClient.startLocation();
                isLocating = true;
            }
        }

    }


    public void removeListener(String key){
        synchronized (locationListenerArrayMap){
            locationListenerArrayMap.remove(key);
        }

    }

    /**
     * Timeout path: each waiting listener receives null to signal failure, then the client is
     * stopped so it does not keep polling.
     */
    private HandlerCallBack callBack = new HandlerCallBack() {
        @Override
        public void onHanleMessage(int what) {
            if (locationListenerArrayMap.size()>0){
                Iterator<PBLocationListener> it = locationListenerArrayMap.values().iterator();
                while (it.hasNext()){
                    PBLocationListener l = it.next();
                    l.onLocationChange(null);
                }
                locationListenerArrayMap.clear();
            }
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
            isLocating = false;
        }
    };

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        System.out.println("onLocationChanged --- >>>"+(amapLocation != null ? amapLocation.getLatitude() : null));
        if (amapLocation != null) {
            // A fix counts only with error code 0 and a positive latitude; any other callback is
            // ignored and the round goes on.
            if (amapLocation.getErrorCode() == 0 && amapLocation.getLatitude() > 0) {
                mlocationClient.stopLocation();
                // Cancels the pending timeout so callBack cannot later report a failure for a
                // round that already succeeded.
                PandaApplication.appHandler.removeMessages(3000, callBack);
                if (locationListenerArrayMap.size() > 0) {
                    Iterator<PBLocationListener> it = locationListenerArrayMap.values().iterator();
                    while (it.hasNext()) {
                        PBLocationListener l = it.next();
                        l.onLocationChange(amapLocation);
                    }
                    locationListenerArrayMap.clear();
                }
                isLocating = false;
            }
        }
    }
}
