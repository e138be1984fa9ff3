// Stand-in for AMap's AMapLocation (the real SDK needs its online location service, not available here): an android.location.Location with the city, province, address and error code of the fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String city = "";
    private String province = "";
    private String cityCode = "";
    private String address = "";
    private String road = "";
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getRoad() {
        return road;
    }

    /** 0 for a good fix. */
    public int getErrorCode() {
        return errorCode;
    }
}
