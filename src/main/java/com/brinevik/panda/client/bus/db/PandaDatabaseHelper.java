package com.brinevik.panda.client.bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brinevik.panda.client.bus.dao.entity.AddressEntity;
import com.brinevik.panda.client.bus.dao.entity.QRcodeEntity;
import com.brinevik.panda.client.bus.dao.entity.TicketEntity;
import com.brinevik.panda.pandabus.dao.entity.NavigationSearchHistoryEntity;
import com.brinevik.panda.pandabus.dao.entity.PlaceSearchHistoryEntity;
import com.brinevik.panda.pandabus.dao.entity.RouteFavoriteEntity;
import com.brinevik.panda.pandabus.dao.entity.RouteSearchHistoryEntity;
import com.brinevik.panda.pandabus.dao.entity.StopSearchHistoryEntity;

import java.sql.SQLException;

/**
 * Database helper for ORMLite calss. may create, upgrade, etc, the database
 * here. you also give the ORMLite the helper class.
 */
public class PandaDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "pandabus_custom.db";
	/**
	 * Raising this runs onUpgrade on existing databases. The address table is rebuilt only when
	 * the new version is exactly 6.
	 */
	private static final int DATABASE_VERSION = 6;//数据库版本
	
	private static PandaDatabaseHelper databaseHelper;

	/**
	 * Returns one helper shared by the whole process. Later calls return the same helper and
	 * ignore the context they pass.
	 */
	public static synchronized PandaDatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			synchronized (PandaDatabaseHelper.class) {
				databaseHelper = new PandaDatabaseHelper(context);
			}
		}
		return databaseHelper;
	}

	/**
	 * Returns null if no helper has been built yet, or after close.
	 */
	public static PandaDatabaseHelper getHelper() {
		return databaseHelper;
	}

	public PandaDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Each table is created only if missing, so calling this again leaves existing tables
			// and their rows untouched.
			TableUtils.createTableIfNotExists(connectionSource,AddressEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,TicketEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,QRcodeEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,RouteSearchHistoryEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,StopSearchHistoryEntity.class);//创建常规线地址表
			TableUtils.createTableIfNotExists(connectionSource,NavigationSearchHistoryEntity.class);//创建导航地址表
			TableUtils.createTableIfNotExists(connectionSource,RouteFavoriteEntity.class);//创建常规线地址表
            TableUtils.createTableIfNotExists(connectionSource,PlaceSearchHistoryEntity.class);

		} catch (SQLException e) {
			// The exception is only printed and onCreate still returns normally, so a table that
			// failed to create stays missing.
			e.printStackTrace();
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. to do this you may need to add a new column or do
	 * something with the data
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
						  int oldVersion, int newVersion) {

		try {
			// Each table is created if missing, so upgrading from any older version gains the
			// tables added since then while keeping existing rows.
			TableUtils.createTableIfNotExists(connectionSource,QRcodeEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,TicketEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,RouteSearchHistoryEntity.class);
			TableUtils.createTableIfNotExists(connectionSource,StopSearchHistoryEntity.class);//创建常规线地址表
			TableUtils.createTableIfNotExists(connectionSource,NavigationSearchHistoryEntity.class);//创建导航地址表
			TableUtils.createTableIfNotExists(connectionSource,RouteFavoriteEntity.class);//创建常规线地址表
            TableUtils.createTableIfNotExists(connectionSource,PlaceSearchHistoryEntity.class);//创建地点地址表
			
			// Dropping and recreating the table deletes every saved address. This runs only when
			// the target version is 6, so an upgrade that jumps past 6 keeps the old address
			// table.
			if(newVersion == 6){
				// The true flag ignores the error raised when the table does not exist.
				TableUtils.dropTable(connectionSource,AddressEntity.class,true);
				TableUtils.createTableIfNotExists(connectionSource,AddressEntity.class);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		super.close();
		// Cleared so the next getHelper(Context) builds a new helper instead of returning the
		// closed one.
		databaseHelper = null;
		OpenHelperManager.releaseHelper();
	}

}
