// Stand-in for AMap's AMapLocationClientOption (the real SDK needs its online location service, not available here): one fix or a fix every interval.
package com.amap.api.location;

public class AMapLocationClientOption {

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    long interval = 2000;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
