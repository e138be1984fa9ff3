package com.brinevik.panda.pandabus.adapter;

import android.widget.TextView;

/**
 * Holds only a row holder with route name and destination fields.
 */
public class RouteChooseAdapter {

    class ViewHolder {
        public TextView routeName;
        public TextView routeDestination;
    }
}
