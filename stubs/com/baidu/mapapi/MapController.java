// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: moves and
// zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, mapView.getZoomLevel());
	}

	/**
	 * Returns the zoom level set, kept within the map's levels.
	 */
	public int setZoom(int zoomLevel) {
		mapView.moveTo(mapView.getMapCenter(), zoomLevel);
		return mapView.getZoomLevel();
	}

	/**
	 * Moves straight to the point; the stand-in does not animate.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
