/*
 * Holds the places from one POI search together with the keyword that found them, and draws each
 * as an ItemSearchPoiView given both. setData swaps in a new result set and its keyword at once.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.core.PoiItem;
import com.brinevik.panda.client.bus.ui.item.ItemSearchPoiView;
import com.brinevik.panda.client.bus.ui.item.ItemSearchPoiView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Places found by the POI search, the keyword highlighted in each name.
 */
@EBean
public class SearchPoiAdapter extends BaseAdapter {
	@RootContext
	Context context;

	/**
	 * One keyword serves all rows and is replaced only by setData.
	 */
	private String keyWord;
	private List<PoiItem> data = new ArrayList<PoiItem>();

	public void setData(List<PoiItem> data, String keyWord) {
		this.keyWord = keyWord;
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the rows but keeps the last keyword, which the next setData overwrites.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemSearchPoiView view;
		if (convertView == null)
			view = ItemSearchPoiView_.build(context);
		else
			view = (ItemSearchPoiView) convertView;
		// Every row gets the same keyword, whatever its position.
		view.bind(getItem(position), keyWord);
		return view;
	}
}
