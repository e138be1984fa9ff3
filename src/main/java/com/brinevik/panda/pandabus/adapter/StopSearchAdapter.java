/*
 * Shows stop search history: each StopSearchHistoryEntity becomes a single-text row with its
 * stopName field.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.panda.pandabus.dao.entity.StopSearchHistoryEntity;

import java.util.List;

import net.sylator.orderbusapp.R;

/**
 * One row per stop, showing its name.
 */
public class StopSearchAdapter extends BaseAdapter<StopSearchHistoryEntity> {

    public StopSearchAdapter(Context context, int resource, List<StopSearchHistoryEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing false for attachToRoot lets the ListView attach the row, while the parent
            // still supplies layout params for the row's root.
            convertView = inflater.inflate(R.layout.bus_adapter_stop_search, parent, false);
            holder = new ViewHolder();
            holder.stopName = (TextView) convertView.findViewById(R.id.stopName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row only needs its one text reset, because the row holds a single view.
        holder.stopName.setText(getItem(position).stopName);
        return convertView;
    }

    class ViewHolder {
        public TextView stopName;
    }
}
