// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: converts a
// WGS84 point to Baidu coordinates by a plain fixed offset (the real shift varies from place to
// place), handed over in a Bundle as the SDK does.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {
	private static final int LAT_OFFSET_E6 = 6000;
	private static final int LON_OFFSET_E6 = 6500;

	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		Bundle bundle = new Bundle();
		bundle.putInt("y", point.getLatitudeE6() + LAT_OFFSET_E6);
		bundle.putInt("x", point.getLongitudeE6() + LON_OFFSET_E6);
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("y"), bundle.getInt("x"));
	}
}
