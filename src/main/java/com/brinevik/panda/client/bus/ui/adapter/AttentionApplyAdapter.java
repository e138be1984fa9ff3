/*
 * Holds its own list of the passenger's new-line applications and draws each as an
 * ItemMyPrepareRouteRequestView. setData replaces the list, addData appends the next page, and
 * both redraw the rows.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonPassengerMyPrepareRouteRequest;
import com.brinevik.panda.client.bus.ui.item.ItemMyPrepareRouteRequestView;
import com.brinevik.panda.client.bus.ui.item.ItemMyPrepareRouteRequestView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of the passenger's new-line applications, one ItemMyPrepareRouteRequestView each.
 */
@EBean
public class AttentionApplyAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonPassengerMyPrepareRouteRequest> data = new ArrayList<JsonPassengerMyPrepareRouteRequest>();

	/**
	 * Clears before copying, so a call with an empty list empties the rows.
	 */
	public void setData(List<JsonPassengerMyPrepareRouteRequest> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the rows already shown, so those rows keep their positions.
	 */
	public void addData(List<JsonPassengerMyPrepareRouteRequest> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonPassengerMyPrepareRouteRequest getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemMyPrepareRouteRequestView view;
		// A recycled row comes from this adapter's own getView, which builds only this type, so
		// the cast holds.
		if (convertView == null)
			view = ItemMyPrepareRouteRequestView_.build(context);
		else
			view = (ItemMyPrepareRouteRequestView) convertView;
		view.bind(getItem(position));
		return view;
	}
}
