/*
 * Abstract data-access contract per entity type, backed by an ORMLite RuntimeExceptionDao, with
 * subclasses supplying insertion plus lookup and deletion filtered by a where string.
 */
package com.base.app.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T> {

	public abstract RuntimeExceptionDao getDao();

	public abstract int insert(T t) throws SQLException;

	public abstract List<T> findAll(String where) throws SQLException;

	public abstract void deleteAll(String where) throws SQLException;

}
