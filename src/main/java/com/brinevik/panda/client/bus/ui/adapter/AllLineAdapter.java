package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonLineRoute;
import com.brinevik.panda.client.bus.ui.item.ItemAllLineView;
import com.brinevik.panda.client.bus.ui.item.ItemAllLineView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of operating routes (nearby lines, new-line results), one ItemAllLineView each.
 */
@EBean
public class AllLineAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonLineRoute> data = new ArrayList<JsonLineRoute>();

	public void setData(List<JsonLineRoute> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(List<JsonLineRoute> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonLineRoute getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemAllLineView view;
		if (convertView == null)
			view = ItemAllLineView_.build(context);
		else
			view = (ItemAllLineView) convertView;
		view.bind(getItem(position));
		return view;
	}
}
