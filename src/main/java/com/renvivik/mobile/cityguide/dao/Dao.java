package com.renvivik.mobile.cityguide.dao;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Base of the offline DAOs: ORMLite DAOs over the city database that PoiSqlite opens, shared by
 * every instance through one connection source.
 */
public class Dao<T, ID> {

	private static ConnectionSource connectionSource = null;

	private static synchronized ConnectionSource getConnectionSource() {
		if (connectionSource == null) {
			connectionSource = new AndroidConnectionSource(PoiSqlite.getInstance());
		}
		return connectionSource;
	}

	/**
	 * SQL failures come back as RuntimeException.
	 */
	public <E> ObjectDao<E, ID> getRuntimeExceptionDao(Class<E> clazz) {
		try {
			com.j256.ormlite.dao.Dao<E, ID> dao = DaoManager.createDao(
					getConnectionSource(), clazz);
			return new ObjectDao<E, ID>(dao);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Also takes a plain Object for update, as callers that only hold the class do.
	 */
	public static class ObjectDao<E, ID> extends RuntimeExceptionDao<E, ID> {

		public ObjectDao(com.j256.ormlite.dao.Dao<E, ID> dao) {
			super(dao);
		}

		@SuppressWarnings("unchecked")
		@Override
		public int update(Object data) {
			return super.update((E) data);
		}
	}
}
