/*
 * Carries a route query's start and end, each as a name and a latitude/longitude pair, in a
 * Serializable value that can be put in an Intent extra or a Bundle.
 */
package com.brinevik.panda.pandabus.vo;

import java.io.Serializable;

/**
 * 换乘查询的起点和终点：名称与经纬度。
 */
public class NavigationSearchParam implements Serializable {
    public String startKey;
    public String endKey;
    /**
     * The coordinates are boxed Double, not double, so one never set reads as null, and unboxing
     * it without a null check throws a NullPointerException. The fields are public as well as
     * having accessors, so both ways read the same values.
     */
    public Double startLat;
    public Double startLng;
    public Double endLat;
    public Double endLng;

    public String getStartKey() {
        return startKey;
    }

    public void setStartKey(String startKey) {
        this.startKey = startKey;
    }

    public String getEndKey() {
        return endKey;
    }

    public void setEndKey(String endKey) {
        this.endKey = endKey;
    }

    public Double getStartLat() {
        return startLat;
    }

    public void setStartLat(Double startLat) {
        this.startLat = startLat;
    }

    public Double getStartLng() {
        return startLng;
    }

    public void setStartLng(Double startLng) {
        this.startLng = startLng;
    }

    public Double getEndLat() {
        return endLat;
    }

    public void setEndLat(Double endLat) {
        this.endLat = endLat;
    }

    public Double getEndLng() {
        return endLng;
    }

    public void setEndLng(Double endLng) {
        this.endLng = endLng;
    }
}
