/*
 * Shows the user's orders as tabbed pages. The pager gets a MyOrderPagerAdapter backed by the
 * support fragment manager, and the tab strip is then bound to that pager.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.base.app.activity.BaseActivity;
import com.qy.common.widget.pager.PagerSlidingTabStrip;
import com.brinevik.panda.client.bus.ui.adapter.MyOrderPagerAdapter;
import com.brinevik.panda.client.bus.util.ActivityFinish;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order) 
public class MyOrderActivity extends BaseActivity {
	@ViewById
	ViewPager mViewPager;

	PagerSlidingTabStrip mTabStrip;
	MyOrderPagerAdapter mAdapter;

	@AfterViews
	void afterViews() {
		ActivityFinish.getInstance().add(this);
		setTitleText(com.base.app.R.string.user_senter_orders);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.mTabStrip);
		mAdapter = new MyOrderPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);

		// Converts 4 dp to pixels for the gap between pages; for example, at display density 2.0
		// this gives 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		// Keeps up to two pages on each side of the current one alive, so switching to a nearby
		// tab reuses its fragment.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageMargin(pageMargin);
		// Binds the strip only after the pager has its adapter, because the strip builds its tabs
		// from that adapter.
		mTabStrip.setViewPager(mViewPager);
	}

	@Override
	protected void onActivityFinish() {

	}
}
