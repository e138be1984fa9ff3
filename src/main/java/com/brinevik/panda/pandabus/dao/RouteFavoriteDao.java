/*
 * Saves favorite routes keyed by city, optional user and route name. selectOne finds the first
 * match by those keys and delete removes the row it finds, so both follow the same filter rules.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.pandabus.dao.entity.RouteFavoriteEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 收藏
 * </p>
 */
public class RouteFavoriteDao {
    Dao<RouteFavoriteEntity, Integer> dao = null;
    PandaDatabaseHelper helper = null;

    public RouteFavoriteDao(Context context) {
        helper = PandaDatabaseHelper.getHelper(context);
    }


    /**
     * Writes without a duplicate check, so the same route name can be saved more than once;
     * returns create's row count.
     */
    public int insert(RouteFavoriteEntity entity) throws SQLException {
        RuntimeExceptionDao<RouteFavoriteEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteFavoriteEntity.class);
        int res = dao.create(entity);
        return res;
    }

    /**
     * An empty or null userId drops the user filter, so every user's favorites in the city are
     * listed; the city filter is always applied.
     */
    public List<RouteFavoriteEntity> selectList(String userId, String cityCode) {
        RuntimeExceptionDao<RouteFavoriteEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteFavoriteEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId))
            wheres.put("userId", userId);
        wheres.put("cityCode", cityCode);
        return dao.queryForFieldValues(wheres);
    }

    /**
     * Returns the first match, or null when none matches; if several rows match, which one comes
     * first depends on the database's row order.
     */
    public RouteFavoriteEntity selectOne(String userId, String cityCode, String routeName) {
        RuntimeExceptionDao<RouteFavoriteEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteFavoriteEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId))
            wheres.put("userId", userId);
        wheres.put("cityCode", cityCode);
        wheres.put("routeName", routeName);
        List<RouteFavoriteEntity> list = dao.queryForFieldValuesArgs(wheres);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Deletes the row selectOne finds with the same arguments, so only one of several matching
     * rows is removed per call.
     */
    public void delete(String userId, String cityCode, String routeName) {
        RuntimeExceptionDao<RouteFavoriteEntity, Integer> dao = helper.getRuntimeExceptionDao(RouteFavoriteEntity.class);
        dao.delete(selectOne(userId, cityCode, routeName));
    }
}
