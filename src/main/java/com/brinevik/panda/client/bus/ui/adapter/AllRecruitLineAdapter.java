/*
 * Holds its own list of recruiting-line routes and draws each one as an ItemAllRecruitLineView,
 * reusing a recycled row when the list passes one in. setData replaces the list and addData
 * appends to it. getView sends every row through bind, so subclasses change only how a row is
 * filled.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.ui.item.ItemAllRecruitLineView;
import com.brinevik.panda.client.bus.ui.item.ItemAllRecruitLineView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Rows of the recruiting lines, one ItemAllRecruitLineView each.
 */
@EBean
public class AllRecruitLineAdapter extends BaseAdapter {
	@RootContext
	Context context;

	/**
	 * Entries are copied in, so later changes to the caller's list don't show until the next
	 * setData or addData.
	 */
	private List<JsonRecruitLineListRoutes> data = new ArrayList<JsonRecruitLineListRoutes>();

	public void setData(List<JsonRecruitLineListRoutes> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(List<JsonRecruitLineListRoutes> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JsonRecruitLineListRoutes getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow a route when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemAllRecruitLineView view;
		if (convertView == null)
			view = ItemAllRecruitLineView_.build(context);
		else
			view = (ItemAllRecruitLineView) convertView;
		bind(view, getItem(position));
		return view;
	}

	/** Fills one row; the sign-ups and the search results fill theirs in their own way. */
	protected void bind(ItemAllRecruitLineView view, JsonRecruitLineListRoutes route) {
		view.bind(route);
	}
}
