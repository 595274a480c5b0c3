// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: maps geo
// points to the MapView's pixels and back, in Web Mercator over the view's current center and
// zoom (at zoom z the world is 256 * 2^z pixels wide).
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double world = worldSize(mapView.getZoomLevel());
		out.x = (int) Math.round(mapView.getWidth() / 2d + x(in.getLongitudeE6(), world)
				- x(center.getLongitudeE6(), world));
		out.y = (int) Math.round(mapView.getHeight() / 2d + y(in.getLatitudeE6(), world)
				- y(center.getLatitudeE6(), world));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double world = worldSize(mapView.getZoomLevel());
		double worldX = x(center.getLongitudeE6(), world) + x - mapView.getWidth() / 2d;
		double worldY = y(center.getLatitudeE6(), world) + y - mapView.getHeight() / 2d;
		double lon = worldX / world * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / world))));
		return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
	}

	private static double worldSize(int zoom) {
		return 256d * (1 << zoom);
	}

	private static double x(int longitudeE6, double world) {
		return (longitudeE6 / 1e6 + 180) / 360 * world;
	}

	private static double y(int latitudeE6, double world) {
		double lat = Math.toRadians(latitudeE6 / 1e6);
		return (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2 * world;
	}
}
