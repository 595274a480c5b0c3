/*
 * Counts, for one EntityType, how many link-table rows point to each lookup row, returning a map
 * from the lookup row's type column to that count. selectCount picks the fixed query from sqlMap,
 * opens the single static database handle lazily and leaves it open; close releases it and resets
 * the field so the next query reopens it. All callers share that one handle.
 */
package com.renvivik.mobile.cityguide.ui.activity.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;

import java.util.HashMap;
import java.util.Map;

public class SQLiteCountHelper {
	/**
	 * 分类统计SQL
	 */
	private static final String CATEGORY_TYPE_COUNT = "select a.type, t.cc from "
			+ "(select category_id, count(*) cc from hotelcategory group by category_id) t "
			+ "inner join category a on t.category_id = a.id";
	/**
	 * 口味统计SQL
	 */
	private static final String FLAVOR_TYPE_COUNT = "select a.type, t.cc from "
			+ "(select flavors_id, count(*) cc from merchantflavor group by flavors_id) t "
			+ "inner join flavor a on t.flavors_id = a.id";
	/**
	 * 主题统计SQL
	 */
	private static final String THEME_TYPE_COUNT  = "select a.type, t.cc from "
			+ "(select theme_id, count(*) cc from sighttheme group by theme_id) t "
			+ "inner join theme a on t.theme_id = a.id";
	/**
	 * 设施统计SQL
	 */
	private static final String FACILITY_TYPE_COUNT = "select a.type, t.cc from "
			+ "(select facility_id, count(*) cc from hotelfacility group by facility_id) t "
			+ "inner join facility a on t.facility_id = a.id";
	/**
	 * 数据库原句柄
	 */
	private static SQLiteDatabase mySQLiteDataBase = null;
	/**
	 * 数据库路径
	 */
	public static final String DATABASE_PATH = TempContent.getDBFullPath();
	
	/**
	 * Only these four types have a query; any other type gives rawQuery a null SQL string.
	 */
	private static Map<EntityType, String> sqlMap = new HashMap<EntityType, String>();
	static {
		sqlMap.put(EntityType.CATEGORY, CATEGORY_TYPE_COUNT);
		sqlMap.put(EntityType.FACILITY, FACILITY_TYPE_COUNT);
		sqlMap.put(EntityType.FLAVOR, FLAVOR_TYPE_COUNT);
		sqlMap.put(EntityType.THEME, THEME_TYPE_COUNT);
	}
	/**
	 * 根据不同的类型得到值
	 * @param entityType 类型
	 * @return 类型名与数量的对应表
	 */
	public static Map<Object, Object> selectCount(EntityType entityType){
		Map<Object, Object> map = new HashMap<Object, Object>();
		Cursor cur = null;
		try {
			openOrCreateDatabase();
			// Any exception from opening or querying is printed and leaves cur null, so the caller
			// gets an empty map instead of an exception.
			cur = mySQLiteDataBase.rawQuery(sqlMap.get(entityType), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cur != null && cur.moveToFirst()){
			do{
				// Keys are type strings, so lookup rows sharing a type overwrite each other: rows
				// ("A", 2) then ("A", 3) leave only "A" mapped to 3.
				map.put(cur.getString(cur.getColumnIndex("type")), cur.getInt(cur.getColumnIndex("cc")));
			}while(cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		return map;
	}
	/**
	 * 打开 或 创建数据库
	 */
	public static void openOrCreateDatabase() {
		if (mySQLiteDataBase == null) {
			mySQLiteDataBase = SQLiteDatabase.openOrCreateDatabase(
					TempContent.getDBFullPath(), null);
		}
	}
	/**
	 * 关闭数据库
	 */
	public static void close(){
		if(mySQLiteDataBase != null){
			mySQLiteDataBase.close();
			mySQLiteDataBase = null;
		}
	}
}
