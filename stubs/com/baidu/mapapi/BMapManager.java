// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the map
// engine's manager, holding the key and whether the engine runs.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private String key = null;
	private boolean started = false;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		return isInit();
	}

	public boolean start() {
		started = isInit();
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		stop();
		key = null;
	}

	boolean isInit() {
		return key != null;
	}

	boolean isStarted() {
		return started;
	}
}
