/*
 * Shows a titled screen of paged recruit-route search tabs. init creates the pager adapter, and
 * findViews binds it to the ViewPager and links the tab strip, so findViews relies on mAdapter
 * already being set.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.qy.common.widget.pager.PagerSlidingTabStrip;
import com.brinevik.panda.client.bus.ui.adapter.RecruitRouteSearchPagerAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class RecruitRouteSearchActivity extends BusBaseActivity{
	
	private ViewPager mPager;
	RecruitRouteSearchPagerAdapter mAdapter;
	private PagerSlidingTabStrip tabStrip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_recruit_route_search);
		setTitleText("待开通班线查询");
	}

	@Override
	protected void init() {
		mAdapter = new RecruitRouteSearchPagerAdapter(getSupportFragmentManager());
	}

	@Override
	protected void findViews() {
		mPager = (ViewPager)findViewById(R.id.recruit_route_search_pager);
		mPager.setAdapter(mAdapter);
		// Keeps two pages on each side of the current one alive, so switching between nearby tabs
		// does not rebuild their pages.
		mPager.setOffscreenPageLimit(2);
		     
        // Converts 4 dp to pixels for the current screen; at density 2.0 the margin is 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPager.setPageMargin(pageMargin);
        
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.recruit_route_search_tabs);
        // Linked after the adapter is set, since the tab strip takes its tabs from the pager.
        tabStrip.setViewPager(mPager);
	}



}
