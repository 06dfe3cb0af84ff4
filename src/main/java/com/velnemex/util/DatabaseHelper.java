/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the database is first
 * created, builds its tables by handing each table name to DBHelper.createTable.
 */
package com.velnemex.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，建表语句在 DBHelper 中。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 新建数据库时创建优惠券表、店铺表和消息表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the file is new. The test base deletes the
		// database file before each test, so every test starts from freshly created tables.
		DBHelper.createTable(db, "coupon");
		DBHelper.createTable(db, "company");
		DBHelper.createTable(db, "msg");
	}

	/**
	 * 只有版本1，无需升级
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
