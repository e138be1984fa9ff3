/*
 * A transparent LinearLayout with no padding that inflates the walk info-window layout into itself
 * and offers setters for its title, its snippet and the walk button's click. Both constructors run
 * init first, so the child views exist before any setter is called, and empty text hides the
 * matching view.
 */
package com.brinevik.android.amap.infowindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.amap.R;

public class MapWalkInfoWindowView extends LinearLayout {

    private TextView title;
    private ImageButton walkNavi;
    private TextView sinppet;
    private Context mContext;

    public MapWalkInfoWindowView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MapWalkInfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the layout's views become children of this view.
        inflater.inflate(R.layout.layout_walk_info_window, this, true);
        this.title = (TextView) findViewById(R.id.map_walk_info_title);
        this.sinppet = (TextView) findViewById(R.id.map_walk_info_sinppet);
        walkNavi = (ImageButton) findViewById(R.id.map_walk_info_walk);
    }

    public void setTitle(CharSequence text) {
        // Null or empty text sets the title to GONE, so it takes no space.
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setOnWalkNaviClick(View.OnClickListener onClickListener){
        walkNavi.setOnClickListener(onClickListener);
    }

    public void setSinppet(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            sinppet.setVisibility(View.GONE);
        } else {
            sinppet.setVisibility(View.VISIBLE);
            // Caps the snippet width at the screen width minus 300 pixels; for example, 1080 gives
            // 780.
            sinppet.setMaxWidth(getScreenWidth()-300);
            sinppet.setText(text);
        }
    }

    /**
     * Returns the width of the default display in pixels, read again on each call.
     */
    private int getScreenWidth(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

}
