/*
 * Shows the followed bus lines as swipeable pages: MyFocusRoutePagerAdapter supplies the pages,
 * and the tab strip is bound to the same ViewPager so tabs and swipes stay in step.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.base.app.activity.BaseActivity;
import com.qy.common.widget.pager.PagerSlidingTabStrip;
import com.brinevik.panda.client.bus.ui.adapter.MyFocusRoutePagerAdapter;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关注
 */
@EActivity(R.layout.activity_attention)
public class AttentionActivity extends BaseActivity {
    @ViewById
    ViewPager mAttentionViewPager;
    PagerSlidingTabStrip mAttentionTabStrip;

    MyFocusRoutePagerAdapter mAdapter;

    @AfterViews
    void createView() {
        setTitleText("关注班线");
        // The strip is looked up by hand here, after the layout is set, rather than injected like
        // the pager.
        mAttentionTabStrip = (PagerSlidingTabStrip) findViewById(R.id.mAttentionTabStrip);
        mAdapter = new MyFocusRoutePagerAdapter(getSupportFragmentManager());
        mAttentionViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive, instead of the default of one.
        mAttentionViewPager.setOffscreenPageLimit(2);
        // Converts 4 dp into pixels for the current screen density, for example 8 px at density
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        mAttentionViewPager.setPageMargin(pageMargin);
        // Runs after setAdapter, so the pager already has its pages when the strip is attached.
        mAttentionTabStrip.setViewPager(mAttentionViewPager);
    }

    @Override
    protected void onActivityFinish() {

    }

    private int hueChange(int color, int changeDegree) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] += changeDegree;
        // Wraps the hue back into 0 to 360 for positive shifts: hue 350 shifted by 20 gives 370
        // and then 10. Alpha is kept from the input colour.
        hsv[0] = hsv[0] % 360;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
