package com.mobile.core.http.impl;

import com.mobile.core.http.HttpHelper;
import com.mobile.core.http.IDownload.IDownLoadEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Resumable download: the bytes already in the file are kept and only the rest is asked for with
 * an HTTP Range header.
 */
public class BreakPointDownload {

	private volatile boolean isPaused = false;

	/**
	 * The size of the whole file at the url, or null when the server does not tell it.
	 */
	public Long getLength(String url, String file) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpHelper.prepareHttpGet(httpGet);
			HttpResponse response = client.execute(httpGet);
			long length = response.getEntity().getContentLength();
			// only the headers are needed
			httpGet.abort();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& length >= 0) {
				return length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Downloads into the file on the calling thread, reporting the percent of length (the whole
	 * size) on disk. A status other than 200 or 206 is passed to onFailed; an I/O error is thrown.
	 */
	public void beginDownload(String url, String file, Long length,
			IDownLoadEvent downLoadEvent) throws IOException {
		isPaused = false;
		File localFile = new File(file);
		long start = localFile.exists() ? localFile.length() : 0;
		if (length != null && start == length.longValue()) {
			downLoadEvent.onSuccessed();
			return;
		}
		localFile.getParentFile().mkdirs();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpHelper.prepareHttpGet(httpGet);
		if (start > 0) {
			httpGet.setHeader("Range", "bytes=" + start + "-");
		}
		RandomAccessFile out = null;
		try {
			HttpResponse response = client.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK) {
				// the whole file came back, so it is written from the beginning
				start = 0;
			} else if (code != HttpStatus.SC_PARTIAL_CONTENT) {
				httpGet.abort();
				downLoadEvent.onFailed(code);
				return;
			}
			long total = length != null ? length.longValue() : start
					+ response.getEntity().getContentLength();
			out = new RandomAccessFile(localFile, "rw");
			out.setLength(start);
			out.seek(start);
			InputStream in = response.getEntity().getContent();
			byte[] buffer = new byte[8192];
			long done = start;
			int percent = (int) (done * 100 / total);
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (isPaused) {
					httpGet.abort();
					downLoadEvent.onPaused(percent);
					return;
				}
				out.write(buffer, 0, read);
				done += read;
				int now = (int) (done * 100 / total);
				if (now != percent) {
					percent = now;
					downLoadEvent.onProcessed(percent);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			client.getConnectionManager().shutdown();
		}
		downLoadEvent.onSuccessed();
	}

	public void pauseDownload() {
		isPaused = true;
	}
}
