package com.brinevik.panda.client.bus.ui.fragment;

import com.brinevik.panda.client.bus.ui.activitys.RecruitSearchResultActivity_;

/**
 * Searches recruiting lines by their number: the number typed goes to the result screen, which
 * asks for the recruiting lines by name.
 */
public class RecruitRouteNameSearchFragment extends RouteLineNameSearchFragment {

	public static RecruitRouteNameSearchFragment newInstance() {
		return new RecruitRouteNameSearchFragment();
	}

	@Override
	protected void search(String number) {
		RecruitSearchResultActivity_.intent(this).extra("SEARCH_BY_NUMBER", true).extra("ROUTE_NUMBER", number).start();
	}
}
