/*
 * Body setting the image URL for the account with this login id.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostHeadUrlData {
	public String loginId;
	public String imgUrl;
}
