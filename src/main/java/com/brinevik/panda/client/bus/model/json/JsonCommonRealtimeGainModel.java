/*
 * Response envelope whose results hold real-time vehicle records.
 */
package com.brinevik.panda.client.bus.model.json;

/** 根据站点名称获取实时信息 */
public class JsonCommonRealtimeGainModel extends JsonBaseModel {

	public JsonCommonRealtimeGainResult results;
}
