/*
 * Wraps one GeocodeSearch that reports back to this object, and turns address-to-coordinate and
 * coordinate-to-address lookups into callbacks on a single OnGeocodingCompleteListener. Both
 * queries are asynchronous, and a result that arrives while no listener is set is dropped. The
 * listener gets the result only when rCode is 1000 and data came back; otherwise it gets null
 * together with the code.
 */
package com.brinevik.android.amap.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 地址反查工具类
 *
 */
public class GeoCodingUtil implements GeocodeSearch.OnGeocodeSearchListener{

	private GeocodeSearch geocoderSearch;
	private OnGeocodingCompleteListener listener;
	
	public GeoCodingUtil(Context context){
		
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	public void setGeocodListener(OnGeocodingCompleteListener listener){
		this.listener = listener;
	}
	
	/**
	 * 地理编码查询
	 * @param name 地址
	 * @param city 城市
	 */
	public void geocoding(String name,String city) {
		
		GeocodeQuery query = new GeocodeQuery(name, city);
		geocoderSearch.getFromLocationNameAsyn(query);
	}
	
	/**
	 * 逆地理编码查询
	 * @param latLonPoint 经纬度
	 */
	public void reverseGeocoding(LatLonPoint latLonPoint){
		
		// 200 is the search radius around the point, which the library takes in meters.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
		// A null result with rCode 1000 means the search succeeded but found no address, while
		// null with any other code means it failed.
		if (rCode == 1000) {
			if(listener != null){
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					listener.onGeocoding(result, rCode);
				}
				else{
					listener.onGeocoding(null, rCode);
				}
			}
		} else if (listener != null) {
			listener.onGeocoding(null, rCode);
		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
		// Mirrors onGeocodeSearched, but here the only data check is that a RegeocodeAddress is
		// present.
		if (rCode == 1000) {
			if(listener!=null){
				if (result != null && result.getRegeocodeAddress() != null) {
					listener.onReverseGeocoding(result, rCode);	
				}
				else{
					listener.onReverseGeocoding(null, rCode);
				}
			}
		} else if (listener != null) {
			listener.onReverseGeocoding(null, rCode);
		}
		
	}
	
	/**
	 * Both methods receive a non-null result only when rCode is 1000 and the result holds data.
	 */
	public interface OnGeocodingCompleteListener{
		
		public void onGeocoding(GeocodeResult result, int rCode);
		
		public void onReverseGeocoding(RegeocodeResult result, int rCode);
	}

}
