/*
 * Child i is laid out at i times the layout's width, so which page shows depends only on the
 * horizontal scroll offset. A drag moves that offset directly with scrollBy, tracking the finger
 * through lastX. On release, snapToPage picks the nearest page and starts the Scroller.
 * computeScroll then plays the scroll out frame by frame. The Scroller is the only state shared
 * between touch handling and drawing.
 */
package com.brinevik.panda.client.bus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import org.androidannotations.annotations.EViewGroup;

/**
 * Pages its children side by side, each as wide as the layout; a drag moves between them and
 * settles on the nearest page when released.
 */
@EViewGroup
public class ScrollLayout extends ViewGroup {

	private final Scroller scroller;
	private float lastX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with the layout's own specs, so it is offered the layout's
			// full width and height.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: with width 1080, child 2 spans 2160 to 3240 and shows when scrollX is 2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a snap that is still running, so the drag carries on from wherever the page
			// has got to.
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises scrollX and brings later pages in; nothing stops a
			// drag past either end until release.
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Adding half a width rounds to the nearest page. With width 1000, scrollX 1600 gives
			// 2100 / 1000 = page 2, and 1400 gives page 1. The max keeps a zero width from
			// dividing by zero.
			snapToPage((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			break;
		}
		// Claims every event, so the rest of a gesture keeps coming here.
		return true;
	}

	private void snapToPage(int page) {
		// Clamps the page, so an overscroll settles on the first or last page; with no children it
		// becomes page 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration is the distance in pixels taken as milliseconds, so 300 px takes 300 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame scrolls to its position and posts another redraw,
		// which calls computeScroll again until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
