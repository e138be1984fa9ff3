/*
 * Keeps ticket strings per user in the tb_ticket table, offering insert, per-user lookup and two
 * delete paths that differ only in whether a user filter is applied.
 */
package com.brinevik.panda.client.bus.dao;

import android.content.Context;

import com.base.app.dao.BaseDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brinevik.panda.client.bus.dao.entity.TicketEntity;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketDao extends BaseDao<TicketEntity> {

	PandaDatabaseHelper helper;

	public TicketDao(Context context) {
		helper = PandaDatabaseHelper.getHelper(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public RuntimeExceptionDao getDao() {
		return helper.getRuntimeExceptionDao(TicketEntity.class);
	}

	@Override
	public int insert(TicketEntity object) {
		RuntimeExceptionDao<TicketEntity, Integer> dao = helper
				.getRuntimeExceptionDao(TicketEntity.class);
		// Returns the number of rows created; ORMLite also sets the generated id on the passed
		// object.
		return dao.create(object);
	}

	@Override
	public void deleteAll(String userId) throws SQLException {
		RuntimeExceptionDao<TicketEntity, ?> dao = helper.getRuntimeExceptionDao(TicketEntity.class);
		DeleteBuilder<TicketEntity, ?> delBuilder = dao.deleteBuilder();
		delBuilder.where().eq("userId",userId);
		delBuilder.delete();
	}
	/**
	 * No where clause, so every ticket of every user is removed; use deleteAll(userId) to clear a
	 * single user.
	 */
	public void deleteAll() throws SQLException {
        RuntimeExceptionDao<TicketEntity, ?> dao = helper.getRuntimeExceptionDao(TicketEntity.class);
        DeleteBuilder<TicketEntity, ?> delBuilder = dao.deleteBuilder();
        delBuilder.delete();
    }

	@Override
	public List<TicketEntity> findAll(String userId) throws SQLException {
		RuntimeExceptionDao<TicketEntity, Integer> dao = helper
				.getRuntimeExceptionDao(TicketEntity.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",userId);
		// Matches on userId alone, so all of the user's tickets come back, with no ordering
		// requested.
		return  dao.queryForFieldValuesArgs(map);
	}
}
