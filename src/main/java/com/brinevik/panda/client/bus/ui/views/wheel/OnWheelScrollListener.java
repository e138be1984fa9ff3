/*
 * Callback pair for the start and end of a WheelView scroll.
 */
package com.brinevik.panda.client.bus.ui.views.wheel;

public interface OnWheelScrollListener {
    
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
