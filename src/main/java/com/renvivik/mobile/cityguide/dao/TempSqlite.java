/*
 * Lazily created SQLiteOpenHelper singleton, opened with StaticContent.CONTEXT at schema version
 * 2. onCreate builds the history table, whose TEXT primary key id holds the key plus the type
 * written by TempDataDao. onUpgrade does nothing, so an older database keeps its existing table.
 */
package com.renvivik.mobile.cityguide.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.core.entity.StaticContent;

/**
 * Owns the "renvivik_temp" database with its single history table.
 */
class TempSqlite extends SQLiteOpenHelper {
	public static final String TB_NAME_HIS = "history";

	/**
	 * 初始化数据库
	 */
	private TempSqlite(Context context) {
		super(context, DB_NAME, null, 2);
	}

	static TempSqlite tempSqlite = null;

	public static TempSqlite getInstance() {
		if (tempSqlite == null) {
			tempSqlite = new TempSqlite(StaticContent.CONTEXT);
		}
		return tempSqlite;
	}

	public static String DB_NAME = "renvivik_temp";

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + TB_NAME_HIS
				+ "(id TEXT PRIMARY KEY,key TEXT ,type TEXT ,content TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
