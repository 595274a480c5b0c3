/*
 * Shows a fixed list of three downloadable content kinds, each row running its own download,
 * unpack and version-check flow. getView builds a row, reads the row's saved download record
 * through downloadLogAction.getData, and routes the result through main-thread handlers that
 * update the row's icon, progress bar and status text. The icon's tag holds the row's
 * DownloadState, and the click listener reads it to decide whether to start or pause. Downloads
 * run on a new HandlerThread per click, unpacking runs on the shared unzipThread, and version
 * checks run on the shared checkThread. Subclasses supply finish(), which is called once the
 * auto-download row's comment data is installed.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.action.download.CommentDownload;
import com.renvivik.mobile.cityguide.ui.action.download.MapTitleDownload;
import com.renvivik.mobile.cityguide.ui.action.download.PhotoDownload;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Settings.DownloadState;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;
import com.renvivik.mobile.cityguide.ui.entity.ZipUtil4GBK;
import com.renvivik.mobile.cityguide.vo.City;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.JsonUtil;
import com.mobile.core.http.IDownload;
import com.mobile.core.util.DateUtil;
import com.mobile.core.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载的Adapter
 */
public abstract class DownloadListAdapter extends BaseAdapter {

	// per-row flag so that a finished download is only unzipped once at a time
	static boolean[] isUnzip = new boolean[3];
	// one looper thread each for unpacking and for version checks, shared by every row, so
	// that the rows' work runs one piece at a time
	static HandlerThread unzipThread, checkThread;
	LayoutInflater inflater = null;
	DownloadLogAction downloadLogAction = DownloadLogAction.getInstance();
	final IOfflineDaoHolder dataAction = Plugin.getInstance();
	Context context = null;
	/**
	 * Set once in the constructor and never refreshed, so connectivity changes after construction
	 * are not seen by any row.
	 */
	boolean isNet = false;
	/**
	 * The row whose title equals this value requests a version check with what=2 as soon as its
	 * view is built, which starts the download automatically.
	 */
	String autoDownloadTitle = null;
	
	public DownloadListAdapter(Context context, String autoDownloadTitle) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.autoDownloadTitle = autoDownloadTitle;
	
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			this.isNet = false;
		} else {
			this.isNet = true;
		}

	}

	@Override
	public int getCount() {

		// Positions 0 to 2 index both ContentType.get and the three-slot isUnzip array, so the two
		// sizes must stay equal.
		return 3;
	}

	@Override
	public Object getItem(int arg0) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	/**
	 * Returns an empty string unless both ratio and length are set. Length is parsed as a byte
	 * count and ratio is used as a whole percent. For example, length "2097152" with ratio 50
	 * gives 1048576 bytes done; 2097152/1024 = 2048 is over 1024, so both figures are shown in M
	 * as 1 and 2.
	 */
	private String getUpdateInfoString(FileInfo fileInfo) {
		String result = "";
		if (fileInfo.getRatio() != null && fileInfo.getLength() != null) {
			double fileSize = Double.parseDouble(fileInfo.getLength());
			double downLoadSize = fileInfo.getRatio().intValue() * fileSize
					/ 100.0;
			DecimalFormat df = new DecimalFormat("#.##");

			int divided = 1024;
			String kOrM = "K";
			// Only sizes above 1 MiB switch to M, so exactly 1048576 bytes is still shown as
			// 1024K.
			if (fileSize / 1024.0 > 1024) {
				divided = 1024 * 1024;
				kOrM = "M";
			}

			result = "已下载" + df.format(downLoadSize / divided) + kOrM + ",共"
					+ df.format(fileSize / divided) + kOrM;
		}

		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContentType contentType = ContentType.get(position);
		// convertView is never reused, so every call builds new handlers, a new FileInfo and a new
		// saved-record read for that row.
		convertView = inflater.inflate(R.layout.settings_item, null);
		TextView title = (TextView) convertView.findViewById(R.id.textView1);
		title.setText(contentType.getTitle());
		final TextView updateContentView = (TextView) convertView
				.findViewById(R.id.textView2);

		updateContentView.setText("检查更新中");
		final ImageView checkIV = (ImageView) convertView
				.findViewById(R.id.imageView1);
		final ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar1);
		// Shared by every handler and callback of this row, and handed to the downloader through
		// getDownloadInfo, so each progress event writes its ratio here before the UI handler
		// reads it.
		final FileInfo fileInfo = new FileInfo();
		// The tag is the row's state: INIT means the next click starts or resumes, STARTED means
		// the next click pauses, FAILED allows a retry, and SUCESSED ignores clicks.
		checkIV.setTag(DownloadState.INIT);
		// Handlers built with no looper bind to the thread running getView, so background threads
		// post to them to touch the views.
		final Handler failedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateContentView.setText("下载中断");
				checkIV.setVisibility(View.VISIBLE);
				checkIV.setImageResource(R.drawable.download_retry);
				checkIV.setTag(DownloadState.FAILED);
				Toast.makeText(context,  R.string.nonet,
						Toast.LENGTH_SHORT).show();
			}
		};

		final Handler beginDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Without network at construction time, or without a URL from a version check or
				// the saved record, the row shows the failed state instead of started.
				if (!isNet || fileInfo.getUrl() == null || fileInfo.getUrl().length() == 0) {
					failedHandler.sendEmptyMessage(0);
				} else {
					updateContentView.setText("下载正在开始");
					checkIV.setImageResource(R.drawable.download_pause);
					checkIV.setTag(DownloadState.STARTED);
				}
				
			}
		};
		
		final Handler pausedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Sets the tag back to INIT so that the next click resumes through doDownload.
				progressBar.setProgress(fileInfo.getRatio().intValue());
				checkIV.setImageResource(R.drawable.download);
				checkIV.setVisibility(View.VISIBLE);
				checkIV.setTag(DownloadState.INIT);
				updateContentView.setText(getUpdateInfoString(fileInfo));
			}
		};

		final Handler processHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressBar.setProgress(fileInfo.getRatio().intValue());
				// Saves progress when the ratio is divisible by 3 or above 95, but below 100. For
				// example, 33 and 96 are saved and 34 is not; 100 is saved by onSuccessed.
				if ((fileInfo.getRatio().intValue() % 3 == 0 || fileInfo
						.getRatio().intValue() > 95)
						&& fileInfo.getRatio().intValue() < 100) {
					downloadLogAction.saveData(contentType, fileInfo);
				}
				updateContentView.setText(getUpdateInfoString(fileInfo));
			}
		};

		final Handler inUnZipHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				progressBar.setProgress(100);
				checkIV.setVisibility(View.INVISIBLE);
				// The tag reads STARTED and the icon is hidden while unpacking.
				checkIV.setTag(DownloadState.STARTED);
				updateContentView.setText("解压中,请稍候");
			}
		};

		final Handler sucessUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				checkIV.setImageResource(R.drawable.done);
				checkIV.setTag(DownloadState.SUCESSED);
				checkIV.setVisibility(View.VISIBLE);
				progressBar.setProgress(100);
				updateContentView.setText("更新于" + fileInfo.getUpdateTime());
				
				// Only the auto-download row with comment data continues: it loads the first city,
				// opens MainFrame and calls finish().
				if(contentType.getTitle().equals(autoDownloadTitle) && contentType.getDownload() instanceof CommentDownload){
					
	    			dataAction.findFirstCity(new IOfflineDaoHolder.IDataEvent<City>(){
	    				@Override
	    				public void onDataGetSucc(City obj) {
	    					TempContent.initCity(obj);
	    					context.startActivity(new Intent(context, MainFrame.class));
	    					finish();
	    				}
	    			});
				
				}
			}
		};

		// Created on the first getView and kept in a static field, so every row and adapter
		// instance shares one unpack thread.
		if (unzipThread == null) {
			unzipThread = new HandlerThread("download");
			unzipThread.start();
		}
		final Handler doUnzipHandler = new Handler(unzipThread.getLooper()) {

			// Setting the update time is what later makes initHandler treat the record as
			// installed; the row's isUnzip slot is released afterwards.
			private void sucessUnzip() {
				fileInfo.setUpdateTime(DateUtil.getNow());
				downloadLogAction.saveData(contentType, fileInfo);
				sucessUpdateHandler.sendEmptyMessage(0);
				isUnzip[position] = false;
			}

			private void unzipForeignMap() {
				// The foreign map is moved into place rather than extracted.
				FileUtil.renameTo(fileInfo.getDir() + fileInfo.getFileName(), MapHelper.getOsmFullPath());
				sucessUnzip();
			}

			private void unzipBaiduMap() throws Exception {
				ZipUtil4GBK.unZip(fileInfo.getDir() + fileInfo.getFileName(),
						Environment.getExternalStorageDirectory()+"/BaiduMapSdk/", "Mapdata");
				sucessUnzip();
			}
			
			// Runs the unpacked file's text as SQL. On success the file is deleted. On failure it
			// is renamed with an _err suffix, errVersion records the rejected version so
			// checkUpdateHandler skips it, and version rolls back to oldVersion. Either way the
			// row finishes as updated.
			private void unzipComment4Sql(final String oneFileName) throws Exception{
				String sql = FileUtil.file2String(new File(oneFileName));
				dataAction.updateData(new IOfflineDaoHolder.IDataEvent<Boolean>(){
					@Override
					public void onDataGetSucc(Boolean obj) {
						if(obj){
	        				FileUtil.delete(oneFileName);
						}
	        			
	        			if(!obj){
	        				FileUtil.renameTo(oneFileName, oneFileName+"_err");
	        				fileInfo.setErrVersion(fileInfo.getVersion());
	        				fileInfo.setVersion(fileInfo.getOldVersion());
	        			}
	        			sucessUnzip();
					}
				}, sql);
			}
			
			private void unzipComment() throws Exception {
				String oneFileName = ZipUtil4GBK.unZip(fileInfo.getDir() + fileInfo.getFileName(),
						TempContent.APP_FILE, "");
				// An unpacked name containing ".sqlite" becomes the database name by its last path
				// segment, e.g. "/a/b/x.sqlite" gives "x.sqlite"; any other file is treated as an
				// SQL script.
				if(oneFileName.indexOf(".sqlite")>=0){
					TempContent.DB_NAME = oneFileName.substring(oneFileName.lastIndexOf("/")+1);
					fileInfo.setFileName(TempContent.DB_NAME);
					sucessUnzip();
				}else{
					unzipComment4Sql(oneFileName);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				// The unpacking display is posted even when this row is already unpacking.
				inUnZipHandler.sendEmptyMessage(0);

				// Stops a second unpack of the same row until sucessUnzip or the catch block
				// clears the flag.
				if (!DownloadListAdapter.isUnzip[position]) {
					DownloadListAdapter.isUnzip[position] = true;
					fileInfo.setRatio(100);
					try {
						// The map branch is chosen by MapHelper.isBaiDu().
						if (!MapHelper.isBaiDu() && contentType.getDownload() instanceof MapTitleDownload) {
							unzipForeignMap();
						}
						if (MapHelper.isBaiDu() && contentType.getDownload() instanceof MapTitleDownload) {
							unzipBaiduMap();
						}
						if (contentType.getDownload() instanceof CommentDownload) {
							unzipComment();
						}
						if (contentType.getDownload() instanceof PhotoDownload) {
							ZipUtil4GBK.unZip(fileInfo.getDir() + fileInfo.getFileName(), TempContent.APP_FILE, "");
							sucessUnzip();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// the broken file goes, so that a retry downloads it again
						FileUtil.delete(fileInfo.getDir() + fileInfo.getFileName());
						// Releases the row's flag so a later download can be unpacked.
						isUnzip[position] = false;
						failedHandler.sendEmptyMessage(0);
					}

				}
			}
		};
	
		final Handler noDownloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				checkIV.setImageResource(R.drawable.download);
				checkIV.setVisibility(View.VISIBLE);
				checkIV.setTag(DownloadState.INIT);
				progressBar.setProgress(0);
				updateContentView.setText("尚未下载");
			}
			
		};
		
		final Handler haveUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				checkIV.setImageResource(R.drawable.download);
				checkIV.setVisibility(View.VISIBLE);
				checkIV.setTag(DownloadState.INIT);
				progressBar.setProgress(0);
				updateContentView.setText("有可用更新");
			}
			
		};
		
		final Handler doUpdateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context,  "尚未下载点评数据,正在下载", Toast.LENGTH_SHORT).show();
				checkIV.performClick();
			}
			
		};
		
		
		if (checkThread == null) {
			checkThread = new HandlerThread("checkWithNet");
			checkThread.start();
		}
		// Runs on checkThread, keeping checkVersion off the UI thread. A new version is taken only
		// if it differs from errVersion. With what 0 the new URL and name are stored silently,
		// with 1 the row shows that an update is available, and with 2 the download starts
		// automatically.
		final Handler checkUpdateHandler = new Handler(checkThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				FileInfo newFi = contentType.getDownload().checkVersion(fileInfo.getVersion());
				if (newFi != null && fileInfo.getErrVersion().intValue() != newFi.getVersion().intValue()) {
					// oldVersion keeps the installed version so a failed SQL apply can roll back
					// to it.
					fileInfo.setOldVersion(fileInfo.getVersion());
					fileInfo.setVersion(newFi.getVersion());
					fileInfo.setFileName(newFi.getFileName());
					fileInfo.setUrl(newFi.getUrl());
					if(msg.what==1){
						haveUpdateHandler.sendEmptyMessage(0);
					}
					if(msg.what==2){
						doUpdateHandler.sendEmptyMessage(0);
					}
				}
			}
		};
		
		final Handler initHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A null obj means there is no saved record: the row shows not downloaded and
				// fetches version info silently so a click has a URL.
				if (msg.obj == null) {
					noDownloadHandler.sendEmptyMessage(0);
					checkUpdateHandler.sendEmptyMessage(0);
				} else {
					IData data = (IData) msg.obj;
					JsonUtil.toBean(data.getString(), fileInfo);
					// Below 100 the download was paused. At 100 with no update time, the file
					// arrived but unpacking never completed, so it is unpacked now. Otherwise the
					// content is installed, and an update check runs if there is network.
					if (fileInfo.getRatio().intValue() < 100) {
						pausedHandler.sendEmptyMessage(0);
					} else if (fileInfo.getUpdateTime() == null) {
						doUnzipHandler.sendEmptyMessage(0);
					} else {
						if (fileInfo.getUpdateTime() != null) {
							sucessUpdateHandler.sendEmptyMessage(0);
						}
						if (isNet) {
							checkUpdateHandler.sendEmptyMessage(1);
						}

					}
				}

			}
		};

		// initHandler receives the saved record as msg.obj, or null when there is none.
		downloadLogAction.getData(contentType, initHandler);

		checkIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on a finished row do nothing.
				if (!((DownloadState)checkIV.getTag()).equals(DownloadState.SUCESSED)) {
					// Each click gets its own thread so the download call does not block the UI.
					HandlerThread downloadThread = new HandlerThread("download");
					downloadThread.start();
					final Handler btnHandler = new Handler(downloadThread.getLooper()) {
						@Override
						public void handleMessage(Message msg) {
							// one message a thread: the thread ends when it is handled
							getLooper().quit();
							IDownload.IDownLoadEvent downloadEvent = new IDownload.IDownLoadEvent(){
								@Override
								public void onSuccessed() {
									// Ratio 100 is saved without an update time before unpacking,
									// so if the app stops now, initHandler repeats the unpack on
									// the next view.
									fileInfo.setRatio(100);
									downloadLogAction.saveData(contentType, fileInfo);
									doUnzipHandler.sendEmptyMessage(0);
								}
		
								@Override
								public void onPaused(Integer value) {
									fileInfo.setRatio(value);
									pausedHandler.sendEmptyMessage(0);
								}
		
								@Override
								public void onProcessed(Integer value) {
									fileInfo.setRatio(value);
									processHandler.sendEmptyMessage(0);
								}

								@Override
								public void onFailed(Integer value) {
									fileInfo.setRatio(value);
									failedHandler.sendEmptyMessage(0);
								}
								@Override
								public FileInfo getDownloadInfo() {
		
									return fileInfo;
								}
							};

							// INIT and FAILED start or resume the download; STARTED pauses it.
							if (((DownloadState)checkIV.getTag()).equals(DownloadState.INIT)
									|| ((DownloadState)checkIV.getTag()).equals(DownloadState.FAILED)) {
								if(contentType.equals(ContentType.Map)){
									// Map content needs mounted external storage; otherwise the
									// click ends here.
									boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
									if(!isSDPresent){
										Toast.makeText(context,  R.string.nosd,
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
								beginDownloadHandler.sendEmptyMessage(0);
								contentType.getDownload().doDownload(downloadEvent);
		
							} else if (((DownloadState)checkIV.getTag()).equals(DownloadState.STARTED)) {
								pausedHandler.sendEmptyMessage(0);
								contentType.getDownload().pauseDownload();
							}
						}
					};
					btnHandler.sendEmptyMessage(0);
				}
				
			}

		});
		// The auto-download row starts its check with what=2, which ends in a programmatic click
		// on the icon.
		if(contentType.getTitle().equals(autoDownloadTitle)){
			checkUpdateHandler.sendEmptyMessage(2);
		}

		return convertView;
	}

	/**
	 * Called by the auto-download row after the first city is loaded and MainFrame is started.
	 */
	public abstract void finish();
}
