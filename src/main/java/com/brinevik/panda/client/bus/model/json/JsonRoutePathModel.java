package com.brinevik.panda.client.bus.model.json;

/** 【路线线路信息】 */
public class JsonRoutePathModel {

	/**
	 * pathSeq is a String; compared as text, "10" sorts before "2".
	 */
	public String pathSeq; 	// path 序号[排序用]
	public double pathLat; 	// path 纬度
	public double pathLng; 	// path 经度
}
