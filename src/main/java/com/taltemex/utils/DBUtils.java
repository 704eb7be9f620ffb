/*
 * Stores and reads trip records (date, time, location, mileage, altitude, speed, duration) in one
 * SQLite table through a lazily created single instance. The instance builds a SqliteDBHelper on
 * the application context and opens a writable database once when it is constructed. Each
 * operation then gets a database from the helper, does its work and closes it again, except
 * updata, which leaves it open. The date column acts as the key for delete, updata and find.
 */
package com.taltemex.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taltemex.activity.MyApplication;
import com.taltemex.mode.UserDataBean;

import java.util.ArrayList;

public class DBUtils {

	private static final String TAG = "DBUtils";

	private static DBUtils manager;
	/**
	 * Passed to the helper as its second argument and also used as the table name in every query.
	 */
	private String TableName = "taltemex_db";
	/**
	 * These column names are used both to fill ContentValues on write and to look columns up by
	 * name in queryAll.
	 */
	public static String DATE = "date";
	public static String TIME = "time";
	public static String SITE = "location";
	public static String MILEAGE = "mileage";
	public static String HEIGHT = "altitude";
	public static String SPEED = "speed";
	public static String DURATION = "duration";
	private final SqliteDBHelper dbHelper;

	private DBUtils() {
		dbHelper = new SqliteDBHelper(MyApplication.context, this.TableName, 1);
		if (dbHelper != null) {
			// Opens a writable database straight away; the returned handle is dropped.
			dbHelper.getWritableDatabase();
		}
	}

	/**
	 * The first call builds the instance; every later call returns that same one.
	 */
	public static DBUtils newInstances() {
		if (null == manager)
			manager = new DBUtils();
		return manager;
	}

	public SqliteDBHelper getDataBase() {
		return dbHelper;
	}

	public void insert(UserDataBean data) {

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(); // 打开数据库
		ContentValues values = new ContentValues(); // 创建插入对象
		// 此为字段信息
		values.put(DATE, data.getDate());
		values.put(TIME, data.getTime());
		values.put(SITE, data.getLocation());
		values.put(MILEAGE, data.getMileage());
		values.put(HEIGHT, data.getAltitude());
		values.put(SPEED, data.getSpeed());
		values.put(DURATION, data.getDuration());

		// The returned row id is ignored and nothing here checks for an existing date, so one date
		// can be stored twice, and delete and updata then affect every matching row.
		sqLiteDatabase.insert(TableName, null, values);

		sqLiteDatabase.close(); // 关闭数据库
		// Closing the helper too means the next call must reopen the database through
		// getWritableDatabase or getReadableDatabase.
		dbHelper.close(); // 关闭数据库帮助类
	}

	// 查询所有
	public ArrayList<UserDataBean> queryAll() {

		SQLiteDatabase db = dbHelper.getReadableDatabase(); // 打开数据库；

		// 条件为空即所有
		Cursor cursor = db.query(TableName, null, null, null, null, null, null,
				null);

		ArrayList<UserDataBean> datas = new ArrayList<UserDataBean>();

		while (cursor.moveToNext()) {

			String date = cursor.getString(cursor.getColumnIndex(DATE));
			String site = cursor.getString(cursor.getColumnIndex(SITE));
			String time = cursor.getString(cursor.getColumnIndex(TIME));
			// Mileage, altitude and speed are read back as int, the same type the insert stores.
			int mileage = cursor.getInt(cursor.getColumnIndex(MILEAGE));
			int altitude = cursor.getInt(cursor.getColumnIndex(HEIGHT));
			int speed = cursor.getInt(cursor.getColumnIndex(SPEED));
			String duration = cursor.getString(cursor.getColumnIndex(DURATION));

			UserDataBean userDataBean = new UserDataBean(date, time, site,
					mileage, altitude, speed, duration);
			datas.add(userDataBean);
			// Every row read is logged at error level.
			Log.e(TAG, "query:  " + date + " " + time + " " + site + " "
					+ mileage + " " + altitude + " " + speed + " " + duration);

		}
		cursor.close(); // 关闭游标
		db.close(); // 关闭数据库

		return datas;

	}

	public void delete(String date) {

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(); // 打开数据库
		sqLiteDatabase
				.delete(TableName, DATE + "=?", new String[] { date });
		sqLiteDatabase.close();
		dbHelper.close();
	}

	// 更新方法
	public void updata(String old, UserDataBean data) {

		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase(); // 打开数据库
		ContentValues values = new ContentValues(); // 创建更新对象
		if (data.getDate() != null)
			values.put(DATE, data.getDate());
		if (data.getLocation() != null)
			values.put(SITE, data.getLocation());
		if (data.getTime() != null)
			values.put(TIME, data.getTime());
		if (data.getMileage() != 0)
		values.put(MILEAGE, data.getMileage());

		if (data.getAltitude() != 0)
			values.put(HEIGHT, data.getAltitude());

		if (data.getSpeed() != 0)
			values.put(SPEED, data.getSpeed());
			
		if (data.getDuration() != null)
			values.put(DURATION, data.getDuration());

		// Rewrites every row whose date equals old; the database is not closed afterwards.
		sqLiteDatabase.update(TableName, values, DATE + "=?", new String[] { old });

	}

	public boolean find(String date) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query(TableName, null, DATE + "=?",
				new String[] { date }, null, null, null);
		// True when at least one row has this date.
		boolean result = cursor.moveToNext();

		cursor.close();
		db.close();
		return result;
	}

}
