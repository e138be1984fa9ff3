/*
 * Stores navigation searches, each a start and end place, per city and optional user through
 * ORMLite on the shared PandaDatabaseHelper. Inserts first query for a matching row so each place
 * pair is kept once, and deletes reuse the same city and user filter as the listing query.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.pandabus.dao.entity.NavigationSearchHistoryEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationSearchHistoryDao {
    Dao<NavigationSearchHistoryEntity, Integer> dao = null;
    PandaDatabaseHelper helper = null;

    public NavigationSearchHistoryDao(Context application) {
        helper = PandaDatabaseHelper.getHelper(application);
    }

    /**
     * Returns 1 without writing when a row with the same city, user, start and end place already
     * exists; otherwise returns create's row count, normally 1, so the result does not tell a
     * duplicate from a new row.
     */
    public int insertRoute(NavigationSearchHistoryEntity route) throws SQLException {
        RuntimeExceptionDao<NavigationSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(NavigationSearchHistoryEntity.class);
        List<NavigationSearchHistoryEntity> hist = findHistoryByPlace(route.cityCode, route.userId, route.startPlace, route.endPlace);
        if (hist != null && hist.size() > 0) {
            return 1;
        } else {
            return dao.create(route);
        }
    }

    /**
     * queryForFieldValuesArgs binds the values as arguments, so place names are matched as data.
     * An empty or null userID leaves the user column out of the filter: with userID "" plus a
     * city, start and end, rows of every user with those three values match.
     */
    public List<NavigationSearchHistoryEntity> findHistoryByPlace(String cityCode, String userID, String startPlace, String endPlace) {
        RuntimeExceptionDao<NavigationSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(NavigationSearchHistoryEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userID))
            wheres.put("userId", userID);
        wheres.put("cityCode", cityCode);
        wheres.put("startPlace", startPlace);
        wheres.put("endPlace", endPlace);
        return dao.queryForFieldValuesArgs(wheres);
    }

    public List<NavigationSearchHistoryEntity> findAllHistory(String cityCode, String userID) throws SQLException {
        RuntimeExceptionDao<NavigationSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(NavigationSearchHistoryEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userID))
            wheres.put("userId", userID);
        wheres.put("cityCode", cityCode);
        return dao.queryForFieldValuesArgs(wheres);
    }

    /**
     * Loads the rows for the city and user and deletes that collection; an SQLException is only
     * printed, and the table keeps its rows.
     */
    public void deleteAllHistory(String cityCode, String userID) {
        try {
            RuntimeExceptionDao<NavigationSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(NavigationSearchHistoryEntity.class);
            dao.delete(findAllHistory(cityCode, userID));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
