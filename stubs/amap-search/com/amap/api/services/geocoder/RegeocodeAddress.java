// Stand-in for AMap's RegeocodeAddress (the real SDK needs its online search service, not available here): the address found for a point, with the places around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private final String formatAddress;
    private final String province;
    private final String city;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, String province, String city, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
