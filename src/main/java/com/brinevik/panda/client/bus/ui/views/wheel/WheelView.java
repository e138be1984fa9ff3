/*
 * Three TextViews built in init show the items at currentItem minus one, currentItem and plus one,
 * read from the adapter. refresh rewrites them whenever the adapter, the cyclic flag or the
 * current index changes. Taps and drags both go through setCurrentItem, which also notifies
 * listeners. setCurrentItem reads the adapter without a null check, so setAdapter has to come
 * first.
 */
package com.brinevik.panda.client.bus.ui.views.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item shows between its two neighbours. Tapping a neighbour
 * moves the wheel one step; dragging moves it one step per row height.
 */
public class WheelView extends LinearLayout {

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/**
	 * Row 1 is the current item, and rows 0 and 2 are its neighbours.
	 */
	private TextView[] rows = new TextView[3];
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// 40 dp converted for the screen density; at density 3 it is 120 px.
		int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		for (int i = 0; i < rows.length; i++) {
			TextView row = new TextView(context);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(i == 1 ? 20 : 16);
			row.setTextColor(i == 1 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			if (i == 1) {
				row.setTypeface(Typeface.DEFAULT_BOLD);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			rows[i] = row;
		}
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Pulls the index back inside a shorter adapter; an empty adapter leaves it at -1.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		refresh();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and stop at the ends otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Example: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes, get the old and new index, and are called after the
		// rows already show the new item.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			refresh();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void refresh() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		for (int i = 0; i < rows.length; i++) {
			int index = currentItem + i - 1;
			if (cyclic && count > 0) {
				// On a cyclic wheel the neighbours wrap, so the first item shows the last one
				// above it. Otherwise an out-of-range neighbour shows empty text.
				index = ((index % count) + count) % count;
			}
			rows[i].setText(index >= 0 && index < count ? adapter.getItem(index) : "");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// With no adapter, touches are left to other views.
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				// Taking DOWN is what lets the matching UP arrive here.
				return true;
			case MotionEvent.ACTION_UP:
				float dy = event.getY() - downY;
				int rowHeight = rows[0].getHeight();
				// A drag is more than the slop on rows already laid out. Example: dy -130 with
				// rowHeight 120 gives currentItem - round(-1.08), which is one step forward.
				if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && rowHeight > 0) {
					// Dragging up brings the following items into view.
					setCurrentItem(currentItem - Math.round(dy / rowHeight));
				} else if (event.getY() < rows[1].getTop()) {
					// A tap in the top row steps back, a tap in the bottom row steps forward, and
					// a tap on the middle row does nothing.
					setCurrentItem(currentItem - 1);
				} else if (event.getY() >= rows[2].getTop()) {
					setCurrentItem(currentItem + 1);
				}
				return true;
			default:
				// The wheel does not follow the finger while it moves; only the release acts.
				return true;
		}
	}
}
