/*
 * Decides which location bus features use. It returns the device fix when the chosen city matches
 * the GPS city and no other place was picked. Otherwise it returns a location built from
 * PandaApplication's current-city record.
 */
package com.brinevik.panda.pandabus.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.brinevik.panda.client.bus.PandaApplication;

public class BusUtil {

    public static boolean isInGpsCity() {
        // TextUtils.equals also counts two nulls as equal; the match is by city name only, not by
        // code.
        if (TextUtils.equals(BusSharePre.getChooseCity(), BusSharePre.getGpsCity())) { //是否在当前定位地区
            return true;    //跟城市列表选择一致
        }
        return false;
    }

    public static AMapLocation getCurrentLocation() {
        AMapLocation loc;
        if (isInGpsCity()) {
            // A hand-picked place wins over the real fix even inside the GPS city.
            if (PandaApplication.currentCity().hasChangePlace) {
                loc = getAMapLocation();
            } else if (PandaApplication.currentLocation != null) {
                loc = PandaApplication.currentLocation;
            } else {
                loc = getAMapLocation();
            }
        } else {
            loc = getAMapLocation();
        }
        return loc;
    }

    static AMapLocation getAMapLocation() {
        // The built location gets provider 'BUS_LOC', the current time and the city record's
        // stored coordinates.
        AMapLocation loc = new AMapLocation("BUS_LOC");
        loc.setCity(PandaApplication.currentCity().cityName);
        loc.setCityCode(PandaApplication.currentCity().cityCode);
        loc.setProvince(PandaApplication.currentCity().amapProvince);
        loc.setLatitude(PandaApplication.currentCity().latitude);
        loc.setLongitude(PandaApplication.currentCity().longitude);
        loc.setTime(System.currentTimeMillis());
        return loc;
    }
}
