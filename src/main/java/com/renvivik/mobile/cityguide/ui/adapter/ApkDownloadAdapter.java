/*
 * Lists downloadable city-guide apps, one row per map in the list plus a trailing footer row, and
 * runs each row's download, pause, resume and install. A row's state lives in two places: the
 * download ImageView's tag, which holds a DownloadState, and a per-row FileInfo holding the URL,
 * file name and ratio. Handlers created in getView run on the UI thread and update the views. The
 * download callbacks run elsewhere and only post to those handlers. When a row is built, its saved
 * progress is fetched through DownloadLogAction, and a tap then installs, starts or pauses
 * according to the tag read at tap time.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.action.download.AbstractHttpDownload;
import com.renvivik.mobile.cityguide.ui.activity.MoreCity;
import com.renvivik.mobile.cityguide.ui.activity.Settings.DownloadState;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.JsonUtil;
import com.mobile.core.http.IDownload.IDownLoadEvent;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ApkDownloadAdapter extends BaseAdapter {
	/**
	 * Shared store of progress records, keyed by the type "APK" and the city Id; every saveData
	 * call here writes the row's one FileInfo.
	 */
	DownloadLogAction downloadLogAction = DownloadLogAction.getInstance();

	/**
	 * Set once in the constructor, so rows built later use this value even if connectivity has
	 * changed since.
	 */
	boolean isNet = false;
	/**
	 * 适配器实现,根据LIST来确定行数
	 */
	@Override
	public int getCount() {
		// The extra position is the footer row; for example, 3 cities give a count of 4, and
		// position 3 inflates more_city_bottom.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	private List<Map<String, Object>> list;
	private Context mcontext;

	public ApkDownloadAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
		mcontext = context;

		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			/* 网络可用 */
			isNet = true;
		}

	}

	/**
	 * 获取适配器界面
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;

		// Positions past the list fall through to the footer layout.
		if (position < list.size()) {

			// convertView is ignored, so every call inflates a new row and creates a new FileInfo,
			// handlers and listeners; nothing carries over between rows.
			rowView = LayoutInflater.from(mcontext).inflate(
					R.layout.more_city_item, null);

			View view = rowView;

			final Map<String, Object> map = list.get(position);

			// 赋值
			final ImageView ivCity = (ImageView) view.findViewById(R.id.ivCity);
			final ImageView ivDownload = (ImageView) view
					.findViewById(R.id.ivDownload);

			final TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
			final TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
			final TextView tvNoti = (TextView) view.findViewById(R.id.tvNoti);

			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.progressBar1);

			// 设置城市图片
			if (MoreCity.cityDrawableMap.get(map.get("Id")) != null) {
				// The drawable is looked up by the map's "Id" value; a city without an entry gets
				// app_default.
				ivCity.setImageResource((Integer) MoreCity.cityDrawableMap.get(map
						.get("Id")));
			} else {
				ivCity.setImageResource(R.drawable.app_default);
			}

			// The city counts as installed when a package named with this prefix and the eNameMap
			// entry for the Id exists; tapping then opens its Welcome activity, and no download
			// handlers are made for the row.
			if (MoreCity.checkIsInstalled("com.renvivik.mobile.cityguide."
					+ MoreCity.eNameMap.get(map.get("Id")))) {
				tvNoti.setVisibility(View.INVISIBLE);
				tvRate.setVisibility(View.INVISIBLE);
				tvCity.setText(map.get("Name") + "城市指南");
				ivDownload.setImageResource(R.drawable.done);
				ivDownload.setTag(DownloadState.SUCESSED);
				ivDownload.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toSomeActivity = new Intent();
						toSomeActivity.setComponent(new ComponentName(
								"com.renvivik.mobile.cityguide."
										+ MoreCity.eNameMap.get(map.get("Id")),
								"com.renvivik.mobile.cityguide.ui.activity.Welcome"));
						mcontext.startActivity(toSomeActivity);
					}
				});

			} else {
				final FileInfo fileInfo = new FileInfo();
				fileInfo.setDir(TempContent.APK_PATH);
				// Resets the row to INIT with the plain download icon; when given an IData, it
				// first reloads fileInfo from the saved JSON.
				Handler noStartHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj != null) {
							IData iData = (IData) msg.obj;
							JsonUtil.toBean(iData.getString(), fileInfo);
						}
						ivDownload.setImageResource(R.drawable.download);
						ivDownload.setTag(DownloadState.INIT);
					}
				};
				Handler beginDownloadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ivDownload
								.setImageResource(R.drawable.download_pause);
						ivDownload.setTag(DownloadState.STARTED);
						progressBar.setVisibility(View.VISIBLE);
						tvNoti.setVisibility(View.INVISIBLE);
						// The bottom padding makes room for the progress bar under the city name.
						tvCity.setPadding(0, 0, 0, 20);
					}
				};
				Handler failedHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						progressBar.setVisibility(View.INVISIBLE);
						tvRate.setVisibility(View.INVISIBLE);
						tvNoti.setVisibility(View.VISIBLE);
						tvNoti.setText("下载失败");
						ivDownload
								.setImageResource(R.drawable.download_retry);
						ivDownload.setTag(DownloadState.FAILED);
						// The toast shows R.string.nonet for every failure, whatever its cause.
						Toast.makeText(mcontext, R.string.nonet,
								Toast.LENGTH_SHORT).show();
					}
				};
				Handler pauseHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Saving the ratio here lets a later getData restore the paused progress;
						// the row then returns to INIT, so the next tap resumes.
						downloadLogAction.saveData(map.get("Id").toString(),
								"APK", fileInfo);
						noStartHandler.sendEmptyMessage(0);
					}
				};
				Handler sucessHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// onSuccessed has already set the ratio to 100, so the saved record makes
						// checkHandler show the install state when the row is rebuilt.
						downloadLogAction.saveData(map.get("Id").toString(),
								"APK", fileInfo);
						tvCity.setPadding(0, 0, 0, 0);
						ivDownload
								.setImageResource(R.drawable.download_install);
						progressBar.setVisibility(View.INVISIBLE);
						tvNoti.setVisibility(View.INVISIBLE);
						tvRate.setVisibility(View.INVISIBLE);
						ivDownload.setTag(DownloadState.SUCESSED);
					}
				};
				Handler processHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						progressBar.setVisibility(View.VISIBLE);
						tvRate.setVisibility(View.VISIBLE);
						tvNoti.setVisibility(View.INVISIBLE);
						// msg.what carries the percentage from onProcessed; for example, 37 sets
						// the bar to 37 and the text to "37%".
						progressBar.setProgress(msg.what);
						tvRate.setText(msg.what + "%");
						// Saving on every progress message keeps the stored ratio current if the
						// row is rebuilt mid-download.
						downloadLogAction.saveData(map.get("Id").toString(),
								"APK", fileInfo);
					}
				};
				/**
				 * 检查下载状态
				 */
				Handler checkHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {

						// The saved ratio picks the look: 0 is not started, 100 is finished, and
						// any other value is partial. For example, 45 shows the bar and "45%".
						if (msg.obj != null) {
							IData iData = (IData) msg.obj;
							JsonUtil.toBean(iData.getString(), fileInfo);
						}
						// INIT comes first so that a partial download resumes on tap; only a ratio
						// of 100 overwrites it with SUCESSED.
						ivDownload.setTag(DownloadState.INIT);
						if (fileInfo.getRatio() == 0) {
							tvRate.setVisibility(View.INVISIBLE);
							tvCity.setText(map.get("Name") + "城市指南");
						} else if (fileInfo.getRatio() == 100) {

							progressBar.setVisibility(View.INVISIBLE);
							tvRate.setVisibility(View.INVISIBLE);
							tvNoti.setVisibility(View.INVISIBLE);
							tvCity.setText(map.get("Name") + "城市指南");
							ivDownload
									.setImageResource(R.drawable.download_install);
							ivDownload.setTag(DownloadState.SUCESSED);
						} else {
							tvCity.setPadding(0, 0, 0, 20);
							tvCity.setText(map.get("Name") + "城市指南");
							progressBar.setVisibility(View.VISIBLE);
							tvRate.setVisibility(View.VISIBLE);
							tvRate.setText(fileInfo.getRatio() + "%");
							progressBar.setProgress(fileInfo.getRatio());
						}
					}
				};
				/**
				 * 无网络时检查下载状态
				 */
				Handler noNetHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj != null) {
							IData iData = (IData) msg.obj;
							JsonUtil.toBean(iData.getString(), fileInfo);
						}
						// 如果完成了
						if (fileInfo.getRatio() == 100) {
							ivDownload.setVisibility(View.VISIBLE);
							tvNoti.setVisibility(View.INVISIBLE);
							tvCity.setText(map.get("Name") + "城市指南");
							ivDownload
									.setImageResource(R.drawable.download_install);
							ivDownload.setTag(DownloadState.SUCESSED);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
							tvNoti.setVisibility(View.VISIBLE);
							tvRate.setVisibility(View.INVISIBLE);
							tvCity.setPadding(0, 0, 0, 20);
							tvCity.setText(map.get("Name") + "城市指南");
							tvNoti.setText("网络无效");
							ivDownload.setTag(DownloadState.NONET);
							ivDownload.setVisibility(View.INVISIBLE);
						}

					}
				};

				// Exactly one of the two handlers is passed, chosen by isNet.
				if (isNet)
					downloadLogAction.getData("APK", list.get(position).get("Id")
							.toString(), checkHandler);
				if (!isNet)
					downloadLogAction.getData("APK", list.get(position).get("Id")
							.toString(), noNetHandler);
				// One downloader per row, so pauseDownload acts on the download this row's
				// doDownload started; the check URL takes the current city's id from TempContent,
				// plus the version.
				final AbstractHttpDownload apkDownload = new AbstractHttpDownload() {
					@Override
					public String getUri(Integer cityId, Integer Version) {
						return "http://m.travelguide.example/service/Android/CheckApp/"
								+ TempContent.getCity().getId() + "?version="
								+ Version;
					}
				};

				ivDownload.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The state is read here, on the UI thread; it is null until the saved
						// state has been looked up.
						final Object state = ivDownload.getTag();
						// 根据状态进行显示安装
						if (DownloadState.SUCESSED.equals(state)) {
							// 安装到本地
							String apkName = fileInfo.getFileName();
							// The path must match the name set before the download,
							// APK_PATH/CityGuide_<Id>.apk; NEW_TASK lets mcontext start the
							// installer even if it is not an activity.
							Uri uri = Uri.fromFile(new File(TempContent.APK_PATH
									+ "/" + apkName));
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(uri,
									"application/vnd.android.package-archive");
							mcontext.startActivity(intent);

						} else {
							// 如果下载没有完成，那么就开始下载，如果不开始下载就停止下载
							if (DownloadState.NONET.equals(state)) {
								// A tap on a row with no network does nothing.
								return;
							}
							// a second tap before the download has begun pauses it instead of
							// starting it again
							if (DownloadState.INIT.equals(state)
									|| DownloadState.FAILED.equals(state)) {
								ivDownload.setTag(DownloadState.STARTED);
							}
							// 在后台线程中处理下载
							HandlerThread downloadThread = new HandlerThread("download");
							// A new thread per tap keeps doDownload and pauseDownload off the UI
							// thread.
							downloadThread.start();
							new Handler(downloadThread.getLooper()) {
								@Override
								public void handleMessage(Message msg) {
									// one message a thread: the thread ends when it is handled
									getLooper().quit();
									String url = (String) map.get("Url");

									// The file name comes from the Id; for example, Id 12 gives
									// CityGuide_12.apk, which the install branch later opens.
									fileInfo.setUrl(url);
									// 缺省名称

									fileInfo.setFileName(("CityGuide_" + map
											.get("Id")) + ".apk");

									// These callbacks only update fileInfo and post to the
									// UI-thread handlers, which do all view changes.
									IDownLoadEvent downLoadEvent = new IDownLoadEvent() {
										@Override
										public void onSuccessed() {
											fileInfo.setRatio(100);
											Message message = new Message();
											sucessHandler.sendMessage(message);
										}

										@Override
										public void onProcessed(Integer ratio) {
											Message message = new Message();
											message.what = ratio;
											fileInfo.setRatio(ratio);
											processHandler.sendMessage(message);

										}

										@Override
										public void onPaused(Integer ratio) {
											Message message = new Message();
											fileInfo.setRatio(ratio);
											pauseHandler.sendMessage(message);
										}

										@Override
										public void onFailed(Integer ratio) {
											// Unlike the other callbacks, failure leaves
											// fileInfo's ratio unchanged.
											failedHandler.sendEmptyMessage(0);
										}

										@Override
										public FileInfo getDownloadInfo() {
											return fileInfo;
										}
									};
									// This uses the state captured at tap time, not the tag, which
									// is already STARTED. INIT and FAILED start a download,
									// STARTED pauses one, and NONET and SUCESSED never get here.
									if (DownloadState.INIT.equals(state)
											|| DownloadState.FAILED.equals(state)) {
										beginDownloadHandler
												.sendEmptyMessage(0);
										apkDownload.doDownload(downLoadEvent);
									} else if (DownloadState.STARTED.equals(state)) {
										// The row is reset before pausing; onPaused later posts to
										// noStartHandler again through pauseHandler.
										noStartHandler.sendEmptyMessage(0);
										apkDownload.pauseDownload();
									}

								}
							}.sendEmptyMessage(0);

						}
					}
				});
			}
		} else {
			rowView = LayoutInflater.from(mcontext).inflate(
					R.layout.more_city_bottom, null);
		}

		return rowView;
	}
}
