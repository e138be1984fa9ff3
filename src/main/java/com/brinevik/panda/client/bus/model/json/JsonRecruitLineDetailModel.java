/*
 * Response envelope whose results hold the detail of one recruiting line.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonRecruitLineDetailModel extends JsonBaseModel {

	public JsonRecruitLineDetailResult results;
}
