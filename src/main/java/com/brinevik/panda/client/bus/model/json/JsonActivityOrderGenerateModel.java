/*
 * Response envelope whose results carry the generated activity order.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityOrderGenerateModel extends JsonBaseModel {

	public JsonActivityOrderGenerateResult results;
}
