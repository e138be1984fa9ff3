/*
 * Callback taking a WheelView and the index of its clicked item.
 */
package com.brinevik.panda.client.bus.ui.views.wheel;

public interface OnWheelClickedListener {
    
	void onItemClicked(WheelView wheel, int itemIndex);
}
