/*
 * Exercises the offline store returned by Plugin: it adds a hotel record keyed "006" and removes
 * one keyed "003", logging each callback's Boolean result. The closing sleep gives callbacks that
 * arrive after the calls return time to log before the test ends.
 */
package com.renvivik.mobile.cityguide.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.StaticContent;

public class DaoTestCase extends AndroidTestCase {

	public void test() throws Throwable {
		// The shared static context is set before the store is fetched, so anything that reads
		// StaticContent.CONTEXT during the test sees this test's context.
		StaticContent.CONTEXT = this.getContext();
		IOfflineDaoHolder offDao = Plugin.getInstance();
		offDao.addItem(
				new IOfflineDaoHolder.IDataEvent<Boolean>() {

					@Override
					public void onDataGetSucc(Boolean obj) {
						Log.i("result", obj.toString());
					}
				}, new IData() {

					@Override
					public String getType() {
						return "hotel";
					}

					@Override
					public String getString() {
						return "";
					}

					@Override
					public String getKey() {
						return "006";
					}
				});
		// The removed key differs from the one just added, so this result depends on what the
		// store already held.
		offDao.removeItem(new IOfflineDaoHolder.IDataEvent<Boolean>() {

			@Override
			public void onDataGetSucc(Boolean obj) {
				Log.i("remove", obj.toString());
			}
		}, new IData() {

			@Override
			public String getType() {
				return "hotel";
			}

			@Override
			public String getString() {
				return "";
			}

			@Override
			public String getKey() {
				return "003";
			}
		});
		Thread.sleep(5000);
	}
}
