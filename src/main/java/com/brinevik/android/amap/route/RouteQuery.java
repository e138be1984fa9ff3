/*
 * Wraps one RouteSearch bound to a fixed city. searchRoute starts an asynchronous bus query, and
 * the search calls back onBusRouteSearched, which passes the filtered result to the listener.
 * setSearchListener must run before a search returns, because the callback uses the listener
 * directly.
 */
package com.brinevik.android.amap.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * 公交换乘查询：在一个城市里查从起点到终点的公交方案。
 * 查询失败或没有方案时把 null 交给监听。
 */
public class RouteQuery implements RouteSearch.OnRouteSearchListener {

    /**
     * This is the search's success code; any other rCode means the query failed.
     */
    private static final int SUCCESS = 1000;

    private RouteSearch routeSearch;
    private String cityName;
    private OnSearchRouteListener listener;

    public interface OnSearchRouteListener {
        void onSearchResult(BusRouteResult result, int rCode);
    }

    public RouteQuery(Context context, String cityName) {
        this.cityName = cityName;
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
    }

    public void setSearchListener(OnSearchRouteListener listener) {
        this.listener = listener;
    }

    /**
     * busModel 是换乘偏好（0 推荐，2 少换乘，3 少步行，5 不坐地铁），includeNight 为 1 时含夜班车。
     */
    public void searchRoute(LatLonPoint from, LatLonPoint to, int busModel, int includeNight) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busModel, cityName, includeNight);
        routeSearch.calculateBusRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
        // Failed queries and results with no paths both reach the listener as null. rCode is still
        // passed on, so a null with 1000 means no route was found.
        if (rCode != SUCCESS || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
            result = null;
        }
        listener.onSearchResult(result, rCode);
    }

    /**
     * Only bus queries are started, so driving and walking results are never expected here.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }
}
