/*
 * Response envelope whose results hold a page of recruiting lines.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonRecruitLineListModel extends JsonBaseModel {

	public JsonRecruitLineListResult results;
}
