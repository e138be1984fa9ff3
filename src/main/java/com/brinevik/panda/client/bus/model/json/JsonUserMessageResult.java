/*
 * One page of user messages, with its page, row and count numbers alongside the JsonUserMessage
 * list.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonUserMessageResult {
	
	public int page;
	public int row;
	public int count;

	public List<JsonUserMessage> messages;
}
