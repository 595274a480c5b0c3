/*
 * Opens a web route page, from a fixed start point to the current entry's coordinates, when the
 * view is clicked. The start point is converted from WGS84 to Baidu coordinates and written as
 * decimal degrees. The destination uses TempContent.sourceIndex's gLat and gLon as stored, and the
 * subclass supplies the Context that starts the view intent.
 */
package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.mobile.core.entity.MyGeoPoint;

/**
 * 地图路线的点击监听器，打开从当前位置到该景点的路线页面
 */
public abstract class MapLineListener implements View.OnClickListener {
	/**
	 * Captured at construction, so every click uses this point rather than a fresh location.
	 */
	private MyGeoPoint myGeoPoint;

	public MapLineListener(MyGeoPoint myGeoPoint) {
		this.myGeoPoint = myGeoPoint;
	}

	public abstract Context getContext();

	public void onClick(View v) {
		GeoPoint geoPoint = new GeoPoint(myGeoPoint.getLatitudeE6(),
				myGeoPoint.getLongitudeE6());
		geoPoint = CoordinateConvert.bundleDecode(CoordinateConvert
				.fromWgs84ToBaidu(geoPoint));
		// Dividing the E6 values by 1000000 gives degrees, e.g. 31230000 becomes 31.23.
		String saddr = geoPoint.getLatitudeE6() / 1000000d + ","
				+ geoPoint.getLongitudeE6() / 1000000d;
		String daddr = TempContent.sourceIndex.getgLat() + ","
				+ TempContent.sourceIndex.getgLon();
		String url = "http://m.renvivik.com/tools/route.aspx?from=" + saddr
				+ "&to=" + daddr;
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getContext().startActivity(intent);
	}
}
