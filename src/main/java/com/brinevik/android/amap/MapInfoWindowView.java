/*
 * Custom view for a map marker's info window that inflates its layout into itself, keeps the title
 * and snippet text views, and hides either one when given empty text. The snippet's width is
 * capped relative to the current screen width, so long text cannot widen the window past that
 * limit.
 */
package com.brinevik.android.amap;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapInfoWindowView extends LinearLayout {
    private Context mContext;
    private TextView title;
    private TextView sinppet;

    public MapInfoWindowView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MapInfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Padding is zeroed and the background made transparent so only the inflated layout's own
     * styling shows.
     */
    private void init() {
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.layout_info_window, this, true);
        title = (TextView) findViewById(R.id.map_info_title);
        sinppet = (TextView) findViewById(R.id.map_info_sinppet);
    }

    public void setTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-empty text is limited to the screen width minus 200 pixels, recomputed on each call; on
     * a 1080-pixel screen the snippet can be at most 880 pixels wide.
     */
    public void setSinppet(String text) {
        if (TextUtils.isEmpty(text)) {
            sinppet.setVisibility(View.GONE);
        } else {
            sinppet.setVisibility(View.VISIBLE);
            sinppet.setMaxWidth(getScreenWidth() - 200);
            sinppet.setText(text);
        }
    }

    /**
     * Reads the default display's width in pixels through the window service of the context passed
     * at construction.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

}
