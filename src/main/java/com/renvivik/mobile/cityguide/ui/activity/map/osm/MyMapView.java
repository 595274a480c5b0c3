/*
 * Adds two things to the map view: fitting the view to a set of points, and a callback after a
 * drag. zoomToSpan builds the bounding box from the points' extremes. onTouchEvent remembers where
 * a press began and, on release, calls the registered MoveEvent when either axis moved more than
 * its offset.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Comparator;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class MyMapView extends MapView {
	public MyMapView(Context context, int tileSizePixels, ResourceProxy resourceProxy, MapTileProviderBase aTileProvider) {
		super(context, tileSizePixels, resourceProxy, aTileProvider);

	}

	public void zoomToSpan(GeoPoint[] pois) {

		// sortPois is the caller's array itself, so the array is left sorted by longitude. pois
		// needs at least one point, and a single point gives a zero-size box.
		GeoPoint[] sortPois = pois;

		Arrays.sort(sortPois, new Comparator<GeoPoint>() {

			@Override
			public int compare(GeoPoint object1, GeoPoint object2) {
				// For valid coordinates the subtraction stays within int: latitudes span at most
				// 180000000 micro-degrees and longitudes 360000000.
				return object1.getLatitudeE6() - object2.getLatitudeE6();
			}
		});

		int northE6 = sortPois[sortPois.length - 1].getLatitudeE6();
		int southE6 = sortPois[0].getLatitudeE6();

		Arrays.sort(sortPois, new Comparator<GeoPoint>() {

			@Override
			public int compare(GeoPoint object1, GeoPoint object2) {
				return object1.getLongitudeE6() - object2.getLongitudeE6();
			}
		});

		int eastE6 = sortPois[sortPois.length - 1].getLongitudeE6();
		int westE6 = sortPois[0].getLongitudeE6();

		this.zoomToBoundingBox(new BoundingBoxE6(northE6, eastE6, southE6, westE6));
	}

	private MoveEvent moveEvent = null;

	public void setMoveEvent(MoveEvent moveEvent) {
		this.moveEvent = moveEvent;
	}

	public interface MoveEvent {
		int getMoveOffset();

		void onMoveMap(MyMapView mapView);
	}

	float x;
	float y;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = super.onTouchEvent(event); // Let the event continue
													// onward

		if (moveEvent != null) {
			// The press position is recorded only while a listener is set.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getX();
				y = event.getY();

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				float eventX = event.getX();
				float eventY = event.getY();
				float offsetx = x - eventX;
				float offsety = y - eventY;

				// Example: press at (100, 200), release at (130, 190), offset 20. offx is 30,
				// which exceeds 20, so onMoveMap fires; a move of exactly 20 would not.
				Integer offx = (int) Math.abs(offsetx);
				Integer offy = (int) Math.abs(offsety);
				if (offx > moveEvent.getMoveOffset() || offy > moveEvent.getMoveOffset()) {
					moveEvent.onMoveMap(this);
				}
			}
		}
		return result;
	}

}
