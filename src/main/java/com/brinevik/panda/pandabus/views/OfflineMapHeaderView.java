/*
 * Lists installed offline map cities as a header view. The header layout is inflated into this
 * view once. setCity then adds one row per city to the inner city container, or hides the
 * container when the list is null or empty. addCity appends one row and shows the container again.
 * Each row hides its letter label, appends an installed marker to the city name and shows the
 * downloaded icon.
 */
package com.brinevik.panda.pandabus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;

import java.text.DecimalFormat;
import java.util.List;

import net.sylator.orderbusapp.R;

public class OfflineMapHeaderView extends LinearLayout {
    private LinearLayout offlineCityLayout;
    private LayoutInflater inflater;
    /**
     * The pattern ".00" gives exactly two decimals with no forced leading zero, for example 1.5
     * becomes "1.50" and 0.5 becomes ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat(".00");

    public OfflineMapHeaderView(Context context) {
        super(context);
        init();
    }

    public OfflineMapHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true makes the header's children children of this view, so
        // the findViewById below can reach offline_city_layout.
        inflater.inflate(R.layout.bus_layout_offline_map_header, this, true);
        offlineCityLayout = (LinearLayout) findViewById(R.id.offline_city_layout);
    }

    public void setCity(final List<OfflineMapCity> citys) {
        // Rows from earlier calls are never removed here, so calling setCity twice adds the cities
        // twice.
        if(citys != null && citys.size() > 0) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            for (OfflineMapCity city : citys) {
                // The row is not attached during inflation; it is added below with explicit
                // MATCH_PARENT params.
                View cityTv = inflater.inflate(R.layout.bus_adapter_offline_city, offlineCityLayout, false);
                TextView letter = (TextView) cityTv.findViewById(R.id.alpha);
                letter.setVisibility(GONE);
                TextView cityName = (TextView) cityTv.findViewById(R.id.cityName);
                // The suffix reads "(installed)".
                cityName.setText(city.getCity()+"(已安装)");
                TextView view = (TextView) cityTv.findViewById(R.id.downloadSize);
                ImageButton imageButton = (ImageButton) cityTv.findViewById(R.id.downloadBtn);
                imageButton.setImageResource(R.drawable.ic_offline_map_downloaded);
                offlineCityLayout.addView(cityTv, params);
            }
        }else{
            offlineCityLayout.setVisibility(GONE);
        }
    }

    public void addCity(OfflineMapCity city) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         View cityTv = inflater.inflate(R.layout.bus_adapter_offline_city, offlineCityLayout, false);
        TextView letter = (TextView) cityTv.findViewById(R.id.alpha);
        letter.setVisibility(GONE);
        TextView cityName = (TextView) cityTv.findViewById(R.id.cityName);
        cityName.setText(city.getCity()+"(已安装)");
        TextView view = (TextView) cityTv.findViewById(R.id.downloadSize);
        ImageButton imageButton = (ImageButton) cityTv.findViewById(R.id.downloadBtn);
        imageButton.setImageResource(R.drawable.ic_offline_map_downloaded);
        offlineCityLayout.addView(cityTv, params);
        // Makes the container visible again in case an earlier setCity with an empty list hid it.
        offlineCityLayout.setVisibility(VISIBLE);

    }
}
