package com.brinevik.panda.client.bus.ui.adapter;

import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.ui.item.ItemAllRecruitLineView;

import org.androidannotations.annotations.EBean;

/**
 * Rows of the lines the passenger signed up for; each row carries the signed-up mark.
 */
@EBean
public class AttentionApplicationAdapter extends AllRecruitLineAdapter {

	@Override
	protected void bind(ItemAllRecruitLineView view, JsonRecruitLineListRoutes route) {
		view.bind(route, true);
	}
}
