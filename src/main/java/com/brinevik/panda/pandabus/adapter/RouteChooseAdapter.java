/*
 * Binds route maps to two-text rows by reading their "routeName" and "routeDestination" keys, and
 * reuses inflated rows through a ViewHolder kept in each row's tag.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sylator.orderbusapp.R;

/**
 * One row per line through the stop, showing its name and destination.
 */
public class RouteChooseAdapter extends BaseAdapter<ArrayMap<String, Object>> {

    public RouteChooseAdapter(Context context, int resource, List<ArrayMap<String, Object>> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Uses the same row layout and view ids as RouteSearchAdapter, so chosen routes and
            // searched routes look alike.
            convertView = inflater.inflate(R.layout.bus_adapter_route_search, parent, false);
            holder = new ViewHolder();
            holder.routeName = (TextView) convertView.findViewById(R.id.routeName);
            holder.routeDestination = (TextView) convertView.findViewById(R.id.routeDestination);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArrayMap<String, Object> route = getItem(position);
        // Both values are cast to String, so each map must store them as strings.
        holder.routeName.setText((String) route.get("routeName"));
        holder.routeDestination.setText((String) route.get("routeDestination"));
        return convertView;
    }

    class ViewHolder {
        public TextView routeName;
        public TextView routeDestination;
    }
}
