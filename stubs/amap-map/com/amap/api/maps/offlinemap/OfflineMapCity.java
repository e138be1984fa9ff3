// Stand-in for AMap's OfflineMapCity (the real SDK needs its native renderer and online service, not available here): one city of the offline map list with its download state and percentage.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private final String city;
    private final String pinyin;
    private int state;
    private int completeCode;

    OfflineMapCity(String city, String pinyin) {
        this.city = city;
        this.pinyin = pinyin;
    }

    public String getCity() {
        return city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getcompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
