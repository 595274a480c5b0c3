/*
 * Builds the tile-check URL for a city and adds category=baidu when MapHelper.isBaiDu() is true.
 * The version argument is not sent.
 */
package com.renvivik.mobile.cityguide.ui.action.download;

import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;

public class MapTitleDownload extends AbstractHttpDownload {

	@Override
	public String getUri(Integer cityId, Integer Version) {
		if(MapHelper.isBaiDu()){
			return "http://m.travelguide.example/service/Android/CheckTile/"
				+cityId+"?category=baidu";
		}
		return "http://m.travelguide.example/service/Android/CheckTile/"
		+cityId;
	}

}
