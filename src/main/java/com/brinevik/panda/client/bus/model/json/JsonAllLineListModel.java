package com.brinevik.panda.client.bus.model.json;

import java.util.List;

/** 获取足迹 */
public class JsonAllLineListModel extends JsonBaseModel {

	// 列表
	public List<JsonAllLineModel> results;
}
