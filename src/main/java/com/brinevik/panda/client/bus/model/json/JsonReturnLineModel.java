/*
 * Response envelope whose results list return routes with prices and stops.
 */
package com.brinevik.panda.client.bus.model.json;

/** 查询回程可购票路线 */
public class JsonReturnLineModel extends JsonBaseModel {

	public JsonReturnLineResult results;
}
