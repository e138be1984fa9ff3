/*
 * Shows a numbered list of notice lines from the text extra in a scrolling TextView built in code
 * rather than from a layout, and sets a fixed title once views are ready.
 */
package com.brinevik.panda.client.bus.ui.activitys;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.app.R;
import com.base.app.activity.BaseActivity;
import com.base.app.util.AndroidUtil;
import com.brinevik.panda.client.bus.common.SerializableObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class PassengerXuzhiActivity extends BaseActivity {

    @Extra
    SerializableObject text;

    @Override
    protected void onActivityFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView contentView = new ScrollView(this);
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(getResources().getColor(R.color.font_black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Adds 10 pixels to every line and then scales the line height by 1.2.
        tv.setLineSpacing(10, 1.2f);
        // 16 dp converted to pixels for the screen density, used on all four sides.
        int padding = AndroidUtil.dip2px(this, 16);
        tv.setPadding(padding, padding, padding, padding);
        StringBuilder sb = new StringBuilder();
        int i = 1;
        // text and its list must be non-null; each item is printed through toString and numbered
        // from 1, so items a and b give "1 、a", a newline, "2 、b" and a final newline.
        for (Object s : text.list) {
            sb.append(i++).append(" 、").append(s).append("\n");
        }
        tv.setText(sb);
        contentView.addView(tv);
        contentView.setBackgroundResource(android.R.color.white);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The code-built view tree replaces any layout resource as the whole content.
        setContentView(contentView);
    }

    @AfterViews
    void afterView() {
        setTitleText("乘客须知");
    }

}
