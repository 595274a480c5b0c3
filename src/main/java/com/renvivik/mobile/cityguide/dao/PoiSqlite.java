/*
 * Singleton SQLiteOpenHelper for the database file at TempContent.getDBFullPath(), opened with the
 * app-wide StaticContent.CONTEXT, which must be set before the first getInstance call.
 */
package com.renvivik.mobile.cityguide.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.mobile.core.entity.StaticContent;

class PoiSqlite extends SQLiteOpenHelper {

	/**
	 * 初始化数据库
	 */
	private PoiSqlite(Context context,String dbName) {
		// At version 1, and with empty onCreate and onUpgrade, the helper creates and migrates no
		// tables; the schema must already be in the file or be made by scripts run through
		// PoiUpateDao.
		super(context, dbName, null, 1);
	}

	static PoiSqlite instance = null;

	public static PoiSqlite getInstance() {
		if (instance == null) {
			instance = new PoiSqlite(StaticContent.CONTEXT,TempContent.getDBFullPath());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
