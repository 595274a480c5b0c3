/*
 * Asks a server whether a newer data file exists for the current city and downloads it with resume
 * support. checkVersion fetches a JSON reply from the URL the subclass builds in getUri and
 * returns a FileInfo for the new version. It returns null when the reply is empty, the version
 * matches, or any step throws. doDownload fills in the file's directory and length, then hands the
 * URL and local path to the shared BreakPointDownload, which pauseDownload also uses.
 */
package com.renvivik.mobile.cityguide.ui.action.download;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.mobile.core.entity.FileInfo;
import com.mobile.core.http.IDownload;
import com.mobile.core.http.impl.BreakPointDownload;
import com.mobile.core.http.impl.HttpService;

import org.json.JSONObject;

public abstract class AbstractHttpDownload implements IDownload {

	HttpService httpInvoker = new HttpService();

	BreakPointDownload bpDownload = new BreakPointDownload();

	public FileInfo checkVersion(int nowVersion) {
		FileInfo fileInfo = new FileInfo();
		try {
			String result = httpInvoker.getString(getUri(TempContent.getCityId(),nowVersion),null);
			if (result.length()==0){
				fileInfo = null;
			} else {
				JSONObject jsonObj = new JSONObject(result);
				String url = jsonObj.getString("FilePath");
				// The name is the text between the last "/" and the first "?", so
				// ".../x/b.zip?t=1" gives "b.zip". A URL without "?" throws here, and checkVersion
				// returns null.
				String fileName = url.substring(url.lastIndexOf("/")+1,url.indexOf("?"));
				int version = Integer.valueOf(jsonObj.getString("Version"));
				if (nowVersion==version){
					fileInfo = null;
				} else {
					fileInfo.setVersion(version);
					// The subclass's simple name is appended, so each download kind gets its own
					// local file, e.g. "b.zipPhotoDownload".
					fileInfo.setFileName(fileName+this.getClass().getSimpleName());
					fileInfo.setUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileInfo = null;
		}
		
		return fileInfo;
	}

	public void doDownload(IDownLoadEvent downLoadEvent) {
		FileInfo fi = downLoadEvent.getDownloadInfo();
		try {
			if (fi.getUrl()!=null&&!"".equals(fi.getUrl())){
				if (fi.getDir()==null||fi.getDir().length()==0) {
					fi.setDir(TempContent.APP_FILE);
				}
				// The whole file's length at the server; the download resumes from what is
				// already on disk.
				Long length = bpDownload.getLength(fi.getUrl(), fi.getDir()+fi.getFileName());
				if (length!=null) {
					fi.setLength(length.toString());
				}
				bpDownload.beginDownload(fi.getUrl(), fi.getDir()+fi.getFileName(),length,downLoadEvent);
			}
		} catch (Exception e) {
			downLoadEvent.onFailed(0);
		}
	}
	
	public void pauseDownload() {
		bpDownload.pauseDownload();
	}

	public abstract String getUri(Integer cityId,Integer Version);

}
