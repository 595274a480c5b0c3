/*
 * A singleton wrapper around the offline store that saves, reads and removes records identified by
 * a type and a key, usually taken from a ContentType's type and position. Each operation runs
 * through a store callback, and the result comes back as a Handler message. Its obj holds the
 * Boolean outcome, the first matching IData, or the whole list.
 */
package com.renvivik.mobile.cityguide.ui.action;

import android.os.Handler;
import android.os.Message;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.JsonUtil;

import java.util.List;

public class DownloadLogAction {

	IOfflineDaoHolder dao = Plugin.getInstance();

	private static DownloadLogAction downloadLogAction = new DownloadLogAction();

	private DownloadLogAction() {
	}

	public static DownloadLogAction getInstance() {
		return downloadLogAction;
	}

	/**
	 * Deletes the record at the content type's position; the handler may be null, and then the
	 * outcome is dropped.
	 */
	public void removeData(final ContentType contentType, final Handler handler) {

		dao.removeItem(new IOfflineDaoHolder.IDataEvent<Boolean>() {

			@Override
			public void onDataGetSucc(Boolean result) {
				if (handler != null) {
					Message message = new Message();
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		}, new IData() {

			@Override
			public String getType() {
				return contentType.getType();
			}

			@Override
			public String getString() {
				return null;
			}

			@Override
			public String getKey() {
				return contentType.getPosition().toString();
			}
		});
	}

	public void saveData(ContentType contentType, FileInfo fileInfo) {
		saveData(contentType.getPosition().toString(), contentType.getType(),
				fileInfo);
	}

	public void saveData(final String key, final String type,
			final FileInfo fileInfo) {
		// The FileInfo is serialised once here, so later changes to it are not saved.
		final String jsonString = JsonUtil.toJsonString(fileInfo);
		IData data = new IData() {

			@Override
			public String getType() {
				return type;
			}

			@Override
			public String getString() {
				return jsonString;
			}

			@Override
			public String getKey() {
				return key;
			}
		};
		// The save outcome is ignored, so callers cannot tell whether the save succeeded.
		dao.addItem(new IOfflineDaoHolder.IDataEvent<Boolean>() {

			@Override
			public void onDataGetSucc(Boolean obj) {

			}
		}, data);

	}

	/**
	 * Replies with TempContent.APP_FILE when any photo record exists and with an empty string
	 * otherwise; the content of the stored record is not read.
	 */
	public void getPhotoPath(final Handler handler) {
		getData(ContentType.Photo, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				IData data = (IData) msg.obj;
				Message message = new Message();
				message.obj = "";
				if (data != null) {
					message.obj = TempContent.APP_FILE;
				}
				handler.sendMessage(message);
			}
		});
	}

	public void getData(ContentType contentType, Handler handler) {
		getData(contentType.getType(), contentType.getPosition().toString(),
				handler);
	}

	/**
	 * Sends a message with what 0 and obj set to the first match, or obj null when the list is
	 * null or empty; the handler must not be null.
	 */
	public void getData(final String type, final String key, final Handler handler) {

		dao.getData(new IOfflineDaoHolder.IDataEvent<List<IData>>() {

			@Override
			public void onDataGetSucc(List<IData> result) {
				Message message = new Message();
				message.what = 0;
				if (result != null) {
					if (result.size() > 0) {
						message.obj = result.get(0);
					}
				}
				handler.sendMessage(message);
			}
		}, new IData() {

			@Override
			public String getType() {
				return type;
			}

			@Override
			public String getString() {
				return null;
			}

			@Override
			public String getKey() {
				return key;
			}
		});
	}

	/**
	 * Queries with the download type and a null key, and passes the raw list on unchanged, even
	 * when it is null.
	 */
	public void getDownloadDataList(final Handler handler) {
		dao.getData(new IOfflineDaoHolder.IDataEvent<List<IData>>() {

			@Override
			public void onDataGetSucc(List<IData> result) {
				if (handler != null) {
					Message message = new Message();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				}
			}
		}, new IData() {

			@Override
			public String getType() {
				return TempContent.DOWNLOAD_KEY;
			}

			@Override
			public String getString() {
				return null;
			}

			@Override
			public String getKey() {
				return null;
			}
		});
	}
}
