/*
 * Passes map downloads to the OfflineMap singleton for the fixed id 289, and checkVersion always
 * returns null. offlineMap stays null until doDownload has run, so pauseDownload needs that call
 * first.
 */
package com.renvivik.mobile.cityguide.ui.action.download;

import com.renvivik.mobile.cityguide.ui.activity.map.baidu.OfflineMap;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.http.IDownload;

public class MapDownload implements IDownload {

	OfflineMap offlineMap = null;

	public void doDownload(IDownLoadEvent downLoadEvent) {
		offlineMap = OfflineMap.getInstance(downLoadEvent);
		offlineMap.download(289);
	}

	public void pauseDownload() {
		offlineMap.pauseDownload(289);
	}

	public FileInfo checkVersion(int nowVersion) {
		return null;
	}

}
