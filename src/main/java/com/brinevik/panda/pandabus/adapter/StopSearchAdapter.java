package com.brinevik.panda.pandabus.adapter;

import android.widget.TextView;

/**
 * Holds only a row holder with a stop name field.
 */
public class StopSearchAdapter {
    class ViewHolder {
        public TextView stopName;
    }
}
