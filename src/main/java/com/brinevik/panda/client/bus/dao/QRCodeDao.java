/*
 * Caches QR codes per user and order in the tb_qrCode table, where each row carries a date string
 * and only rows for today count as valid. Reads and the per-user bulk delete filter on
 * DateTimeUtil.getTodayDate(), so rows from earlier days stop being visible until deleteOld
 * removes them. insert stores the object as given, so the caller must set its date for it to be
 * found later.
 */
package com.brinevik.panda.client.bus.dao;

import android.content.Context;

import com.base.app.dao.BaseDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brinevik.panda.client.bus.dao.entity.QRcodeEntity;
import com.brinevik.panda.client.bus.db.PandaDatabaseHelper;
import com.brinevik.panda.client.bus.util.DateTimeUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeDao extends BaseDao<QRcodeEntity> {
	PandaDatabaseHelper helper;

	public QRCodeDao(Context context) {
		helper = PandaDatabaseHelper.getHelper(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public RuntimeExceptionDao getDao() {
		return helper.getRuntimeExceptionDao(QRcodeEntity.class);
	}

	@Override
	public int insert(QRcodeEntity object) {
		RuntimeExceptionDao<QRcodeEntity, Integer> dao = helper
				.getRuntimeExceptionDao(QRcodeEntity.class);
		return dao.create(object);
	}
	
	/**
	 * 删除所有非当天的二维码
	 * @throws SQLException
	 */
	public void deleteOld() throws SQLException {
		RuntimeExceptionDao<QRcodeEntity, Integer> dao = helper.getRuntimeExceptionDao(QRcodeEntity.class);
		DeleteBuilder<QRcodeEntity, Integer> builder = dao.deleteBuilder();
		// lt compares strings, which follows day order only when stored dates and getTodayDate
		// share a zero-padded year-month-day form, as the entity's date field notes.
		builder.where().lt("date",DateTimeUtil.getTodayDate());
		builder.delete();
	}

	@Override
	public void deleteAll(String userId) throws SQLException {
		RuntimeExceptionDao<QRcodeEntity, Integer> dao = helper.getRuntimeExceptionDao(QRcodeEntity.class);
		// Deletes only what findAll returns, that is this user's rows dated today; the user's
		// older rows stay until deleteOld runs.
		dao.delete(findAll(userId));
	}
	
	/**
	 * 根据订单号删除二维码缓存
	 * @param userId
	 * @param orderNo
	 * @throws SQLException
	 */
	public void deleteByOderNo(String userId, String orderNo) throws SQLException {
		RuntimeExceptionDao<QRcodeEntity, Integer> dao = helper.getRuntimeExceptionDao(QRcodeEntity.class);
		DeleteBuilder<QRcodeEntity, Integer> builder = dao.deleteBuilder();
		// No date filter here, so the order's codes are removed for every day.
		builder.where().eq("userId",userId).and().eq("orderNumber",orderNo);
		builder.delete();
	}
	
	@Override
	public List<QRcodeEntity> findAll(String userId) throws SQLException {
		RuntimeExceptionDao<QRcodeEntity, Integer> dao = helper
				.getRuntimeExceptionDao(QRcodeEntity.class);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("date",DateTimeUtil.getTodayDate());

		return dao.queryForFieldValuesArgs(map);
	}
	
	 /**根据订单编号查找该订单的二维码，更具userId&&date&&orderNo唯一查询
     * @param userId
     * @param orderNo
     * @return empty if not in table
     */
    public List<QRcodeEntity> findByOrderNo(String userId,String orderNo) {
        RuntimeExceptionDao<QRcodeEntity,Integer> dao = helper.getRuntimeExceptionDao(QRcodeEntity.class);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("orderNumber", orderNo);
        map.put("date",DateTimeUtil.getTodayDate());
        
        // Empty when nothing matches; several rows come back if the same order was inserted more
        // than once today, since no constraint prevents that.
        return dao.queryForFieldValuesArgs(map);
    }
}
