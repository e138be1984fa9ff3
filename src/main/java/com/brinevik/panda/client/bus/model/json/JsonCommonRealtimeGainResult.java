/*
 * Wraps the list of real-time vehicle records in a response.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonCommonRealtimeGainResult {

	public List<JsonCommonRealtimeGainRealtime> realtimes;
}
