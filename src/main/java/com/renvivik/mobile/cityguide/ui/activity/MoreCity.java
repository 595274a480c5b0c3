/*
 * Lists the app's other city editions and puts the ones already installed first. It starts from
 * the city list in the saved file, or the bundled asset when that file does not exist. onResume
 * loads the installed non-system packages and shows the sorted list. A background looper fetches a
 * newer list, saves it to the same file, waits until onResume has set isFreshFinished, and then
 * posts the text to refreshUIHandler on the main thread. refreshUIHandler rebuilds and shows the
 * list.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.adapter.ApkDownloadAdapter;
import com.mobile.core.http.impl.HttpService;
import com.mobile.core.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreCity extends Activity {
	/**
	 * Maps a city id to the suffix of that city's package name; for example, id 14 is checked as
	 * "com.renvivik.mobile.cityguide.hz".
	 */
	public static Map<Integer, String> eNameMap = new HashMap<Integer, String>();
	/**
	 * Uses the same ids as eNameMap; the values are drawable resource ids stored as Object.
	 */
	public static Map<Integer, Object> cityDrawableMap = new HashMap<Integer, Object>();
	static {
		eNameMap.put(1, "bj");
		eNameMap.put(2, "sh");
		eNameMap.put(14, "hz");
		eNameMap.put(21, "xm");
		eNameMap.put(32, "lj");
		eNameMap.put(38, "xg");
		eNameMap.put(39, "am");
		eNameMap.put(104, "cd");
		eNameMap.put(53, "xjp");
		eNameMap.put(191, "mg");
		eNameMap.put(294, "dj");
		eNameMap.put(360, "tb");
		cityDrawableMap.put(1, R.drawable.app_bj);
		cityDrawableMap.put(2, R.drawable.app_sh);
		cityDrawableMap.put(14, R.drawable.app_hz);
		cityDrawableMap.put(21, R.drawable.app_xm);
		cityDrawableMap.put(38, R.drawable.app_xg);
		cityDrawableMap.put(39, R.drawable.app_am);
		cityDrawableMap.put(104, R.drawable.app_cd);
		cityDrawableMap.put(53, R.drawable.app_xjp);
		cityDrawableMap.put(191, R.drawable.app_mg);
		cityDrawableMap.put(294, R.drawable.app_dj);
		cityDrawableMap.put(32, R.drawable.app_lj);
		cityDrawableMap.put(360, R.drawable.app_tb);
	}

	/**
	 * Stays null until the first onResume, and checkIsInstalled iterates it, so sorting must not
	 * run before then.
	 */
	private static List<PackageInfo> installedApps = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_city);
		initList();
		
		// The network fetch runs on its own looper thread, which ends once the fetch is done.
		HandlerThread handlerThread = new HandlerThread("getCityList");
		handlerThread.start();
		RefreshListHandler refreshListHandler = new RefreshListHandler(handlerThread
				.getLooper());
		refreshListHandler.sendEmptyMessage(0);
	}

	public ListView getListView() {
		return (ListView) findViewById(R.id.lvCity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so a city installed while the user was away moves to the
		// front.
		installedApps = getAllApps();
		refreshUI();
		// Lets the background fetch thread go on and post its result.
		isFreshFinished = true;
	}

	public void refreshUI() {

		sortListByInstalled();
		ApkDownloadAdapter apkDownloadAdapter = new ApkDownloadAdapter(this,
				list);
		getListView().setAdapter(apkDownloadAdapter);

	}

	//去掉本身城市，已安装的城市排在前面
	public void sortListByInstalled() {
		// Drops the current city and keeps the order within each group. For example, [A not
		// installed, B installed, current city] becomes [B, A].
		List<Map<String, Object>> listInstalled = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> listNotInstalled = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : list) {
			// equals only matches when the map's "Id" value has the same type as the current
			// city's id.
			if(!TempContent.getCity().getId().equals(map.get("Id"))){
				if (checkIsInstalled("com.renvivik.mobile.cityguide."
						+ eNameMap.get(map.get("Id")))) {
					listInstalled.add(map);
				} else {
					listNotInstalled.add(map);
				}
			}
		}
		list.clear();
		list.addAll(listInstalled);
		list.addAll(listNotInstalled);
	}

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public void initList() {
		// The bundled asset is the fallback; the file saved by the last network fetch replaces it
		// when present.
		String result = FileUtil.readFileAssets2String(this, "citylist");

		if (FileUtil.exists(TempContent.APP_FILE + "citylist")) {
			result = FileUtil.file2String(new File(TempContent.APP_FILE + "citylist"));
		}
		list = TempContent.initCityList(result);
			
	}
	
	public List<PackageInfo> getAllApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = this.getPackageManager();
		// 获取手机内所有应用
		List<PackageInfo> paklist = pManager.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
				// 如果非系统程序，则添加至appList
				apps.add(pak);
			}
		}
		return apps;
	}

	/**
	 * 根据包名判断是否已安装
	 * 
	 * @param packageName
	 */
	public static boolean checkIsInstalled(String packageName) {
		for (PackageInfo pInfo : installedApps) {
			if (pInfo.applicationInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	Handler refreshUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, because this handler was created there, and replaces the
			// list with the fetched one.
			list = TempContent.initCityList((String) msg.obj);
			refreshUI();
		}
	};
	
	HttpService httpInvoker = new HttpService();
	boolean isFreshFinished = false;

	class RefreshListHandler extends Handler {

		public RefreshListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// quit() does not stop this message; the looper exits once handleMessage returns.
			getLooper().quit();
			// 提交获取城市列表
			String netResult = httpInvoker.getString(
					"http://m.cityguide.example/service/Android/CityList", null);
			// An empty response leaves both the saved file and the shown list unchanged.
			if (netResult.length() != 0) {
				FileUtil.string2File(netResult, TempContent.APP_FILE + "citylist");
				final Message cityListMsg = new Message();
				cityListMsg.obj = netResult;
				// Polls every millisecond until onResume has loaded installedApps, so refreshUI
				// never sorts before the installed packages are known.
				do{
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}while(!isFreshFinished);
				refreshUIHandler.sendMessage(cityListMsg);
			}

		}
	}
}
