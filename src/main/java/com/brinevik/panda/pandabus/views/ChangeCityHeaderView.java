/*
 * Header of a city picker that shows the current city, the GPS city and two lists of selectable
 * cities, and reports a tap to a registered listener. init inflates the layout into this view and
 * caches its children. setCity then fills them from a map keyed by 'current', 'gps', 'cusbus' and
 * 'live'. Each city label keeps its SupportCityEntity as the view tag, and onClick reads that tag
 * back, so the tag is the only link between a label and its city.
 */
package com.brinevik.panda.pandabus.views;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.util.AndroidUtil;
import com.qy.common.widget.loading.PBToast;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;

import java.util.List;

import net.sylator.orderbusapp.R;

public class ChangeCityHeaderView extends LinearLayout implements View.OnClickListener {

    private OnChooseCityListener listener;
    private TextView curCityTv;
    private TextView gpsCityTv;
    private LinearLayout curCityLayout;
    private LinearLayout gpsCityLayout;
    private LinearLayout cusbusCityLayout;
    private LinearLayout liveCityLayout;
    /**
     * Padding of each generated city row, 15dp converted to pixels once in init.
     */
    private int padding;


    public ChangeCityHeaderView(Context context) {
        super(context);
        init();
    }

    public ChangeCityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        padding = AndroidUtil.dip2px(getContext(), 15);
        // attachToRoot true puts the inflated children directly under this LinearLayout, so the
        // findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.bus_layout_change_city_header, this, true);
        gpsCityTv = (TextView) findViewById(R.id.gpsCityName);
        curCityLayout = (LinearLayout) findViewById(R.id.curCityLayout);
        curCityTv = (TextView) findViewById(R.id.curCityName);
        gpsCityLayout = (LinearLayout) findViewById(R.id.gpsCityLayout);
        cusbusCityLayout = (LinearLayout) findViewById(R.id.cusbus_layout);
        liveCityLayout = (LinearLayout) findViewById(R.id.live_city_layout);
    }

    public interface OnChooseCityListener {
        void onChooseCity(SupportCityEntity city);
    }

    public void setOnChooseCityListener(OnChooseCityListener chooseListener) {
        this.listener = chooseListener;
    }

    /**
     * For 'current' and 'gps' only the first entity is shown, so those lists must hold at least
     * one city; a missing key shows a placeholder label with a null tag. For 'cusbus' and 'live' a
     * missing key hides the whole section.
     */
    public void setCity(ArrayMap<String, List<SupportCityEntity>> citys) {
        if (citys.containsKey("current")) {
            List<SupportCityEntity> gpsCity = citys.get("current");
            curCityTv.setText(gpsCity.get(0).cityName);
            curCityTv.setTag(gpsCity.get(0));
            curCityTv.setOnClickListener(this);
        } else {
            // The tag is cleared so a tap on the placeholder reaches onClick's null-tag branch
            // rather than reporting a city set earlier.
            curCityTv.setTag(null);
            curCityTv.setText("未知城市");
            curCityTv.setOnClickListener(this);
        }

        if (citys.containsKey("gps")) {
            List<SupportCityEntity> gpsCity = citys.get("gps");
            gpsCityTv.setText(gpsCity.get(0).cityName);
            gpsCityTv.setTag(gpsCity.get(0));
            gpsCityTv.setOnClickListener(this);
        } else {
            gpsCityTv.setText("未知城市");
            gpsCityTv.setTag(null);
            gpsCityTv.setOnClickListener(this);
        }
        // One LayoutParams instance, MATCH_PARENT in both dimensions, is shared by every row added
        // below.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (citys.containsKey("cusbus")) {
            List<SupportCityEntity> cusBusCity = citys.get("cusbus");
            // One 16sp row per city, added in list order after whatever the section already holds.
            for (SupportCityEntity city : cusBusCity) {
                TextView cityTv = new TextView(getContext());
                cityTv.setBackgroundResource(com.base.app.R.drawable.white_underline_bg_16_left_off_drawable);
                cityTv.setText(city.cityName);
                cityTv.setTextColor(getResources().getColor(com.base.app.R.color.font_black));
                cityTv.setPadding(padding, padding, padding, padding);
                cityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cityTv.setTag(city);
                cityTv.setOnClickListener(this);
                cusbusCityLayout.addView(cityTv, params);
            }
        } else {
            cusbusCityLayout.setVisibility(GONE);
        }

        if (citys.containsKey("live")) {
            List<SupportCityEntity> liveCity = citys.get("live");
            for (SupportCityEntity city : liveCity) {
                TextView cityTv = new TextView(getContext());
                cityTv.setBackgroundResource(com.base.app.R.drawable.white_underline_bg_16_left_off_drawable);
                cityTv.setText(city.cityName);
                cityTv.setTextColor(getResources().getColor(com.base.app.R.color.font_black));
                cityTv.setPadding(padding, padding, padding, padding);
                cityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cityTv.setOnClickListener(this);
                cityTv.setTag(city);
                liveCityLayout.addView(cityTv, params);
            }
        } else {
            liveCityLayout.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // A null tag means the label has no known city, so the user gets a toast asking to choose
        // one instead of a callback. Otherwise the tagged entity goes to the listener set by
        // setOnChooseCityListener, which must be set before the user can tap.
        if (v.getTag() == null) {
            PBToast.showShortToast(getContext(), "请选择城市");
        } else {
            listener.onChooseCity((SupportCityEntity) v.getTag());
        }
    }
}
