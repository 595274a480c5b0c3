// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the offline
// map manager. It cannot reach the map maker's servers, so a city's offline data is only what the
// device holds under <external storage>/BaiduMapSdk/ (where the app unpacks its map package): a
// file named NAME_CITYID.EXT, e.g. Mapdata/shanghai_289.dat.
package com.baidu.mapapi;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	private BMapManager manager = null;
	private MKOfflineMapListener listener = null;
	private final Map<Integer, File> cities = new HashMap<Integer, File>();

	public boolean init(BMapManager manager, MKOfflineMapListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager.isInit();
	}

	/**
	 * Looks for city data placed in the folder since the last scan; reports the number of new
	 * cities as TYPE_NEW_OFFLINE and returns it.
	 */
	public int scan() {
		int count = scan(new File(Environment.getExternalStorageDirectory(), "BaiduMapSdk"));
		if (count > 0) {
			listener.onGetOfflineMapState(TYPE_NEW_OFFLINE, count);
		}
		return count;
	}

	private int scan(File dir) {
		int count = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				count += scan(file);
				continue;
			}
			String name = file.getName();
			if (name.lastIndexOf('.') > 0) {
				name = name.substring(0, name.lastIndexOf('.'));
			}
			if (name.lastIndexOf('_') < 0) {
				continue;
			}
			try {
				if (cities.put(Integer.valueOf(name.substring(name.lastIndexOf('_') + 1)), file) == null) {
					count++;
				}
			} catch (NumberFormatException e) {
			}
		}
		return count;
	}

	/**
	 * With no server to fetch from, a download can only pick up data the device already holds: it
	 * then reports the city complete as TYPE_DOWNLOAD_UPDATE; without such data, or with the map
	 * engine stopped, it fails and returns false.
	 */
	public boolean start(int cityId) {
		if (!manager.isStarted()) {
			return false;
		}
		scan();
		if (!cities.containsKey(cityId)) {
			return false;
		}
		listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
		return true;
	}

	/**
	 * start never leaves a download running, so there is nothing to pause.
	 */
	public boolean pause(int cityId) {
		return false;
	}

	/**
	 * Null for a city whose data the device does not hold.
	 */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		if (!cities.containsKey(cityId)) {
			return null;
		}
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityId;
		element.ratio = 100;
		return element;
	}
}
