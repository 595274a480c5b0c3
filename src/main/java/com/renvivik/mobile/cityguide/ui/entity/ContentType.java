package com.renvivik.mobile.cityguide.ui.entity;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.action.download.CommentDownload;
import com.renvivik.mobile.cityguide.ui.action.download.MapTitleDownload;
import com.renvivik.mobile.cityguide.ui.action.download.PhotoDownload;
import com.mobile.core.http.IDownload;

/**
 * The downloadable contents, one row each in Settings. Their download records are kept under the
 * type "Download" with the position as key.
 */
public enum ContentType {
	/**
	 * Positions must stay unique, because get() returns the first match and the position also keys
	 * the download record.
	 */
	Comment("点评数据", 0, new CommentDownload()), Map("地图数据", 1,
			new MapTitleDownload()), Photo("照片数据", 2, new PhotoDownload());

	private String title;
	private Integer position;
	private IDownload download;

	private ContentType(String title, Integer position, IDownload download) {
		this.title = title;
		this.position = position;
		this.download = download;
	}

	/**
	 * Returns null for a position no content has.
	 */
	public static ContentType get(int position) {
		for (ContentType contentType : values()) {
			if (contentType.position.intValue() == position) {
				return contentType;
			}
		}
		return null;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		// All contents share this type, so only the position tells their records apart.
		return TempContent.DOWNLOAD_KEY;
	}

	public Integer getPosition() {
		return position;
	}

	public IDownload getDownload() {
		return download;
	}

}
