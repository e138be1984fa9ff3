/*
 * Orders grouped into two lists, still paying and already paid.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonOrderListResult {

	public List<JsonOrderPay> orderPayings;
	public List<JsonOrderPay> orderPaids;
}
