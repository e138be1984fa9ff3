// Stand-in for AMap's MapView (the real SDK needs its native renderer, not available here): a plain FrameLayout that holds an AMap, reports its first layout as "map loaded" and turns taps and drags into map events.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private AMap map;
    boolean laidOut;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            if (map != null) {
                map.mapLoaded();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getMap().onTouch(event);
    }
}
