/*
 * Shows address search results from AddressEntity records as rows of the item_search_poi layout.
 * Each row inflates only when no view is recycled and caches its name, detail and icon views in a
 * ViewHolder stored as the view's tag. The entity's type picks which icon the row shows.
 */
package com.brinevik.panda.client.bus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.dao.entity.AddressEntity;

import java.util.List;

import net.sylator.orderbusapp.R;

public class SearchAddressAdapter extends ArrayAdapter<AddressEntity> {
	
	private LayoutInflater inflater;
	public SearchAddressAdapter(Context context, int resource,
			List<AddressEntity> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_poi,
					parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.poiTitle);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.positionImage);
			holder.detail = (TextView) convertView.findViewById(R.id.poiSnippet);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		AddressEntity address = getItem(position);
		holder.name.setText(address.name);
		holder.detail.setText(address.detail);
		// Type 0 and type 2 each have their own drawable; every other type uses the route line
		// drawable. The icon is set in every branch so a recycled row never keeps the previous
		// entry's icon.
		switch (address.type) {
		case 0:
			holder.icon.setImageResource(com.base.app.R.drawable.user_center_address);
			break;
		case 2:
			holder.icon.setImageResource(com.base.app.R.drawable.icon_address);
			break;
		default:
			holder.icon.setImageResource(com.base.app.R.drawable.user_center_my_line);
			break;
		}
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView detail;
		ImageView icon;
	}
}
