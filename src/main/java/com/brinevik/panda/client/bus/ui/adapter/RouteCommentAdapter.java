/*
 * Lists route comments in an AndroidAnnotations bean whose Context is injected through
 * @RootContext. The adapter owns its list: setData replaces its contents and addData puts one
 * comment on top, both calling notifyDataSetChanged so the list redraws. Each row is an
 * ItemRouteCommentView, reused when possible and bound to its comment.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonRouteCommentData;
import com.brinevik.panda.client.bus.ui.item.ItemRouteCommentView;
import com.brinevik.panda.client.bus.ui.item.ItemRouteCommentView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RouteCommentAdapter extends BaseAdapter {
	@RootContext
	Context context;

	private List<JsonRouteCommentData> datas = new ArrayList<JsonRouteCommentData>();

	public void setData(List<JsonRouteCommentData> datas) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addData(JsonRouteCommentData data) {
		// Index 0 puts the new comment first, above those already shown.
		datas.add(0, data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRouteCommentView view;
		if (convertView == null)
			view = ItemRouteCommentView_.build(context);
		else
			view = (ItemRouteCommentView) convertView;
		view.bind(getItem(position));
		return view;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JsonRouteCommentData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

}
