/*
 * Base for the map screens. Subclasses call setKey in onCreate to create a BMapManager with the
 * key, pass it to the map activity and start an offline-map scan. The manager is started on
 * resume, stopped on pause and destroyed on destroy, each only once setKey has set it. zoomToSpan
 * fits the view to a set of points.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

import java.util.Arrays;
import java.util.Comparator;

public class MyMapActivity extends MapActivity implements MKOfflineMapListener {
	public static final int e6 = 1000000;
	public static final String mapKey = "YOUR_BAIDU_MAP_KEY";
	private MKOfflineMap mOffline = null;
	protected BMapManager mBMapMan = null;

	protected final void setKey() {
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init(mapKey, null);
		super.initMapActivity(mBMapMan);
		mOffline = new MKOfflineMap();
		mOffline.init(mBMapMan, this);
		mOffline.scan();
	}
 

	void regMapViewListener(MapView mapView, MKMapViewListener moveFinishLister) {
		mapView.regMapViewListener(mBMapMan, moveFinishLister);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	protected void onDestroy() {
		// Clearing the field keeps a later pause or resume from calling into a destroyed manager.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	protected void onPause() {
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	protected void onResume() {
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	public void onGetOfflineMapState(int type, int state) {

	}

	/**
	 * Sorts the given array in place, first by latitude and then by longitude, and takes max minus
	 * min for each. For latitudes 31200000 and 31250000 the latitude span is 50000. One point
	 * gives spans of zero, and an empty array throws.
	 */
	protected void zoomToSpan(MapView mapView, GeoPoint[] geos) {
		Arrays.sort(geos, new Comparator<GeoPoint>() {

			@Override
			public int compare(GeoPoint object1, GeoPoint object2) {
				return object1.getLatitudeE6() - object2.getLatitudeE6();
			}
		});
		int latSpan = geos[geos.length - 1].getLatitudeE6() - geos[0].getLatitudeE6();
		Arrays.sort(geos, new Comparator<GeoPoint>() {

			@Override
			public int compare(GeoPoint object1, GeoPoint object2) {
				return object1.getLongitudeE6() - object2.getLongitudeE6();
			}
		});
		int lonSpan = geos[geos.length - 1].getLongitudeE6()
				- geos[0].getLongitudeE6();
		mapView.getController().zoomToSpan(latSpan, lonSpan);
	}

	// Coordinates are passed through unchanged.
	public static GeoPoint getBaiduGeoPoint(GeoPoint googleGeoPoint) {
		return googleGeoPoint;
	}
}
