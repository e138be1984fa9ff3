/*
 * Helpers for showing bus routes from the AMap route search. One method turns a BusPath into a
 * two-line text summary. Two convert search-service LatLonPoint values into map-model LatLng
 * values. Two map a route position to a line color and a stop icon. All methods are static and
 * keep no state.
 */
package com.brinevik.panda.pandabus.helper;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.base.app.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {

    /**
     * 获取方案描述
     */
    public static String[] parseNavigationResult(Context context, BusPath busPath) {
        String[] result = new String[2];
        StringBuilder sb = new StringBuilder();
        // i runs one ahead of the current step, so getSteps().get(i) is the next step; that
        // lookahead decides whether an arrow follows this leg's name.
        int i = 1;
        int stations = 0;
        int times = 0;
        float distance = 0;
        float duration = 0;
        for (BusStep busStep : busPath.getSteps()) {
            if (busStep.getBusLine() != null) {
                // Each bus leg adds its passed stations plus one, so a leg passing 3 stations adds
                // 4, and two such legs give 8.
                stations += busStep.getBusLine().getPassStationNum() + 1;
                RouteBusLineItem busline = busStep.getBusLine();
                duration += busline.getDuration();
                String startRouteName = busline.getBusLineName();
                // Text from the last '(' onward is cut, so '1路(A--B)' becomes '1路'; a name with no
                // '(' or with its last '(' at index 0 is kept whole.
                int end = startRouteName.lastIndexOf("(");
                if (end > 0) {
                    startRouteName = TextUtils.substring(startRouteName, 0, end);
                }
                sb.append(startRouteName);
                // The arrow needs the very next step to have a bus line too, so the final leg
                // never gets a trailing arrow.
                if (i < busPath.getSteps().size() && busPath.getSteps().get(i).getBusLine() != null) {
                    sb.append("->");
                    times++;
                }
            }
            // A step can carry both a bus line and a walk, and both branches then add to the
            // totals; only walking distance is summed.
            if (busStep.getWalk() != null) {
                RouteBusWalkItem walk = busStep.getWalk();
                distance += walk.getDistance();
                duration += walk.getDuration();
            }
            i++;
        }
        result[0] = sb.toString();
        // Durations are treated as seconds and divided by 60 before rounding, so 1530 gives 25.5
        // and shows as 26 minutes; a walk of 412.6 metres shows as 413.
        result[1] = "约" + Math.round(duration / 60) + "分钟 | 步行" + Math.round(distance) + "米 | " + stations + "站";
        return result;
    }

    public static LatLng convertLatLonPoint2LatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Returns a new list in input order, one LatLng per point; an empty input gives an empty list.
     */
    public static List<LatLng> convertLatLonPoint2LatLng(List<LatLonPoint> latLonPoints) {
        List<LatLng> line = new ArrayList<>();
        for (LatLonPoint point : latLonPoints) {
            LatLng latlng = convertLatLonPoint2LatLng(point);
            line.add(latlng);
        }
        return line;
    }

    /**
     * Positions 0 to 4 pick green, blue, orange, purple and red in that order; any other position,
     * negatives included, falls back to green like 0.
     */
    public static int getLineColor(Context context, int position) {
        int color = 0;
        switch (position) {
            case 0:
                color = context.getResources().getColor(R.color.map_line_green);
                break;
            case 1:
                color = context.getResources().getColor(R.color.map_line_blue);
                break;
            case 2:
                color = context.getResources().getColor(R.color.map_line_orange);
                break;
            case 3:
                color = context.getResources().getColor(R.color.map_line_purple);
                break;
            case 4:
                color = context.getResources().getColor(R.color.map_line_red);
                break;
            default:
                color = context.getResources().getColor(R.color.map_line_green);
                break;
        }
        return color;
    }

    /**
     * Position 0 and any position outside 0 to 4 get the green stop icon; positions 1 to 4 all
     * share the blue one.
     */
    public static int getStationsIcon(Context context, int position) {
        int icon = net.sylator.orderbusapp.R.drawable.ic_stop_green;
        switch (position) {
            case 0:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_green;
                break;
            case 1:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_blue;
                break;
            case 2:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_blue;
                break;
            case 3:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_blue;
                break;
            case 4:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_blue;
                break;
            default:
                icon = net.sylator.orderbusapp.R.drawable.ic_stop_green;
                break;
        }
        return icon;
    }


}
