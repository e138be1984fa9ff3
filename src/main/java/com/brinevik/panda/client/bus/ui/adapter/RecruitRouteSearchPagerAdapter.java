/*
 * Serves a two-page pager for searching recruiting routes: position 0 creates a place search
 * fragment and any other position a name search fragment. The hard-coded count of 2 must match the
 * length of TITLES.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinevik.panda.client.bus.ui.fragment.RecruitRouteNameSearchFragment;
import com.brinevik.panda.client.bus.ui.fragment.RecruitRoutePlaceSearchFragment;

public class RecruitRouteSearchPagerAdapter extends FragmentPagerAdapter {
	private final String[] TITLES = { "位置查询", "班线编号查询" };

	public RecruitRouteSearchPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		return pos == 0 ? new RecruitRoutePlaceSearchFragment()
				: RecruitRouteNameSearchFragment.newInstance();
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
