// Stand-in for AMap's OfflineMapProvince (the real SDK needs its native renderer and online service, not available here): a province of the offline map list and its cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.Arrays;

public class OfflineMapProvince {

    private final ArrayList<OfflineMapCity> cities;

    OfflineMapProvince(OfflineMapCity... cities) {
        this.cities = new ArrayList<OfflineMapCity>(Arrays.asList(cities));
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cities;
    }
}
