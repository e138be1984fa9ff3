/*
 * Shared serializable base for request bodies, with a passengerId and a cityCode that defaults to
 * "dl".
 */
package com.brinevik.panda.client.bus.model.post;

import java.io.Serializable;

public class PostBaseData implements Serializable {
	public String passengerId;
	public String cityCode = "dl";
}
