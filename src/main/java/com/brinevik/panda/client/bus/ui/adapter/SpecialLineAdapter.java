/*
 * Shows activity route lines in rows of the item_special_line layout, extending the app's own
 * generic BaseAdapter, which supplies the inflater and getItem used here. Each row caches its
 * views in a ViewHolder stored in its tag, loads the logo and type images from URLs through
 * CacheImageView, and shows a corner badge chosen from the route's tag.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonActivityRouteLine;
import com.base.app.view.CacheImageView;
import com.brinevik.panda.pandabus.adapter.BaseAdapter;

import java.util.List;

import net.sylator.orderbusapp.R;

public class SpecialLineAdapter extends BaseAdapter<JsonActivityRouteLine>{

	public SpecialLineAdapter(Context context, int resource,
			List<JsonActivityRouteLine> objects) {
		super(context, resource, objects);
	}

	/**
	 * Values of JsonActivityRouteLine.tag; being final and set from constants, they can serve as
	 * switch case labels.
	 */
	final int TAG_FAV=-1;
	final int TAG_NEW=2;
	final int TAG_HOT=0;
	final int TAG_NOR=4;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_special_line, parent,
					false);
			holder.logo = (CacheImageView) convertView.findViewById(R.id.logo);
			holder.title = (TextView) convertView
					.findViewById(com.base.app.R.id.title);
			holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
			holder.desc = (TextView) convertView
					.findViewById(R.id.desc);
			holder.typeImg=(CacheImageView) convertView.findViewById(R.id.typeImg);
			holder.lineTag=(ImageView) convertView.findViewById(R.id.lineTag);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		JsonActivityRouteLine route = getItem(position);
		holder.logo.setImageUrl(route.img);
		holder.title.setText(route.name);
		holder.desc.setText(route.desc);
		holder.datetime.setText(route.runDate);
		holder.typeImg.setImageUrl(route.typeImg);
		// Tags -1, 0 and 2 each pick a badge drawable; any other value, such as 4, sets the
		// no_color resource so a recycled row doesn't keep the previous route's badge.
		switch (route.tag) {
		case TAG_FAV:
			holder.lineTag.setImageResource(com.base.app.R.drawable.line_tag_fav);
			break;
		case TAG_HOT:
			holder.lineTag.setImageResource(com.base.app.R.drawable.line_tag_hot);
			break;
		case TAG_NEW:
			holder.lineTag.setImageResource(com.base.app.R.drawable.line_tag_new);
			break;
		default:
			holder.lineTag.setImageResource(com.base.app.R.color.no_color);
			break;
		}
		return convertView;
	}
	class ViewHolder {
		CacheImageView logo;
		TextView title;
		TextView desc;
		TextView datetime;
		ImageView lineTag;
		CacheImageView typeImg;
	}
}
