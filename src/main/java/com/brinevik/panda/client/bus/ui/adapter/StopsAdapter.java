/*
 * Turns a list of mixed items into single-line text rows inflated from item_popup_stop, choosing
 * each row's text by the item's type. The list is the caller's own and is not copied.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonActivityStopGainResultStop;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;

import net.sylator.orderbusapp.R;

import java.util.List;

/**
 * Rows of the stop (or date) popups of the ticket panels: route stops show their stopName,
 * event-line stops their name, plain strings themselves.
 */
public class StopsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Untyped so that one adapter can serve both stop lists and lists of plain strings.
	 */
	private List<?> items;

	public StopsAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of the inflated layout must be a TextView; a recycled row is reused as it is.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popup_stop, parent, false);
		}
		Object item = getItem(position);
		if (item instanceof JsonRouteStopModel) {
			view.setText(((JsonRouteStopModel) item).stopName);
		} else if (item instanceof JsonActivityStopGainResultStop) {
			view.setText(((JsonActivityStopGainResultStop) item).name);
		} else {
			// Any other type shows its toString; a null entry shows the text "null".
			view.setText(String.valueOf(item));
		}
		return view;
	}
}
