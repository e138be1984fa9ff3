/*
 * Body listing route ids. The list starts empty rather than null.
 */
package com.brinevik.panda.client.bus.model.post;

import java.util.ArrayList;
import java.util.List;

public class PostCommonRealtimeGainDate {

	/**
	 * 路线ID列表
	 */
	public List<String> routeIds = new ArrayList<String>();
}
