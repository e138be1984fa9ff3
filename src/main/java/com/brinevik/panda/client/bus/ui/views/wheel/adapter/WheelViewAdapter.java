package com.brinevik.panda.client.bus.ui.views.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based wheel data, as opposed to the text-only WheelAdapter. Registered observers are told
 * when the data changes, so the wheel can rebuild its items. Real items use indexes 0 to
 * getItemsCount() - 1. Positions before the first item or after the last one are filled by
 * getEmptyItem(), which may return null. Both item methods get convertView for reuse; it can be
 * null or of a different type.
 */
public interface WheelViewAdapter {
	 
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notifications
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer previously registered with
	 * registerDataSetObserver(DataSetObserver) .
	 * 
	 * @param observer
	 *            the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Get items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the XML file. You
	 * can make use of convertView, which should be of type LinearLayout so you
	 * can reuse and inflate only once a layout required for your items.
	 * 
	 * @param index
	 *            wheel item index
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first or
	 * after the last wheel item.
	 * 
	 * @param convertView
	 *            the old view to reuse if possible. Note: You should check that
	 *            this view is non-null and of an appropriate type before using.
	 *            If it is not possible to convert this view to display the
	 *            correct data, this method can create a new view.
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return empty item view, or null
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

}
