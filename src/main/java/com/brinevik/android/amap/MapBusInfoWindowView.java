/*
 * Custom view for a bus map marker's info window. On creation it inflates a layout into itself
 * with a transparent background and keeps its title and snippet text views, which the two setters
 * then fill in or hide.
 */
package com.brinevik.android.amap;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapBusInfoWindowView extends LinearLayout {
    private TextView title;
    private TextView sinppet;

    public MapBusInfoWindowView(
            Context context) {
        super(context);
        init();
    }

    public MapBusInfoWindowView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes this view the parent, so findViewById can then locate
     * the two text views.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(
                R.layout.layout_bus_info_window,
                this,
                true);
        title = (TextView) findViewById(R.id.map_bus_info_title);
        sinppet = (TextView) findViewById(R.id.map_bus_info_snippet);
    }

    /**
     * Null or empty text sets the view to GONE so it takes no space; otherwise the text is set and
     * shown again, which undoes an earlier hide.
     */
    public void setTitle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as setTitle: empty text collapses the snippet line.
     */
    public void setSinppet(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            sinppet.setVisibility(View.GONE);
        } else {
            sinppet.setVisibility(View.VISIBLE);
            sinppet.setText(text);
        }
    }

}
