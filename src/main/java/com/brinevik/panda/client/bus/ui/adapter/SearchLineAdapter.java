/*
 * Lists bus lines in an AndroidAnnotations bean, each row an ItemAllLineView. setData copies the
 * lines and keeps the optional high strings; null data is ignored and leaves the previous list and
 * strings in place. getView binds a line together with its boarding and alighting stop names when
 * the line carries stop sequences.
 */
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

@EBean
public class SearchLineAdapter extends BaseAdapter {
	@RootContext
	Context context;
	String[] high;
	protected List<JsonLineRoute> data = new ArrayList<JsonLineRoute>();

	public void setData(List<JsonLineRoute> data, String... high) {
		if (data != null) {
			this.high=high;
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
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
		try{
			// Sequences are 1-based positions in stopNames, so a sequence of 3 reads
			// stopNames.get(2). When both are 0 the line is bound without stop names.
			if(getItem(position).upStopSequence==0&&getItem(position).downStopSequence==0)
				view.bind(getItem(position));
			else
				view.bind(getItem(position),
						getItem(position).stopNames.get(getItem(position).upStopSequence-1),
						getItem(position).stopNames.get(getItem(position).downStopSequence-1));
		}catch(Exception e){
			view.bind(getItem(position));
			e.printStackTrace();
		}
		return view;
	}
}
