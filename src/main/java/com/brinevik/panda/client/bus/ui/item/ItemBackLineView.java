/*
 * Fills one return-line row from a JsonReturnLineRoute: route name, boarding and alighting stops
 * with times, and the stop list with the boarding and alighting names passed for highlighting. It
 * also sets a status flag. Fields are assigned by ItemBackLineView_ after inflation.
 */
package com.brinevik.panda.client.bus.ui.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.panda.client.bus.model.json.JsonReturnLineResult;
import com.brinevik.panda.client.bus.model.json.JsonRouteStopModel;
import com.brinevik.panda.client.bus.ui.views.HighLightTextView;

import java.util.ArrayList;
import java.util.List;

import net.sylator.orderbusapp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_back_line)
public class ItemBackLineView extends FrameLayout{

    public ItemBackLineView(Context context) {
        super(context);
    }

    @ViewById
    TextView routeName;
    @ViewById
    TextView startTime;
    @ViewById
    TextView takeOnStation;
    @ViewById
    TextView takeOffStation;
    @ViewById
    TextView endTime;
    @ViewById
    HighLightTextView passStop;
    @ViewById
    ImageView flag;

    /**
     * Extracts stopName from each stop in order. Returns null, not an empty list, when routeStops
     * is null or empty.
     */
    public List<String> getStopStr(List<JsonRouteStopModel> routeStops){
        List<String> list = null;
        if(routeStops!= null && routeStops.size()!=0) {
            list = new ArrayList<>();
            int size = routeStops.size();
            for (int i = 0; i < size; i++) {
                JsonRouteStopModel jsonReturnLineStop = routeStops.get(i);
                list.add(jsonReturnLineStop.stopName);
            }
        }
        return list;
    }

    public void bind(JsonReturnLineResult.JsonReturnLineRoute route){

        routeName.setText(route.routeName);
        startTime.setText(route.upStopTime);
        endTime.setText(route.downStopTime);
        takeOnStation.setText(route.upStopName);
        takeOffStation.setText(route.downStopName);
        // upStopName and downStopName are passed as the strings for setTextWithColor to highlight
        // within the stop list.
        passStop.setTextWithColor(getStopStr(route.routeStops),route.upStopName,route.downStopName);

        // 1：已购票;0：已约车
        if (route.orderStatus == 1) {
            flag.setVisibility(VISIBLE);
            flag.setImageResource(com.base.app.R.drawable.ticket_bought);// 已购票
        } else if (route.orderStatus == 0) {
            flag.setVisibility(VISIBLE);
            flag.setImageResource(com.base.app.R.drawable.ticket_order);// 已约车
        } else if (route.seatFull) {// 座位满了展示
            flag.setVisibility(VISIBLE);
            flag.setImageResource(com.base.app.R.drawable.ticket_full); //座位满
        } else {
            flag.setVisibility(INVISIBLE);// 未购票 占位
        }
    }
}
