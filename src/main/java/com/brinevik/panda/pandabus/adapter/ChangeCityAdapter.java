/*
 * Supplies a list with one row per SupportCityEntity, each row showing the city's cityName in a
 * TextView and reusing rows the list hands back.
 */
package com.brinevik.panda.pandabus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;

import net.sylator.orderbusapp.R;

import java.util.List;

/**
 * City rows of the choose-city list: one row per city, showing its name.
 */
public class ChangeCityAdapter extends BaseAdapter<SupportCityEntity> {

    public ChangeCityAdapter(Context context, int resource, List<SupportCityEntity> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so it is inflated only when there is none to
        // reuse; attachToRoot false leaves adding the row to the list. The name is set on every
        // call because a reused row still shows the city it last held.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bus_item_change_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.changeCityName)).setText(getItem(position).cityName);
        return convertView;
    }
}
