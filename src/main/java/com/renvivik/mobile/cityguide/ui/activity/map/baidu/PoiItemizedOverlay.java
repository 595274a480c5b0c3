package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemizedOverlayHolder;

import java.util.List;

/**
 * Point overlay of items that carry their own markers; a tap swaps the markers through the tap
 * holder and reports the index to the overlay holder.
 */
public abstract class PoiItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> overlayItems;

	public PoiItemizedOverlay(List<OverlayItem> overlayItems) {
		// There is no default marker, so every item must bring its own.
		super(null);
		this.overlayItems = overlayItems;
		// populate() reads size() and createItem(), so the list must be set first.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItems.get(i);
	}

	@Override
	public int size() {
		return overlayItems.size();
	}

	@Override
	protected boolean onTap(int index) {
		getItemTapHolder().tapItem(index);
		getOverlayHolder().refrshItem(index);
		// The tap is always consumed and never reaches the map.
		return true;
	}

	public abstract ItemizedOverlayHolder getOverlayHolder();

	public abstract ItemTapHolder getItemTapHolder();
}
