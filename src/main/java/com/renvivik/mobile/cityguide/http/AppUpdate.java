/*
 * Asks the update service whether a newer build exists for the current city and returns its
 * download URL, or null when there is no reply, the reply cannot be parsed, or the versions match.
 */
package com.renvivik.mobile.cityguide.http;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.mobile.core.http.impl.HttpService;

import org.json.JSONObject;

public class AppUpdate {
	HttpService httpInvoker = new HttpService();

	public String checkVersion(String version) {
		String result;
		try {
			String url = "http://m.travelguide.example"
					+ "/service/Android/CheckApp/" +
					TempContent.getCity().getId()
					+ "?version=" + version;
			result = httpInvoker.getString(url, null);
			if (result.length() == 0) {
				return null;
			}
			JSONObject json = new JSONObject(result);
			result = json.getString("Url");
			String latestVersion = json.getString("Version");
			// Only exact string equality counts as current, so any other reply version, older or
			// newer, returns the URL.
			if (version.equals(latestVersion)) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
