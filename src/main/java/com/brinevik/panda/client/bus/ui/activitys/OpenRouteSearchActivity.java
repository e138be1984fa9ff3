/*
 * Shows the opened-routes search as swipeable pages with a tab strip over them. init builds the
 * pager adapter on the support fragment manager, and findViews attaches it to the ViewPager, so
 * init must run first. The tab strip is bound to the pager once the pager has its adapter.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.qy.common.widget.pager.PagerSlidingTabStrip;
import com.brinevik.panda.client.bus.ui.adapter.OpenRouteSearchPagerAdapter;
import com.brinevik.panda.pandabus.base.BusBaseActivity;

import net.sylator.orderbusapp.R;

public class OpenRouteSearchActivity extends BusBaseActivity {

  private OpenRouteSearchPagerAdapter mAdapter;
  private ViewPager mPager;
  private PagerSlidingTabStrip tabStrip;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState, R.layout.activity_open_route_search);
    setTitleText("已开通班线查询");
  }

  @Override
  protected void init() {
    mAdapter = new OpenRouteSearchPagerAdapter(getSupportFragmentManager());
  }

  @Override
  protected void findViews() {
    mPager = (ViewPager) findViewById(R.id.route_search_pager);
    mPager.setAdapter(mAdapter);
    // Keeps two pages on each side of the current one alive, so switching between nearby tabs does
    // not rebuild them.
    mPager.setOffscreenPageLimit(2);
    // A 4dp page gap converted to pixels, e.g. 8 px at a density of 2.0.
    final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
        getResources().getDisplayMetrics());
    mPager.setPageMargin(pageMargin);

    // Bind the tabs to the ViewPager
    tabStrip = (PagerSlidingTabStrip) findViewById(R.id.route_search_tabs);
    // Bound after setAdapter because the strip reads its tabs from the pager's adapter.
    tabStrip.setViewPager(mPager);
  }

  @Override
  protected void onActivityFinish() {

  }
}
