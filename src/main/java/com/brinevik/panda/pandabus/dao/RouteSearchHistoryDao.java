/*
 * Stores searched bus routes by route id, city and optional user. insertRoute consults
 * findRouteHistoryByRouteId so each route is saved once per city and user, and deleteAllHistory
 * deletes whatever findAllHistory returns for the same filter.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.pandabus.dao.entity.RouteSearchHistoryEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 公交路线 历史记录
 * </p>
 */
public class RouteSearchHistoryDao {
    Dao<RouteSearchHistoryEntity, Integer> dao = null;
    PandaDatabaseHelper helper = null;

    public RouteSearchHistoryDao(Context context) {
        helper = PandaDatabaseHelper.getHelper(context);
    }

    /**
     * Returns 1 without writing when the lookup finds any row; otherwise returns create's row
     * count.
     */
    public int insertRoute(RouteSearchHistoryEntity route) throws SQLException {
        RuntimeExceptionDao<RouteSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteSearchHistoryEntity.class);
        List<RouteSearchHistoryEntity> histories = findRouteHistoryByRouteId(route.cityCode, route.userId, route.routeId);
        if (histories.size() > 0) {
            return 1;
        } else {
            return dao.create(route);
        }
    }

    /**
     * Unlike the navigation and stop DAOs, an empty cityCode here also drops the city filter, so a
     * user's route history from all cities is returned.
     */
    public List<RouteSearchHistoryEntity> findAllHistory(String cityCode, String userID) throws SQLException {
        RuntimeExceptionDao<RouteSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteSearchHistoryEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userID))
            wheres.put("userId", userID);
        if (!TextUtils.isEmpty(cityCode))
            wheres.put("cityCode", cityCode);
        return dao.queryForFieldValuesArgs(wheres);
    }

    /**
     * Deletes every row findAllHistory returns; with an empty cityCode this clears the user's
     * history in every city. An SQLException is only printed.
     */
    public void deleteAllHistory(String cityCode, String userId) {
        try {
            RuntimeExceptionDao<RouteSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteSearchHistoryEntity.class);
            dao.delete(findAllHistory(cityCode, userId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * routeId is always in the filter, while city and user are added only when non-empty;
     * insertRoute's duplicate check widens the same way, so a route seen in any city can block a
     * new row when cityCode is empty.
     */
    public List<RouteSearchHistoryEntity> findRouteHistoryByRouteId(String cityCode, String userID, long routeId) throws SQLException {
        RuntimeExceptionDao<RouteSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteSearchHistoryEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userID))
            wheres.put("userId", userID);
        if (!TextUtils.isEmpty(cityCode))
            wheres.put("cityCode", cityCode);
        wheres.put("routeId", routeId);
        List<RouteSearchHistoryEntity> list = dao.queryForFieldValuesArgs(wheres);
        return list;
    }


}
