package com.brinevik.panda.client.bus.ui.adapter;

import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.ui.item.ItemAllRecruitLineView;

import org.androidannotations.annotations.EBean;

/**
 * Rows of a recruiting-line search. A row found by places highlights the passenger's boarding and
 * alighting stops.
 */
@EBean
public class SearchRecruitAdapter extends AllRecruitLineAdapter {

	@Override
	protected void bind(ItemAllRecruitLineView view, JsonRecruitLineListRoutes route) {
		if (route.upStopName == null || route.downStopName == null)
			view.bind(route);
		else
			view.bind(route, route.upStopName, route.downStopName);
	}
}
