package com.brinevik.panda.pandabus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sylator.orderbusapp.R;

public class RouteSearchAdapter {

    /**
     * A plain class, not an Android adapter; it keeps its holder in the tag of convertView and
     * binds no data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.routeName = (TextView) convertView.findViewById(R.id.routeName);
            holder.routeDestination = (TextView) convertView.findViewById(R.id.routeDestination);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    class ViewHolder {
        public TextView routeName;
        public TextView routeDestination;
    }

}
