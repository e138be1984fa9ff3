/*
 * Feeds a pager two order fragments, titled from TITLES, and builds a fresh fragment each time the
 * pager asks for a page.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinevik.panda.client.bus.ui.fragment.NoPayOrderFragment_;
import com.brinevik.panda.client.bus.ui.fragment.PayedOrderFragment_;

/**
 * The two pages of my orders: unpaid orders first, then paid ones.
 */
public class MyOrderPagerAdapter extends FragmentStatePagerAdapter {
	private final String[] TITLES = { "未支付", "已支付" };

	public MyOrderPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		// Position 0 is the unpaid page; any other position, here only 1, gives the paid page,
		// which matches the order of TITLES.
		if (pos == 0) {
			return NoPayOrderFragment_.builder().build();
		}
		return PayedOrderFragment_.builder().build();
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
