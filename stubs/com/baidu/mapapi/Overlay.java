// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a layer the
// MapView draws over the map and offers taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);

	/**
	 * Returns true when the tap at the point was handled; the map then offers it to no other
	 * overlay.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
