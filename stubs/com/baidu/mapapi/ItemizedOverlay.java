// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: an overlay of
// items, each drawn with its own marker (else the default one) standing bottom-centre on its
// point; a tap on markers goes to onTap(index) of the nearest one.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads the items through createItem; subclasses call it once their items are known.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point point = new Point();
		for (Item item : items) {
			Drawable marker = getMarker(item);
			if (marker != null) {
				mapView.getProjection().toPixels(item.getPoint(), point);
				marker.setBounds(markerBounds(marker, point));
				marker.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(geoPoint, null);
		Point point = new Point();
		int nearest = -1;
		long nearestDistance = Long.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = getMarker(items.get(i));
			if (marker == null) {
				continue;
			}
			mapView.getProjection().toPixels(items.get(i).getPoint(), point);
			Rect bounds = markerBounds(marker, point);
			if (bounds.contains(tap.x, tap.y)) {
				long dx = tap.x - bounds.centerX();
				long dy = tap.y - bounds.centerY();
				if (dx * dx + dy * dy < nearestDistance) {
					nearestDistance = dx * dx + dy * dy;
					nearest = i;
				}
			}
		}
		return nearest >= 0 && onTap(nearest);
	}

	private Drawable getMarker(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	private static Rect markerBounds(Drawable marker, Point point) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
	}
}
