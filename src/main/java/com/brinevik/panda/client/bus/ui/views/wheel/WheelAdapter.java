package com.brinevik.panda.client.bus.ui.views.wheel;

/**
 * Text-based wheel data. getMaximumLength() gives the length of the longest item string, in
 * characters.
 */
public interface WheelAdapter {

    /**
     * Get items count
     * @return items count
     */
    public int getItemsCount();

    /**
     * Get a wheel item
     *
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Get max of elements
     * @return the maximum length of item string length
     */
    public int getMaximumLength();
}
