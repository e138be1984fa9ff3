/*
 * Stores and queries saved addresses in the tb_address table through the shared database helper,
 * scoping every query and delete by user id and usually by city code. Each method fetches a fresh
 * RuntimeExceptionDao from the helper, so the class keeps no state of its own beyond the helper
 * reference. Insertion goes through insertAddress, which first looks for an existing row with the
 * same user, city code and name and creates a row only when none is found.
 */
package com.brinevik.panda.client.bus.dao;

import android.content.Context;

import com.base.app.dao.BaseDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressDao extends BaseDao<AddressEntity> {

	Dao<AddressEntity, Integer> dao = null;
	PandaDatabaseHelper helper = null;

	public AddressDao(Context context) {
		// The helper comes from PandaDatabaseHelper.getHelper, which hands back the existing
		// instance once one is set, so DAOs built from any context share the same helper.
		helper = PandaDatabaseHelper.getHelper(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public RuntimeExceptionDao getDao() {
		return helper.getRuntimeExceptionDao(AddressEntity.class);
	}

	/**
	 * 插入新的地址
	 * 
	 * @return
	 */
	public int insertAddress(AddressEntity addr) throws SQLException {
		// A duplicate check in code, not a database constraint: an address with the same user,
		// city code and name blocks the insert, so saving the same name twice in one city returns
		// 0 the second time.
		List<AddressEntity> addrs = findAddress(addr.userId, addr.cityCode,
				addr.name);
		int result = 0;
		if (addrs == null || addrs.size() <= 0) {
			RuntimeExceptionDao<AddressEntity, Integer> dao = helper.getRuntimeExceptionDao(AddressEntity.class);
			// create returns the number of rows inserted, so callers normally get 1 for a new row
			// and 0 when the duplicate check skipped it.
			result = dao.create(addr);
		}
		return result;
	}

	/**
	 * 获取当前地址社区下面的所有地址
	 * 
	 * @param cityCode
	 * @return
	 */
	public List<AddressEntity> findAllAddress(String userId, String cityCode)
			throws SQLException {
		RuntimeExceptionDao<AddressEntity, Integer> dao = helper
				.getRuntimeExceptionDao(AddressEntity.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("cityCode", cityCode);

		// Map keys must match column names; every entry is matched by equality and the conditions
		// are joined with AND.
		return dao.queryForFieldValuesArgs(map);
	}

	public List<AddressEntity> findAddress(String userId, String cityCode,
			String name) throws SQLException {
		RuntimeExceptionDao<AddressEntity, Integer> dao = helper
				.getRuntimeExceptionDao(AddressEntity.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("cityCode", cityCode);
		map.put("name", name);

		return dao.queryForFieldValuesArgs(map);
	}

	public void deleteAllAddress(String userId, String cityCode) {
		try {
			RuntimeExceptionDao<AddressEntity, Integer> dao = helper
					.getRuntimeExceptionDao(AddressEntity.class);
			DeleteBuilder<AddressEntity, Integer> delBuilder = dao
					.deleteBuilder();
			delBuilder.where().eq("userId", userId).and().eq("cityCode",cityCode);
			delBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAddress(String userId, String addressId) {
		try {
			RuntimeExceptionDao<AddressEntity, Integer> dao = helper
					.getRuntimeExceptionDao(AddressEntity.class);
			DeleteBuilder<AddressEntity, Integer> delBuilder = dao
					.deleteBuilder();
			delBuilder.where().eq("userId", userId).and()
					.eq("addrId", addressId);
			delBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<AddressEntity> findAll(String userId) throws SQLException {
		RuntimeExceptionDao<AddressEntity, Integer> dao = helper
				.getRuntimeExceptionDao(AddressEntity.class);
		return dao.queryForEq("userId", userId);
	}

	@Override
	public int insert(AddressEntity object) throws SQLException {
		return this.insertAddress(object);
	}

	@Override
	public void deleteAll(String userId) throws SQLException {
		RuntimeExceptionDao<AddressEntity, Integer> dao = helper
				.getRuntimeExceptionDao(AddressEntity.class);
		DeleteBuilder<AddressEntity, Integer> delBuilder = dao
				.deleteBuilder();
		delBuilder.where().eq("userId", userId);
		delBuilder.delete();
	}
}
