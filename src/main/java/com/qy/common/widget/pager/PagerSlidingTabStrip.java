package com.qy.common.widget.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager, one tab per page title. It hands on to com.astuetz:pagerslidingtabstrip,
 * whose setViewPager the app calls; its pstsXxx attributes style it in layouts.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
