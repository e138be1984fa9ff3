/*
 * Shows the return-line routes given to setData, which replaces its own copy and redraws. There is
 * no append, so each result set is shown whole.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonReturnLineResult;
import com.brinevik.panda.client.bus.ui.item.ItemBackLineView;
import com.brinevik.panda.client.bus.ui.item.ItemBackLineView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of return-line routes, one ItemBackLineView each.
 */
@EBean
public class BackLineAdapter extends BaseAdapter {
	@RootContext
	Context context;

	/**
	 * Owned by the adapter: setData copies the entries in, so the caller may reuse its own list.
	 */
	private List<JsonReturnLineResult.JsonReturnLineRoute> data = new ArrayList<JsonReturnLineResult.JsonReturnLineRoute>();

	public void setData(List<JsonReturnLineResult.JsonReturnLineRoute> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonReturnLineResult.JsonReturnLineRoute getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemBackLineView view;
		// Builds a row only when no recycled one is passed in; otherwise the old row is refilled
		// by bind.
		if (convertView == null)
			view = ItemBackLineView_.build(context);
		else
			view = (ItemBackLineView) convertView;
		view.bind(getItem(position));
		return view;
	}
}
