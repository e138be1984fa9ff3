/*
 * Response envelope whose results hold a city's banner images.
 */
package com.brinevik.panda.client.bus.model.json;

/** 获取图片回调 */
public class JsonBannerModel extends JsonBaseModel {

	public JsonBannerResult results;
}
