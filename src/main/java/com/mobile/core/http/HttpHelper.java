/*
 * Stamps outgoing GET requests with headers for the app version, the current city, a device id and
 * device info.
 */
package com.mobile.core.http;

import com.mobile.core.util.AppUtil;

import org.apache.http.client.methods.HttpGet;

public class HttpHelper {
	
	/**
	 * Sent as X-City-Id; it stays empty until other code sets it.
	 */
	public static String cityId = "";

	public static void prepareHttpGet(HttpGet httpRequest) {
		httpRequest.setHeader("X-App-Id", "CityGuide Android "
				+ AppUtil.getVersion());
		httpRequest.setHeader("X-City-Id", cityId);
		httpRequest.setHeader("X-Device-Id", AppUtil.getUUID());
		httpRequest.setHeader("X-Device-Info", AppUtil.getPhoneInfo());
	}
}
