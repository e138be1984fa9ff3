/*
 * Fills one row for a recruiting line from a JsonRecruitLineListRoutes: stop times and names, line
 * name, sign-up count, joined stop list, an enrolled marker and a status icon. The three bind
 * overloads differ in where the enrolled marker comes from (a caller flag or model.isEnrolled) and
 * in whether the stop list is plain joined text or highlighted through setTextWithColor. Each one
 * ends by mapping model.tag through getStatusImage to choose the status icon. Fields are filled by
 * ItemAllRecruitLineView_, so binding must wait until it has inflated.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonRecruitLineListRoutes;
import com.brinevik.panda.client.bus.ui.views.HighLightTextView;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_all_recruit_line)
public class ItemAllRecruitLineView extends FrameLayout {

    public ItemAllRecruitLineView(final Context context) {
        super(context);
    }

    @ViewById
    TextView startTime;
    @ViewById
    HighLightTextView routeName;
    @ViewById
    TextView endTime;
    @ViewById
    ImageView lineTag;
    @ViewById
    HighLightTextView stationEnd;
    @ViewById
    HighLightTextView stationStart;
    @ViewById
    HighLightTextView lineDetail;
    @ViewById
    HighLightTextView passengerCount;
    @ViewById
    ImageView lineStatus;

    /**
     * Binds using the caller's isShowSign instead of model.isEnrolled for the marker. Only this
     * overload forces routeName visible and zeroes the padding of routeName and passengerCount;
     * the other overloads leave these as they were before.
     */
    public void bind(JsonRecruitLineListRoutes model, boolean isShowSign) {

        // startTime
        startTime.setText(model.startStopTime);
        // endTime
        endTime.setText(model.endStopTime);
        // startStation
        stationStart.setText(model.startStopName);
        // endStation
        stationEnd.setText(model.endStopName);
        // 线路牌
        routeName.setVisibility(VISIBLE);
        routeName.setText(model.name);
        routeName.setPadding(0, 0, 0, 0);
        // 报名人数
        passengerCount.setText(model.passengerCount + "人报名");
        passengerCount.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));
        passengerCount.setPadding(0, 0, 0, 0);

        // 所有站点
        StringBuffer sb = new StringBuffer();
        // Joins the stops after the all_stations prefix with " - " between them, e.g. ["A","B"]
        // gives prefix + "A - B". stopNames must be non-null.
        sb.append(getResources().getString(com.base.app.R.string.all_stations));
        int size = model.stopNames.size();
        for (int i = 0; i < size; i++) {
            String stopName = model.stopNames.get(i);
            sb.append(stopName);
            if (i != size - 1) {
                sb.append(" - ");
            }
        }

        // 所有站点
        lineDetail.setText(sb.toString());

        // 是否标记
        if (isShowSign) {
            lineTag.setVisibility(VISIBLE);// 已报名 定制班
        } else {
            // GONE, unlike the INVISIBLE used for the status icon, removes the marker's space from
            // the layout.
            lineTag.setVisibility(GONE);// 未报名 定制班
        }

        int statusImage = getStatusImage(model.tag);
        // getStatusImage returns 0 for tags it does not map, so any positive value is a drawable
        // resource id. For example, tag 1 gives 0, and the icon is hidden while keeping its space.
        if (statusImage > 0) {
            lineStatus.setImageResource(statusImage);
            lineStatus.setVisibility(View.VISIBLE);
        } else {
            lineStatus.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Binds with the enrolled marker taken from model.isEnrolled and plain joined stop text. A
     * call bind(model) resolves here rather than to the varargs overload.
     */
    public void bind(JsonRecruitLineListRoutes model) {

        // startTime
        startTime.setText(model.startStopTime);
        // endTime
        endTime.setText(model.endStopTime);
        // startStation
        stationStart.setText(model.startStopName);
        // endStation
        stationEnd.setText(model.endStopName);
        // 线路牌
        routeName.setText(model.name);
        // 报名人数
        passengerCount.setText(model.passengerCount + "人报名");
        passengerCount.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));

        // 所有站点
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(com.base.app.R.string.all_stations));
        int size = model.stopNames.size();
        for (int i = 0; i < size; i++) {
            String stopName = model.stopNames.get(i);
            sb.append(stopName);
            if (i != size - 1) {
                sb.append(" - ");
            }
        }

        // 所有站点
        lineDetail.setText(sb.toString());

        // 是否标记
        if (model.isEnrolled) {
            lineTag.setVisibility(VISIBLE);// 已报名 定制班
        } else {
            lineTag.setVisibility(GONE);// 未报名 定制班
        }

        int statusImage = getStatusImage(model.tag);
        if (statusImage > 0) {
            lineStatus.setImageResource(statusImage);
            lineStatus.setVisibility(View.VISIBLE);
        } else {
            lineStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as bind(model), but hands stopNames and the rText strings to setTextWithColor, so this
     * method adds no all_stations prefix.
     */
    public void bind(JsonRecruitLineListRoutes model, String... rText) {

        // startTime
        startTime.setText(model.startStopTime);
        // endTime
        endTime.setText(model.endStopTime);
        // startStation
        stationStart.setText(model.startStopName);
        // endStation
        stationEnd.setText(model.endStopName);
        // 线路牌
        routeName.setText(model.name);
        // 报名人数
        passengerCount.setText(model.passengerCount + "人报名");
        passengerCount.setTextColor(getResources().getColor(com.base.app.R.color.font_gray));

        // 所有站点
        lineDetail.setTextWithColor(model.stopNames, rText);

        // 是否标记
        if (model.isEnrolled) {
            lineTag.setVisibility(VISIBLE);// 已报名 定制班
        } else {
            lineTag.setVisibility(GONE);// 未报名 定制班
        }

        int statusImage = getStatusImage(model.tag);
        if (statusImage > 0) {
            lineStatus.setImageResource(statusImage);
            lineStatus.setVisibility(View.VISIBLE);
        } else {
            lineStatus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps tag 0 to the hot icon, 2 to the add icon and 3 to the opened icon. Every other tag
     * returns 0, which the callers treat as no icon.
     */
    private int getStatusImage(int tag) {
        int statusImage = 0;
        switch (tag) {
            case 0:
                statusImage = com.base.app.R.drawable.line_tag_hot;
                break;
            case 2:
                statusImage = com.base.app.R.drawable.line_tag_add;
                break;
            case 3:
                statusImage = com.base.app.R.drawable.line_tag_opened;
                break;
        }
        return statusImage;
    }

}
