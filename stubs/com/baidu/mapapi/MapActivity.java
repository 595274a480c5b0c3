// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the activity
// base of the map screens, bound to a map manager.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/**
	 * Succeeds only with a manager that was given a key.
	 */
	protected boolean initMapActivity(BMapManager manager) {
		return manager != null && manager.isInit();
	}

	protected abstract boolean isRouteDisplayed();
}
