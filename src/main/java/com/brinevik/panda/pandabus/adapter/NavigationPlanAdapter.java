/*
 * Pages a ViewPager through a fixed list of ready-made views. A view is added to the pager when
 * its page is shown and removed when the page is dropped, and each page's key object is the view
 * itself.
 */
package com.brinevik.panda.pandabus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 换乘地图下方的步骤翻页：每页一个已建好的 View。
 */
public class NavigationPlanAdapter extends PagerAdapter {
    private List<View> views;

    public NavigationPlanAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as the page's key, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view can have only one parent, so removing it here lets instantiateItem add the same
        // view again when the user pages back.
        container.removeView((View) object);
    }
}
