/*
 * Starts and pauses a city's offline map download through one shared SDK offline manager and turns
 * its progress into percent calls on a download event. Each getInstance call repoints the
 * callbacks, so only the latest caller's event hears about any download.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.http.IDownload.IDownLoadEvent;

/**
 * Drives the map SDK's offline map manager for a city and reports its progress, in percent, to the
 * download event of the latest caller.
 */
public class OfflineMap implements MKOfflineMapListener {
	private static OfflineMap offlineMap = null;
	private BMapManager mBMapMan = null;
	private MKOfflineMap mOffline = null;
	private IDownLoadEvent downLoadEvent = null;

	/**
	 * The map manager is initialised and started before the offline map is bound to it, with this
	 * object as the offline listener.
	 */
	private OfflineMap() {
		mBMapMan = new BMapManager(StaticContent.CONTEXT);
		mBMapMan.init(MyMapActivity.mapKey, null);
		mBMapMan.start();
		mOffline = new MKOfflineMap();
		mOffline.init(mBMapMan, this);
	}

	public static synchronized OfflineMap getInstance(IDownLoadEvent downLoadEvent) {
		if (offlineMap == null) {
			offlineMap = new OfflineMap();
		}
		// Replaced on every call, even when the instance already exists.
		offlineMap.downLoadEvent = downLoadEvent;
		return offlineMap;
	}

	public void download(int cityId) {
		if (!mOffline.start(cityId)) {
			downLoadEvent.onFailed(getRatio(cityId));
		}
	}

	public void pauseDownload(int cityId) {
		mOffline.pause(cityId);
		downLoadEvent.onPaused(getRatio(cityId));
	}

	public void onGetOfflineMapState(int type, int state) {
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			int ratio = getRatio(state);
			// Exactly 100 reports success instead of progress; getRatio gives 0 when the SDK has
			// no update info.
			if (ratio == 100) {
				downLoadEvent.onSuccessed();
			} else {
				downLoadEvent.onProcessed(ratio);
			}
		}
	}

	private int getRatio(int cityId) {
		MKOLUpdateElement update = mOffline.getUpdateInfo(cityId);
		return update == null ? 0 : update.ratio;
	}
}
