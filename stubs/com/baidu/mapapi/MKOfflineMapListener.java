// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: receives the
// offline map manager's state changes (type MKOfflineMap.TYPE_*, state a city id or a count).
package com.baidu.mapapi;

public interface MKOfflineMapListener {
	public void onGetOfflineMapState(int type, int state);
}
