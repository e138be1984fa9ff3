/*
 * Holds one city's code, name and latitude/longitude as public fields, and is marked as an
 * injectable bean.
 */
package com.brinevik.panda.client.bus.vo;

import org.androidannotations.annotations.EBean;

@EBean
public class CurrentCity {
	public String cityCode;// 城市代码
	public String cityName;// 城市名
	public double lat;
	public double lng;
}
