/*
 * Builds the city-check URL from the city id and version for the version check in
 * AbstractHttpDownload.
 */
package com.renvivik.mobile.cityguide.ui.action.download;

public class CommentDownload extends AbstractHttpDownload {

	@Override
	public String getUri(Integer cityId, Integer Version) {
		//这里的version表示这个城市的version;
		return "http://m.travelguide.example/service/Android/CheckCity/"
		+cityId+"?version="+Version;
	}

}
