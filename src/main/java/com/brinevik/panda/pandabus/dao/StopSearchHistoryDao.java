/*
 * Records searched bus stops per city and optional user, lists them, and clears them. insertStop
 * writes on every call without looking for an existing row, so findAllHistory can return repeats.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.pandabus.dao.entity.StopSearchHistoryEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 公交站历史记录
 * </p>
 */
public class StopSearchHistoryDao {
    Dao<StopSearchHistoryEntity, Integer> dao = null;
    PandaDatabaseHelper helper = null;

    public StopSearchHistoryDao(Context application) {
        helper = PandaDatabaseHelper.getHelper(application);
    }

    /**
     * Returns create's row count; repeated searches for one stop produce several rows.
     */
    public int insertStop(StopSearchHistoryEntity route) throws SQLException {
        RuntimeExceptionDao<StopSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(StopSearchHistoryEntity.class);
        int res = dao.create(route);
        return res;
    }

    /**
     * cityCode is always filtered, even when empty; only an empty or null userID widens the query
     * to all users in that city.
     */
    public List<StopSearchHistoryEntity> findAllHistory(String cityCode, String userID) throws SQLException {
        RuntimeExceptionDao<StopSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(StopSearchHistoryEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userID))
            wheres.put("userId", userID);
        wheres.put("cityCode", cityCode);
        List<StopSearchHistoryEntity> list = dao.queryForFieldValuesArgs(wheres);
        return list;
    }

    /**
     * Reuses findAllHistory's filter, then deletes the returned rows as one collection; an
     * SQLException only prints its stack trace.
     */
    public void deleteAllHistory(String cityCode, String userId) {
        try {
            RuntimeExceptionDao<StopSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(StopSearchHistoryEntity.class);
            dao.delete(findAllHistory(cityCode, userId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
