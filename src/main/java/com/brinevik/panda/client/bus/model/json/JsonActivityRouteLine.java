/*
 * Public-field holder for one activity route entry, with price, run date, type, description text
 * and image fields.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityRouteLine {

	public String id;
	public String name;
	public int tag;
	public int price;
	public String runDate;
	public String type;
	public String typeImg;
	public String desc;
	public String img;
	public String detailImgs;
	public String detailArrange;
	public String detailExplain;
    
}
