package com.mobile.core.http.impl;

import com.mobile.core.http.HttpHelper;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpService {

	/**
	 * GET with the params as query string; the body of a 200 answer, else "".
	 */
	public String getString(String url, Map<String, Object> params) {
		HttpClient client = new DefaultHttpClient();
		try {
			StringBuffer urlSB = new StringBuffer(url);
			if (params != null) {
				for (String key : params.keySet()) {
					urlSB.append(urlSB.indexOf("?") < 0 ? "?" : "&");
					urlSB.append(key).append("=").append(
							URLEncoder.encode(params.get(key).toString(), "UTF-8"));
				}
			}
			HttpGet httpGet = new HttpGet(urlSB.toString());
			HttpHelper.prepareHttpGet(httpGet);
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return "";
	}
}
