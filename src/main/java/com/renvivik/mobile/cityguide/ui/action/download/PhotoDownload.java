/*
 * Builds the photo-check URL from the city id and version for the base class's version check.
 */
package com.renvivik.mobile.cityguide.ui.action.download;

public class PhotoDownload extends AbstractHttpDownload {

	@Override
	public String getUri(Integer cityId, Integer Version) {
		return "http://m.travelguide.example/service/Android/CheckPhoto/"+cityId.toString()+"?version="+Version.toString();
	}

}
