/*
 * Callback that receives each location change as an AMap location object.
 */
package com.brinevik.panda.client.bus.listener;

import com.amap.api.location.AMapLocation;

public interface PBLocationListener {

	// 定位改变
	void onLocationChange(AMapLocation location);
}
