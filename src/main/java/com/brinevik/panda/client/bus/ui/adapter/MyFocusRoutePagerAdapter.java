/*
 * Supplies a two-page pager of route lists: page 0 is a sign-up route fragment and any other
 * position an apply-for-route fragment, each built fresh through its builder whenever the pager
 * asks. The page count and titles both come from TITLES, so a new page needs a title and a case in
 * getItem.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinevik.panda.client.bus.ui.fragment.ApplyForRouteFragment_;
import com.brinevik.panda.client.bus.ui.fragment.BaseListViewFragment;
import com.brinevik.panda.client.bus.ui.fragment.SignUpRouteFragment_;

public class MyFocusRoutePagerAdapter extends FragmentStatePagerAdapter {
	private final String[] TITLES = { "报名班线", "申请班线" };
	public MyFocusRoutePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		BaseListViewFragment df = null;
		switch(pos){
		case 0:
			df = SignUpRouteFragment_.builder().build();
			break;
		default:
			df = ApplyForRouteFragment_.builder().build();
			break;
		}
		return df;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

}
