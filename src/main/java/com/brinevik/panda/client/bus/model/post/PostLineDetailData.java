/*
 * Body naming the single route whose details are requested.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLineDetailData {
	public String routeId;
}
