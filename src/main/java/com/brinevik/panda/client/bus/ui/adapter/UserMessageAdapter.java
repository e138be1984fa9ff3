/*
 * Holds its own copy of the user's messages and draws each as an ItemMessageView, reusing recycled
 * rows. setData and addData both accept null and redraw afterwards.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonUserMessage;
import com.brinevik.panda.client.bus.ui.item.ItemMessageView;
import com.brinevik.panda.client.bus.ui.item.ItemMessageView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The user's messages, one ItemMessageView each: setData replaces them (page 1), addData appends a
 * later page.
 */
@EBean
public class UserMessageAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonUserMessage> datas = new ArrayList<JsonUserMessage>();

	/**
	 * A null list clears the rows, the same as an empty one.
	 */
	public void setData(List<JsonUserMessage> datas) {
		this.datas.clear();
		if (datas != null)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * A null page leaves the rows as they are but still redraws.
	 */
	public void addData(List<JsonUserMessage> datas) {
		if (datas != null)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemMessageView view;
		if (convertView == null)
			view = ItemMessageView_.build(context);
		else
			view = (ItemMessageView) convertView;
		view.bind(getItem(position));
		return view;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JsonUserMessage getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so appending a page leaves the ids of earlier rows unchanged.
		return position;
	}

}
