/*
 * One price type with its id, name and price held as text.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonPriceModel {

	public String pricieTypeId;
	public String priceTypeName;
	public String price;
}
