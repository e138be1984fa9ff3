/*
 * One passenger address as sent to the server. The delete, get and update requests reuse this same
 * class as their datas. Numeric values such as lng, lat and type travel as strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostAddressData {

	public String passengerId;

	public String addrId;
	/**
	 * 乘客地址名称
	 */
	public String name;
	/**
	 * 乘客地址细节
	 */
	public String detail;
	/**
	 * 乘客地址经度
	 */
	public String lng;
	/**
	 * 乘客地址纬度
	 */
	public String lat;
	/**
	 * 乘坐地址类型 0:家;1:公司;2:固定地址;3:历史地址
	 */
	public String type;
	/**
	 * 城市代码
	 */
	public String cityCode;

}
