/*
 * Stores and reads IData history entries in TempSqlite's history table. A row's id is the key
 * followed by the type, so a repeated write for the same pair replaces the content instead of
 * adding a row. Reads go through DataContainerCursor, which exposes the current row as IData; each
 * row is copied into a standalone IData before the cursor is closed.
 */
package com.renvivik.mobile.cityguide.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.mobile.core.entity.IData;

import java.util.ArrayList;
import java.util.List;

class TempDataDao {
	private TempSqlite sqlLite = TempSqlite.getInstance();

	public TempDataDao() {
	}

	/**
	 * Updates only when getData finds rows for the same key and type; returns false when none
	 * exist or when no row with the combined id changed, which makes addItem insert.
	 */
	private boolean update(IData data) {
		List<IData> updateData = getData(data);
		if (updateData.size() > 0) {
			// Built by string concatenation, e.g. key "12" and type "poi" give id "12poi"; a null
			// key gives "null" followed by the type.
			String id = data.getKey() + data.getType();
			ContentValues _indexValues = new ContentValues();
			_indexValues.put("content", data.getString());

			int update = sqlLite.getWritableDatabase().update("history",
					_indexValues, "id=?", new String[] { id });
			if (update > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 增加记录
	 */
	public boolean addItem(IData data) {
		// Returns true on both the update and the insert path.
		if (!update(data)) {
			ContentValues _indexValues = new ContentValues();
			_indexValues.put("id", data.getKey() + data.getType());
			_indexValues.put("key", data.getKey());
			_indexValues.put("type", data.getType());
			_indexValues.put("content", data.getString());
			sqlLite.getWritableDatabase().insert("history",
					null, _indexValues);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Picks one of four queries: key and type when the key is non-empty, type alone otherwise,
	 * each optionally ordered by key descending; start and size fill SQLite's LIMIT offset,count.
	 */
	private DataContainerCursor getDataCursor(IData data, Integer start,
			Integer size, boolean isKeyDesc) {
		String listType;

		String listKeyType;

		listType = DataContainerCursor.LIST_TYPE;
		listKeyType = DataContainerCursor.LIST_KEY_TYPE;
		if (isKeyDesc) {
			listType = DataContainerCursor.LIST_TYPE_DESC;
			listKeyType = DataContainerCursor.LIST_KEY_TYPE_DESC;
		}

		DataContainerCursor _dataContainerCursor = null;
		if (data.getKey() != null && data.getKey().length() > 0) {
			// The cast holds because Factory makes the database build DataContainerCursor
			// instances.
			_dataContainerCursor = (DataContainerCursor) sqlLite
					.getReadableDatabase().rawQueryWithFactory(
							new DataContainerCursor.Factory(), listKeyType,
							new String[] { data.getKey(), data.getType(),
									start.toString(), size.toString() }, null);

		} else {
			_dataContainerCursor = (DataContainerCursor) sqlLite
					.getReadableDatabase().rawQueryWithFactory(
							new DataContainerCursor.Factory(), listType,
							new String[] { data.getType(), start.toString(),
									size.toString() }, null);
		}
		return _dataContainerCursor;
	}

	/**
	 * Returns the first 1000 matching rows from offset 0, without key ordering.
	 */
	public List<IData> getData(IData data) {
		return getDataWithSizeOrder(0, 1000, data, false);
	}

	public boolean removeItem(IData data) {
		// A null or empty key removes every row of the type; the method returns true either way.
		if (data.getKey() != null && !data.getKey().equals("")) {
			sqlLite.getWritableDatabase().delete("history", "key=? and type=?",
					new String[] { data.getKey(), data.getType() });
		} else {
			sqlLite.getWritableDatabase().delete("history", "type=?",
					new String[] { data.getType() });
		}

		return true;
	}

	public List<IData> getDataWithSizeOrder(final int start, final int size,
			IData data, boolean isKeyDesc) {
		DataContainerCursor _cursor = getDataCursor(data, start, size,
				isKeyDesc);
		List<IData> _datas = new ArrayList<IData>();
		while (_cursor.moveToNext()) {
			final String type = _cursor.getType();
			final String content = _cursor.getString();
			final String key = _cursor.getKey();
			// Values are read into final locals and captured, so the returned items stay valid
			// after the cursor is closed below.
			IData _data = new IData() {

				public String getType() {
					return type;
				}

				public String getString() {
					return content;
				}

				@Override
				public String getKey() {
					return key;
				}
			};

			_datas.add(_data);
		}
		_cursor.deactivate();
		_cursor.close();

		return _datas;
	}

	/**
	 * A SQLiteCursor that also implements IData by reading the key, type and content columns of
	 * the current row; its getters work only while it is positioned on a row.
	 */
	public static class DataContainerCursor extends SQLiteCursor implements
			IData {
		private static final String LIST_ALL = " SELECT key,type,content from history ";
		private static final String LIST_TYPE = " SELECT key,type,content from history  where type=? limit ?,?";
		/**
		 * key is a TEXT column, so descending order compares strings, e.g. "9" sorts before "10".
		 */
		private static final String LIST_TYPE_DESC = " SELECT key,type,content from history  where type=? order by key desc limit ?,?";
		private static final String LIST_KEY_TYPE = " SELECT key,type,content from history  where key=? and type = ? limit ?,?";
		private static final String LIST_KEY_TYPE_DESC = " SELECT key,type,content from history  where key=? and type = ? order by key desc limit ?,?";

		public DataContainerCursor(SQLiteDatabase _db,
				SQLiteCursorDriver _driver, String _editTable,
				SQLiteQuery _query) {
			super(_db, _driver, _editTable, _query);
		}

		@Override
		public String getKey() {
			return getString(getColumnIndexOrThrow("key"));
		}

		@Override
		public String getString() {
			return getString(getColumnIndexOrThrow("content"));
		}

		@Override
		public String getType() {
			return getString(getColumnIndexOrThrow("type"));
		}

		/**
		 * Passed to rawQueryWithFactory so that query results come back as DataContainerCursor.
		 */
		private static class Factory implements
				SQLiteDatabase.CursorFactory {
			public Cursor newCursor(SQLiteDatabase _db,
					SQLiteCursorDriver _driver, String _editTable,
					SQLiteQuery _query) {
				return new DataContainerCursor(_db, _driver, _editTable, _query);
			}
		}

	}
}
