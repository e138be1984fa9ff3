// Stand-in for AMap's AMapLocationClient (the real SDK needs its online location service, not available here): a device that reports the position in system property "amap.location" ("lat,lng[,city]", default the centre of Dalian) as a GPS fix, posted on the main looper after start and then every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String LOCATION_PROPERTY = "amap.location";

    private static final double DALIAN_LATITUDE = 38.914;
    private static final double DALIAN_LONGITUDE = 121.6147;
    private static final String DALIAN = "大连市";

    /** The device's last fix, shared by all clients. */
    private static AMapLocation lastKnownLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = readFix();
            lastKnownLocation = location;
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    /**
     * The context is ignored in this stub, whereas AMap's client uses it to reach the device's
     * location service.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * Each fix comes from the system property or the fixed Dalian point, where AMap's client would
     * locate the device.
     */
    private static AMapLocation readFix() {
        String setting = System.getProperty(LOCATION_PROPERTY);
        double latitude = DALIAN_LATITUDE;
        double longitude = DALIAN_LONGITUDE;
        String city = DALIAN;
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",");
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
            city = parts.length > 2 ? parts[2].trim() : "";
        }
        AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setCity(city);
        if (DALIAN.equals(city)) {
            location.setProvince("辽宁省");
            location.setCityCode("0411");
            location.setAddress("辽宁省" + city);
        } else {
            location.setAddress(city);
        }
        return location;
    }
}
