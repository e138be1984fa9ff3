/*
 * Keeps searched places and returns the three newest for a city, optionally narrowed to one user.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * <p>
 * Description: 搜索路线 地址.
 * </p>
 */
public class PlaceSearchHistoryDao {

    Dao<PlaceSearchHistoryEntity, Integer> dao = null;
    PandaDatabaseHelper helper = null;

    public PlaceSearchHistoryDao(Context context) {
        helper = PandaDatabaseHelper.getHelper(context);
    }


    /**
     * 获取最近的几次历史记录
     *
     * @return List<PlaceSearchHistoryEntity>
     * @throws SQLException
     */
    public List<PlaceSearchHistoryEntity> getRecentlyPlaceHistory(String userId, String cityCode) throws SQLException {
        RuntimeExceptionDao<PlaceSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(PlaceSearchHistoryEntity.class);
        // limit(3) with id descending gives the three highest ids, which are the latest inserts if
        // ids grow with each insert: with ids 1 to 5 the result is 5, 4, 3.
        Where<PlaceSearchHistoryEntity, Integer> where = dao.queryBuilder().limit(3).orderBy("id", false).where();
        // and() is only chained when the user filter is added, so the clause reads userId = ? AND
        // cityCode = ? or just cityCode = ?.
        if (!TextUtils.isEmpty(userId))
            where.eq("userId", userId).and();
        where.eq("cityCode", cityCode);
        List<PlaceSearchHistoryEntity> history = where.query();

        return history;
    }

    public void insert(PlaceSearchHistoryEntity placeSearchHistoryEntity) {
        RuntimeExceptionDao<PlaceSearchHistoryEntity, Integer> dao = helper.getRuntimeExceptionDao(PlaceSearchHistoryEntity.class);
        // createIfNotExists skips the insert only when a row with this entity's id already exists;
        // it does not compare the place or city fields.
        dao.createIfNotExists(placeSearchHistoryEntity);
    }

}
