package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.graphics.drawable.Drawable;

import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Pins from a fixed list of items. A tap marks the item through the tap holder and reports its
 * index to the overlay holder; without holders a tap is left to the map.
 */
public abstract class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	/**
	 * Fixed at construction; the same list backs size() and createItem().
	 */
	private final List<OverlayItem> items;

	public PoiItemizedOverlay(List<OverlayItem> items, Drawable defaultMarker, ResourceProxy resourceProxy) {
		super(defaultMarker, resourceProxy);
		this.items = items;
		// populate() reads size() and createItem(), so the list must be set first.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		ItemTapHolder itemTapHolder = getItemTapHolder();
		ItemizedOverlayHolder overlayHolder = getOverlayHolder();
		// Returning false leaves the tap to the map when either holder is missing.
		if (itemTapHolder == null || overlayHolder == null) {
			return false;
		}
		itemTapHolder.tapItem(index);
		overlayHolder.refrshItem(index);
		return true;
	}

	public abstract ItemizedOverlayHolder getOverlayHolder();

	public abstract ItemTapHolder getItemTapHolder();
}
