package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The search result pins; taps and long presses go to the gesture listener.
 */
public class PoiItemizedIconOverlay extends ItemizedIconOverlay<OverlayItem> {
	public PoiItemizedIconOverlay(List<OverlayItem> items, OnItemGestureListener<OverlayItem> listener,
			ResourceProxy resourceProxy) {
		// Items and listener go unchanged to the osmdroid overlay, which does the hit testing and
		// calls the listener.
		super(items, listener, resourceProxy);
	}
}
