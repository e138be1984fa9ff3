/*
 * Response envelope for a new line application whose results wrap a serializable list of routes.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;
import java.util.List;

/**
 * 申请新线路
 */
public class JsonApplyNewLineModel extends JsonBaseModel {

	public JsonApplyNewLineData results;
	
	public class JsonApplyNewLineData implements Serializable {
		
		// 线路
		public List<JsonLineRoute> routes ; 
	}
}
