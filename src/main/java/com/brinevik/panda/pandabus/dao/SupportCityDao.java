/*
 * Reads and clears the list of supported cities kept in the database behind DBHelper. It uses
 * ORMLite Daos that throw checked SQLExceptions rather than the runtime-exception wrappers the
 * other DAOs use.
 */
package com.brinevik.panda.pandabus.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.brinevik.panda.pandabus.dao.entity.SupportCityEntity;
import com.brinevik.panda.pandabus.db.DBHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 支持的城市列表
 * </p>
 */
public class SupportCityDao {
    Dao<SupportCityEntity, Integer> dao = null;
    DBHelper helper = null;

    public SupportCityDao(Context context) {
        helper = DBHelper.getInstance(context);
    }

    public List<SupportCityEntity> findAll() throws SQLException {
        Dao<SupportCityEntity, Integer> dao = helper.getDao(SupportCityEntity.class);
        return dao.queryForAll();
    }

    /**
     * Exact match on cityName through a bound argument; returns an empty list when no city has
     * that name, and several entries if names repeat.
     */
    public List<SupportCityEntity> findCityByName(String cityName) throws SQLException {
        Dao<SupportCityEntity, Integer> dao = helper.getDao(SupportCityEntity.class);
        Map<String, Object> wheres = new HashMap<String, Object>();
        wheres.put("cityName", cityName);
        return dao.queryForFieldValuesArgs(wheres);
    }

    public void deleteAll(String cityCode, String userId) {
        try {
            Dao<SupportCityEntity, Integer> dao = helper.getDao(SupportCityEntity.class);
            // deleteBuilder with no where clause removes every row in the supported-city table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
