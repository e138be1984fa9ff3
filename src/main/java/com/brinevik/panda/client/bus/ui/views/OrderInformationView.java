/*
 * Displays an order summary: a title, start and end stations, start time, line number and an
 * optional validity date. Its TextView fields are filled only when the annotation-processed
 * subclass inflates the layout and calls onViewChanged. setTilte and bind therefore work only on
 * instances built through that subclass, after inflation.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_order_information)
public class OrderInformationView extends LinearLayout {
	@ViewById
	TextView order_view_title;
	@ViewById
	TextView stationStart;
	@ViewById
	TextView stationEnd;
	@ViewById
	TextView startTime;
	@ViewById
	TextView lineNumber;
	@ViewById
	TextView validDate;
	@ViewById
	RelativeLayout order_view_date_layout;

	public OrderInformationView(Context context) {
		super(context);
	}

	public OrderInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public OrderInformationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTilte(String text) {
		order_view_title.setText(text);
	}

	/**
	 * A null or empty date hides the whole date row instead of showing a blank value. A non-empty
	 * date shows the row again and fills it, so a reused view switches correctly between dated and
	 * undated orders.
	 */
	public void bind(String start, String stop, String sTime, String line,
			String date) {
		stationStart.setText(start);
		stationEnd.setText(stop);
		startTime.setText(sTime);
		lineNumber.setText(line);
		if (TextUtils.isEmpty(date)) {
			order_view_date_layout.setVisibility(View.GONE);
		} else {
			order_view_date_layout.setVisibility(View.VISIBLE);
			validDate.setText(date);
		}

	}
}
