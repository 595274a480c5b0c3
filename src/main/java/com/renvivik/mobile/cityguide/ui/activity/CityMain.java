/*
 * Home screen for the chosen city: it shows the city picture and two menu lists, plus a settings
 * gear whose image reflects pending data downloads. On creation it looks up the "dialog" marker
 * record in the offline store; if there is none, it shows the download prompt and adds the record.
 * checkState registers a network receiver, and each connected report runs checkUpdate. checkUpdate
 * counts stale or unfinished data sets on its own HandlerThread and posts the count to
 * settingHandler on the main thread, which picks the gear image. onDestroy unregisters the
 * receiver.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.activity.help.ListHeightUtils;
import com.renvivik.mobile.cityguide.ui.adapter.MainAboutAdapter;
import com.renvivik.mobile.cityguide.ui.adapter.MainAdapter;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;
import com.mobile.core.common.NetstateReceiver;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.http.IDownload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityMain extends DefaultActivity {
	/**
	 * Maps a city id to its home picture resource; only the twelve ids put in the static block
	 * have one.
	 */
	private static Map<Object, Object> cityDrawableMap = new HashMap<Object, Object>();

	/**
	 * Marker record, type "dialog" and key "001". It is both the query passed to getData and the
	 * item added after the prompt is shown.
	 */
	final IData data = new IData() {

		public String getType() {
			return "dialog";
		}

		public String getString() {
			return "true";
		}

		public String getKey() {
			return "001";
		}
	};

	final IOfflineDaoHolder dataAction = Plugin.getInstance();

	NetstateReceiver netstateReceiver = null;

	static {
		cityDrawableMap.put(1, R.drawable.bg_homepic_bj);
		cityDrawableMap.put(2, R.drawable.bg_homepic_sh);
		cityDrawableMap.put(14, R.drawable.bg_homepic_hz);
		cityDrawableMap.put(21, R.drawable.bg_homepic_xm);
		cityDrawableMap.put(32, R.drawable.bg_homepic_lj);
		cityDrawableMap.put(38, R.drawable.bg_homepic_xg);
		cityDrawableMap.put(39, R.drawable.bg_homepic_am);
		cityDrawableMap.put(104, R.drawable.bg_homepic_cd);
		cityDrawableMap.put(53, R.drawable.bg_homepic_xjp);
		cityDrawableMap.put(191, R.drawable.bg_homepic_mg);
		cityDrawableMap.put(294, R.drawable.bg_homepic_dj);
		cityDrawableMap.put(360, R.drawable.bg_homepic_tb);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_main);
		TempContent.initFilters();
		TempContent.currentType = EntityType.ALL;

		mainIv().setImageResource(
				(Integer) cityDrawableMap.get(TempContent.getCity().getId()));

		settingIv().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(CityMain.this, Settings.class);
				startActivity(intent);
			}
		});

		initMainView();

		initAboutView();

		// A null or empty result means the marker is not stored yet, so the prompt is shown and
		// the marker added.
		dataAction.getData(new IOfflineDaoHolder.IDataEvent<List<IData>>() {
			public void onDataGetSucc(List<IData> result) {
				if (result == null || result.size() == 0) {
					showDialog();
					dataAction.addItem(null, data);
				}
			}
		}, data);

	}

	/**
	 * "现在下载" opens Settings, just as the gear icon does; "稍后再说" only dismisses the dialog.
	 */
	public void showDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this)
		// /~~~~~~~~ 这里是对话框的标题
				.setTitle("数据尚未完全获取")
				// /~~~~~~~~ 这里是对话框的内容信息
				.setMessage(
						"建议您下载最新的点评、地图、照片数据以获得更好的使用效果。数据下载时你可以正常使用。")
				// /~~~~~~~~ 添加确定按钮
				.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(CityMain.this, Settings.class);
						startActivity(intent);
					}
				})
				 // 添加取消按钮
				.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				// /~~~~~~~~~~~~ 生成AlertDialog对象 应该注意create是在最后调用的.
				.create();
		// /~~~~~~~~~~~~~ 显示对话框
		dlg.show();
	}

	private void initMainView() {
		discoveryTv().setText("发现" + TempContent.getCity().getName());

		mainView().setAdapter(new MainAdapter(this));
		ListHeightUtils.setListViewHeightBasedOnChildren(mainView());
		// Row p of MainAdapter.data is read. An "otherType" activity class is started directly.
		// Otherwise its "type" becomes TempContent.currentType, with isMap true only for MAP,
		// before MainFrame.goListOrMap().
		mainView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				Class<?> activityClass = (Class<?>) MainAdapter.data.get(p).get(
						"otherType");
				if (activityClass != null) {
					Intent intent = new Intent(CityMain.this, activityClass);
					startActivity(intent);
				} else {
					EntityType type = (EntityType) MainAdapter.data.get(p)
							.get("type");
					if (type != null) {
						TempContent.currentType = type;
						TempContent.isMap = false;
						if (type.equals(EntityType.MAP)) {
							TempContent.isMap = true;
						}
						MainFrame.goListOrMap();
					}
				}
			}
		});

		((TextView) findViewById(R.id.txtCityName)).setText(TempContent
				.getCity().getName());
		findViewById(R.id.RelativeLayout1).requestFocus();

		checkState();
	}

	private void initAboutView() {
		aboutListView().setAdapter(new MainAboutAdapter(this));

		ListHeightUtils.setListViewHeightBasedOnChildren(aboutListView());

		// Rows without an "otherType" class open an ACTION_SEND intent to the fixed feedback
		// recipient.
		aboutListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				Class<?> activityClass = (Class<?>) MainAboutAdapter.data.get(p).get(
						"otherType");
				if (activityClass != null){
					Intent intent = new Intent(CityMain.this, activityClass);
					startActivity(intent);
				} else {
					Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.setType("plain/text");
					String []emailReciver={"mobile@travelguide.example"};
					email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
					startActivity(email);
				}
			}
		});
	}

	private void checkState() {
		netstateReceiver = new NetstateReceiver(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// No network: the gear then shows its plain icon.
				if (msg.what == NetstateReceiver.IS_NOT_CONNECTED) {
					settingHandler.sendEmptyMessage(0);
				} else {
					// Any report other than IS_NOT_CONNECTED starts checkUpdate, so each such
					// report creates another check thread.
					checkUpdate();
				}
			}
		}, this);

		netstateReceiver.register();
	}

	private void checkUpdate() {
		// The handler below runs on this new thread's looper, so the network calls in checkVersion
		// stay off the main thread.
		HandlerThread myThread = new HandlerThread("check update");
		myThread.start();
		DownloadLogAction.getInstance().getDownloadDataList(
				new Handler(myThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// one message a thread: the thread ends when it is handled
						getLooper().quit();
						List<IData> datas = (List<IData>) msg.obj;

						// Starts from 3 minus the number of logged downloads. For example, with 2
						// logged and the SD card mounted, count begins at 1.
						int count = 3 - datas.size();

						boolean sdCardExist = Environment
								.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED);
						// With no mounted SD card one is taken off, e.g. nothing logged gives 3 -
						// 0 - 1 = 2.
						if (!sdCardExist)
							count--;

						for (IData data : datas) {
							FileInfo fileInfo = FileInfo.newInstance(data);
							Integer version = fileInfo.getVersion();
							// The key, parsed as an int, selects the ContentType whose IDownload
							// checks the server; a non-numeric key throws NumberFormatException.
							IDownload download = ContentType.get(
									Integer.parseInt(data.getKey()))
									.getDownload();
							FileInfo newFileInfo = download
									.checkVersion(version);
							// Each logged set adds one if the server has a newer version, or if it
							// is current but its ratio is under 100. Continuing the example, one
							// update and one finished set make 2.
							if (newFileInfo != null) {
								count++;
							} else {
								if (fileInfo.getRatio() < 100) {
									count++;
								}
							}
						}

						// settingHandler was created with the activity on the main thread, so the
						// gear image is changed there.
						Message setMsg = new Message();
						setMsg.what = count;
						settingHandler.sendMessage(setMsg);
					}

				});
	}

	/**
	 * Counts 0 to 3 each pick a gear image. Any other value leaves it unchanged, e.g. no SD card
	 * with 3 logged, complete, current sets gives 3 - 3 - 1 = -1.
	 */
	Handler settingHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			int count = msg.what;

			if (count == 0) {
				settingIv().setImageResource(R.drawable.btn_gear_h);
			}
			
			if (count == 1) {
				settingIv().setImageResource(R.drawable.btn_gear_1);
			} else if (count == 2) {
				settingIv().setImageResource(R.drawable.btn_gear_2);
			} else if (count == 3) {
				settingIv().setImageResource(R.drawable.btn_gear_3);
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// netstateReceiver is set in checkState, which onCreate reaches through initMainView.
		netstateReceiver.unregister();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * These getters look up and cast their view on every call; nothing is cached.
	 */
	private ImageView mainIv() {
		return (ImageView) findViewById(R.id.imageView2);
	}

	private ImageView settingIv() {
		return (ImageView) findViewById(R.id.imageView1);
	}

	private TextView discoveryTv() {
		return (TextView) findViewById(R.id.tvDiscovery);
	}

	private ListView mainView() {
		return (ListView) findViewById(R.id.text_list);
	}

	private ListView aboutListView() {
		return (ListView) findViewById(R.id.about_list);
	}
}
