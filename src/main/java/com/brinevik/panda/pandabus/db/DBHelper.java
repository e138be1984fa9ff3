/*
 * Provides one shared SQLite database that ships as a raw resource and is copied into the app's
 * databases directory, instead of being built by SQLiteOpenHelper callbacks. The constructor sets
 * the path and calls OpenDatabase. OpenDatabase runs createOrUpdateDatabase to copy the resource
 * when the file is missing or outdated, then opens the file read-write and wraps it for ORMLite.
 * getDao, query and isTableExists all work on that shared handle.
 */
package com.brinevik.panda.pandabus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.brinevik.panda.client.bus.PandaApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import net.sylator.orderbusapp.R;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_FILENAME = "cus_pandabus";

	private SQLiteDatabase database;

	/**
	 * Static, but reassigned by every constructor call; every file operation appends
	 * DATABASE_FILENAME to it, so it must end with a separator.
	 */
	private static String DATABASE_PATH = "";

	/**
	 * Compared with the file's SQLite user version; raising it makes existing installs delete
	 * their file and copy the resource again.
	 */
	private static final int DB_VERSION = 5;

	private static DBHelper dbHelper;

	private Context m_Context = null;

	private AndroidConnectionSource connectionSource;

	private final int DB = R.raw.cus_pandabus;// sylator databases

	/**
	 * 构造函数 每当打开DBHelper就检测并创建数据库
	 *
	 * @param context
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_FILENAME, null, DB_VERSION);

		m_Context = context;
		// When the caller passes null, PandaApplication.mContext is used instead.
		if (m_Context == null) {
			m_Context = PandaApplication.mContext;
		}
		// Example: a files directory of /data/data/pkg/files gives /data/data/pkg/databases/.
		DATABASE_PATH = m_Context.getFilesDir().getPath()
				.replace("files", "databases/");
		OpenDatabase();
	}

	/**
	 * Lazily creates one shared instance; once it exists, the context passed to later calls is
	 * ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * 打开数据库，如果数据库文件不存在，则自动创建
	 */
	public synchronized SQLiteDatabase OpenDatabase() {
		// The resource is copied when the file is absent, and recopied when the existing file's
		// version is older than DB_VERSION.
		createOrUpdateDatabase();

		// Replaces any handle that createOrUpdateDatabase stored, and rebuilds the connection
		// source so getDao uses this newest handle.
		database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_FILENAME,
				null, SQLiteDatabase.OPEN_READWRITE);
		connectionSource = new AndroidConnectionSource(database);

		return database;
	}

	/**
	 * 打开可读数据库
	 */
	public synchronized SQLiteDatabase openDatabaseReadale() {
		// If the file is missing, nothing is opened and the previous handle, possibly null, is
		// returned.
		if (isDatabaseExsit()) {
			database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_FILENAME,
					null, SQLiteDatabase.OPEN_READONLY);
		}
		return database;
	}

	/**
	 * 判断数据库文件是否存在
	 */
	private boolean isDatabaseExsit() {
		File f = new File(DATABASE_PATH + DATABASE_FILENAME);
		return f.exists();
	}

	/**
	 * 数据库不存在时从资源文件复制；版本低于DB_VERSION时删除数据库并重新复制。
	 */
	public void createOrUpdateDatabase() {
		try {
			File dbFolder = new File(DATABASE_PATH);
			if (!dbFolder.exists()) {
				dbFolder.mkdir();
			}

			if (isDatabaseExsit()) {
				database = SQLiteDatabase.openDatabase(DATABASE_PATH
						+ DATABASE_FILENAME, null, SQLiteDatabase.OPEN_READWRITE);
				// getVersion reads SQLite's user_version, and a copied file carries whatever
				// version the resource itself had.
				int version = database.getVersion();
				System.out.println("------->>>>" + version);
				// Example: a file at version 4 with DB_VERSION 5 is deleted, copied again and
				// stamped 5, so the next start skips the copy; a file at 5 is left alone.
				if (version < DB_VERSION) {
					dropDB();
					createDatabase();
					updateDBVersion();
				}
			} else {
				// A first copy is not stamped here, so it keeps the resource's own version.
				createDatabase();
			}
		} catch (RuntimeException e) {

		}
	}

	private void updateDBVersion() {
		// Releases the handle opened on the deleted file before reopening the fresh copy and
		// setting its version.
		database.releaseReference();
		database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_FILENAME,
				null, SQLiteDatabase.OPEN_READWRITE);
		database.setVersion(DB_VERSION);
	}

	private void dropDB() {
		File f = new File(DATABASE_PATH + DATABASE_FILENAME);
		f.delete();
	}

	private void createDatabase() {
		File dbFolder = new File(DATABASE_PATH);
		if (!dbFolder.exists()) {
			dbFolder.mkdir();
		}

		InputStream in = null;
		FileOutputStream out = null;

		String databaseFilename = DATABASE_PATH + DATABASE_FILENAME;
		try {
			in = m_Context.getResources().openRawResource(DB);
			out = new FileOutputStream(databaseFilename);

			byte[] buffer = new byte[8 * 1024];
			int count;
			// Copies in 8 KB chunks until read reports no more bytes.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return;
		} catch (FileNotFoundException e) {
			Log.e("Pandabus", "FileNotFoundException:" + e.getMessage(), e);
		} catch (IOException e) {
			Log.e("Pandabus", "IOException" + e.getMessage(), e);
			// Deletes a partial copy after a read or write error, so a later start finds no file
			// and copies again.
			new File(databaseFilename).delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					Log.e("Pandabus", getClass().getName()
							+ ".FileOutputStream - can not close:" + ex.toString());
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Log.e("Pandabus", getClass().getName()
							+ ".InputStream - can not close:" + ex.toString());
				}
			}
		}
	}

	/***
	 * 判断某张表是否存在
	 *
	 * @param tableName
	 *            表名
	 * @return
	 */
	public boolean isTableExists(String tableName, boolean openDb) {
		// With openDb false, the query runs on the current handle, which must already be open.
		SQLiteDatabase db = database;
		if (openDb) {
			if (database == null || !database.isOpen()) {
				database = openDatabaseReadale();
				db = database;
			}

			// A writable handle stays open, and a separate read-only one is used for the query.
			if (!database.isReadOnly()) {
				// Queries through a separate read-only handle, so the shared writable one stays
				// untouched.
				db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_FILENAME,
						null, SQLiteDatabase.OPEN_READONLY);
			}
		}

		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

		// sqlite_master has an entry for each table, index and trigger; with DISTINCT, a positive
		// count means some schema entry names the table.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(tableName) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				// Only the extra read-only handle is closed; the shared handle stays open for
				// later callers.
				if (db != database) {
					db.close();
				}
				return true;
			}
			cursor.close();
		}

		if (db != database) {
			db.close();
		}

		return false;
	}

	/**
	 * 插入值
	 *
	 * @param table
	 * @param cv
	 */
	public long insert(String table, ContentValues cv, SQLiteDatabase database) {
		// Uses the passed handle rather than the field, and returns the new row id, or -1 on
		// failure.
		return database.insert(table, null, cv);
	}

	/**
	 * 查询记录
	 *
	 * @param sql
	 *            select语句excute
	 * @param args
	 *            这个是用来替代sql语句当中的占位符 如果没有则传null
	 * @throws Exception
	 */
	public Cursor query(String sql, String[] args) throws Exception {
		if (args != null) {
			int count = 0;
			// Counts every ? in the text, even inside string literals. For example, "select * from
			// t where a=? and b=?" needs exactly two args.
			for (int i = 0; i < sql.length(); i++) {
				if ('?' == sql.charAt(i)) {
					count++;
				}
			}
			if (count != args.length) {
				throw new Exception("the args does not match sql!");
			}
		} else {
			// Without args, any ? is rejected so that an unbound placeholder never reaches
			// rawQuery.
			if (sql.contains("?")) {
				throw new Exception("this sql is not correct!");
			}
		}
		// Runs on whichever handle OpenDatabase or openDatabaseReadale stored last; the caller
		// must close the cursor.
		Cursor cur = database.rawQuery(sql, args);
		return cur;
	}

	/**
	 * Left empty because the schema comes from the copied resource and versions are handled by
	 * createOrUpdateDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * ormlite使用，用于获取dao对象
	 *
	 * @param clazz
	 * @return
	 * @throws SQLException
	 */
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
			throws SQLException {
		// Returns null when no connection source has been built, so callers must check for null.
		return connectionSource != null ? DaoManager.createDao(connectionSource,
				clazz) : null;
	}
}
