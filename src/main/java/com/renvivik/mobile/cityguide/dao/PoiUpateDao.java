/*
 * Runs a multi-line SQL script against the PoiSqlite database inside one transaction and reports
 * whether all of it succeeded.
 */
package com.renvivik.mobile.cityguide.dao;

public class PoiUpateDao {
	PoiSqlite sqlLite = PoiSqlite.getInstance();

	public PoiUpateDao() {
	}

	public Boolean updateData(String sql) {
		
		// Each CRLF-separated line is run as one statement; a script with bare LF line ends stays
		// a single string.
		String[] strSql= sql.split("\r\n");
		
		Boolean succeeded = false;
		try {
			sqlLite.getWritableDatabase().beginTransaction();
			for (int i = 0; i < strSql.length; i++) {
				// transaction statements in the script are handled here instead
				if (!strSql[i].equals("begin transaction;")
						&& !strSql[i].equals("commit;")){
					sqlLite.getWritableDatabase().execSQL(strSql[i]);
				}
			}
			// Reached only when every statement ran; any exception skips it, so endTransaction
			// rolls the whole script back and false is returned.
			sqlLite.getWritableDatabase().setTransactionSuccessful();
			succeeded = true;
		} catch (Exception e) {
			e.printStackTrace();
			succeeded = false;
		} finally {
			try {
				// Runs in finally so the transaction is always closed, committing only if it was
				// marked successful.
				sqlLite.getWritableDatabase().endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return succeeded;
	}

}
