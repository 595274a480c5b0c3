/*
 * Launch screen that chooses storage paths, registers the location listener, and creates a
 * home-screen shortcut the first time. It then asks DownloadLogAction for the Comment log entry.
 * commentHandler resolves TempContent.DB_NAME from that entry or from a default sqlite name,
 * building the database when the file is missing. With no usable name it opens Settings; otherwise
 * initCityInfoHandler loads the first city and, at most once per day, checks for an app update
 * before showMain. The steps pass state to each other through TempContent's static fields.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.http.AppUpdate;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;
import com.renvivik.mobile.cityguide.vo.City;
import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.JsonUtil;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.util.AppUtil;
import com.mobile.core.util.DateUtil;
import com.mobile.core.util.FileUtil;

import java.util.List;

public class Welcome extends Activity {

	/**
	 * Marker record: once it is stored, later launches skip shortcut creation.
	 */
	final IData data = new IData() {
		@Override
		public String getType() {
			return "shortcut";
		}

		@Override
		public String getString() {
			return "true";
		}

		@Override
		public String getKey() {
			return "001";
		}
	};
	/**
	 * getString returns the current time on every call. The stored copy therefore holds the time
	 * of the last check, and a fresh call gives "now".
	 */
	final IData appInfo = new IData() {
		@Override
		public String getType() {
			return "appinfo";
		}

		@Override
		public String getString() {
			return String.valueOf(System.currentTimeMillis());
		}

		@Override
		public String getKey() {
			return "0001";
		}
	};
	final IOfflineDaoHolder dataAction = Plugin.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);

		StaticContent.CONTEXT = this;
		// Internal-storage defaults, replaced below when external storage is mounted.
		TempContent.APP_FILE = "/data/data/" + getPackageName() + "/files/";
		TempContent.APK_PATH = "/data/data/com.renvivik.city.download/apk/";

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			TempContent.APP_FILE = "/mnt/sdcard/Android/data/" + getPackageName() + "/files/";
			TempContent.APK_PATH = "/mnt/sdcard/Android/data/com.renvivik.city.download/apk/";
		}
		// DB_PATH must be set here because getDBFullPath is used in commentHandler.
		TempContent.DB_PATH = TempContent.APP_FILE;
		MyLocationListener.getInstance().registerLocationListener();

		dataAction.getData(new IOfflineDaoHolder.IDataEvent<List<IData>>() {

			@Override
			public void onDataGetSucc(List<IData> result) {
				// An empty lookup means no marker exists yet, so the shortcut is created and the
				// marker saved.
				if (result == null || result.size() == 0) {
					createShortCut();
					dataAction.addItem(null, data);
				}
			}
		}, data);		

		DownloadLogAction.getInstance().getData(
				ContentType.Comment, commentHandler);
	}

	Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			FileInfo fInfo;
			// With no log entry, DB_NAME keeps whatever value it already had, which the empty
			// check below then handles.
			if (msg.obj != null) {
				fInfo = new FileInfo();
				IData data = (IData)msg.obj;
				JsonUtil.toBean(data.getString(), fInfo);
				TempContent.DB_NAME = fInfo.getFileName();
				// A logged name whose file no longer exists is cleared, so the default-name branch
				// runs next.
				if (TempContent.DB_NAME!=null && TempContent.DB_NAME.length()!=0 && !FileUtil.exists(TempContent.getDBFullPath())) {
					TempContent.DB_NAME = "";
				}
			}

			// Falls back to the default sqlite file name and builds the database only when that
			// file is absent.
			if (TempContent.DB_NAME==null || TempContent.DB_NAME.length() == 0) {
				TempContent.DB_NAME = FileUtil.getSqliteName(
						Welcome.this, ".sqlite");
				if (!FileUtil.exists(TempContent.getDBFullPath())) {
					// On failure the partly written file is removed, the name cleared (settings
					// opens below) and nothing is logged, so the next start tries again.
					boolean isInitDb = TempContent.initOfflineDB(Welcome.this);
					if (isInitDb) {
						// Logs the new database as complete (ratio 100, version 1), so the next
						// start finds it through the log.
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileName(TempContent.DB_NAME);
						fileInfo.setDir(TempContent.DB_PATH);
						fileInfo.setRatio(100);
						fileInfo.setVersion(1);
						fileInfo.setUpdateTime(DateUtil.getNow());
						DownloadLogAction.getInstance().saveData(
								ContentType.Comment, fileInfo);
					}
					if (!isInitDb) {
						FileUtil.delete(TempContent.getDBFullPath());
						TempContent.DB_NAME = "";
					}

				}				
			}
			// An empty name here means initialisation failed, so the user is sent to Settings.
			if (TempContent.DB_NAME==null || TempContent.DB_NAME.length() == 0) {
				goSetting();				
			} else {				
				initCityInfoHandler.sendEmptyMessage(0);
			}
		}

	};
	
	Handler goSettingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			goSetting();
		}
	};
	
	Handler initCityInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dataAction.findFirstCity(new IOfflineDaoHolder.IDataEvent<City>() {
				@Override
				public void onDataGetSucc(City result) {
					// Without a first city the database is unusable. The Comment log entry is
					// removed with goSettingHandler, whose message opens Settings.
					if (result == null || result.getId() == null) {
						DownloadLogAction.getInstance().removeData(
								ContentType.Comment, goSettingHandler);
						return;
					}
					TempContent.initCity(result);
					dataAction.getData(new IOfflineDaoHolder.IDataEvent<List<IData>>() {
						@Override
						public void onDataGetSucc(List<IData> result) {
							// With no stored check time, the current time is stored and the update
							// check runs.
							if (result == null || result.size() == 0) {
								dataAction.addItem(null, appInfo);
								checkAppVersion();
							} else {
								IData app = result.get(0);
								long lastCheckTime = Long.parseLong(app
										.getString());
								long now = Long.parseLong(appInfo.getString());
								// The limit 24 * 3600000 is 86,400,000 ms, one day. For example, a
								// check at 10:00 followed by a launch at 09:00 the next day gives
								// 82,800,000 ms, so the update check is skipped and showMain runs.
								if (now - lastCheckTime > 24 * 3600000) {
									dataAction.addItem(null, appInfo);
									checkAppVersion();
								} else {
									showMain();
								}
							}

						}

					}, appInfo);
				}
			});

		}
	};

	private void showMain() {
		// Keeps the welcome screen up for 1200 ms before MainFrame. finish then removes Welcome,
		// so Back does not return to it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(Welcome.this, MainFrame.class));
				Welcome.this.finish();
			}
		}, 1200);
	}
	
	private void checkAppVersion()
	{
		String currentVersion = AppUtil.getVersion();
		AppUpdate au = new AppUpdate();
		// A non-null result is offered as a download URL; null goes straight to the main screen.
		String url = au.checkVersion(currentVersion);
		if(url != null){    	
			showUpdateDialog(url);
		} else{
			showMain();
		}
	}

	public void showUpdateDialog(final String url) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle("更新提醒")
				.setMessage("城市指南发布了新版本. 是否立即下载?")
				.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Opens the URL in a viewer and closes the app's start screen
								// without showing MainFrame.
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
								Welcome.this.finish();
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
								showMain();
							}
						});
		alertDialog.show();
	}	

	public void goSetting() {
		// Uses StaticContent.CONTEXT, which onCreate set to this activity.
		Intent intentSet = new Intent(StaticContent.CONTEXT, Settings.class);
		intentSet.putExtra("title", ContentType.Comment.getTitle());
		startActivity(intentSet);
		finish();
	}

	public void createShortCut() {
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(getApplicationInfo().labelRes));
		// 快捷图片

		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), getApplicationInfo().icon);
		// The shortcut's target intent is Welcome, so tapping it repeats this whole start-up
		// sequence.
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 点击快捷图片，运行的程序主入口
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				getApplicationContext(), Welcome.class));
		// 发送广播
		sendBroadcast(shortcutintent);

	}
}
