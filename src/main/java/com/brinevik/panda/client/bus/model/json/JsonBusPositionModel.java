/*
 * Response envelope whose results hold real-time positions for routes.
 */
package com.brinevik.panda.client.bus.model.json;

/** 获取实时线路位置信息 */
public class JsonBusPositionModel extends JsonBaseModel {

	public JsonBusPositionResult results;
}
