package com.mobile.core.http;

import com.mobile.core.entity.FileInfo;

/**
 * Version check and resumable download contract; progress is reported through IDownLoadEvent.
 */
public interface IDownload {
	/**
	 * 检测是否需要更新
	 * @param lastVersion 最新的版本
	 */
	public FileInfo checkVersion(int lastVersion);
	/**
	 * 设置下载事件触发器
	 * @param downLoadEvent
	 */
	public void doDownload(IDownLoadEvent downLoadEvent);

	public void pauseDownload();

	/**
	 * Callbacks for a single download; the sizes passed in are download progress.
	 */
	public interface IDownLoadEvent {
		/**
		 * 下载完成触发的事件
		 */
		public void onSuccessed();

		/**
		 * 下载失败触发的事件
		 * @param code 错误状态码
		 */
		public void onFailed(Integer code);

		/**
		 * 下载过程中触发的事件
		 * @param ratio 下载进度
		 */
		public void onProcessed(Integer ratio); 
		
		/**
		 * 暂停下载
		 */
		public void onPaused(Integer ratio);
		
		/**
		 * @return 下载文件信息
		 */
		public FileInfo getDownloadInfo();
	}

	
}
