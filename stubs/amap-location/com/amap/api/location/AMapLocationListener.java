// Stand-in for AMap's AMapLocationListener (the real SDK needs its online location service, not available here): receives each fix of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
