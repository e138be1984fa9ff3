/*
 * Shows route search history: each RouteSearchHistoryEntity fills one row with its routeName and
 * routeDestination fields, using the same row layout as RouteChooseAdapter.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.panda.pandabus.dao.entity.RouteSearchHistoryEntity;

import java.util.List;

import net.sylator.orderbusapp.R;

public class RouteSearchAdapter extends BaseAdapter<RouteSearchHistoryEntity> {

    public RouteSearchAdapter(Context context, int resource, List<RouteSearchHistoryEntity> objects) {
        super(context, resource, objects);
    }

    /**
     * Keeps its holder in the tag of convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A non-null convertView is a row this adapter inflated earlier, so its tag is always this
        // ViewHolder.
        if (convertView == null) {
            // Inflated against the parent but not attached, so the parent supplies the layout
            // params and the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.bus_adapter_route_search, parent, false);
            holder = new ViewHolder();
            holder.routeName = (TextView) convertView.findViewById(R.id.routeName);
            holder.routeDestination = (TextView) convertView.findViewById(R.id.routeDestination);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RouteSearchHistoryEntity route = getItem(position);
        holder.routeName.setText(route.routeName);
        holder.routeDestination.setText(route.routeDestination);
        return convertView;
    }

    class ViewHolder {
        public TextView routeName;
        public TextView routeDestination;
    }

}
