package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import com.renvivik.mobile.cityguide.ui.activity.map.common.ItemTapHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.vo.Spot;

import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The numbered spots of a line: spots before the current one show as passed, the current one as
 * current, the rest as still to go.
 */
public abstract class LinePointOverlay extends ItemizedIconOverlay<OverlayItem> implements ItemTapHolder {

	public LinePointOverlay(List<OverlayItem> items, OnItemGestureListener<OverlayItem> listener,
			ResourceProxy resourceProxy) {
		super(items, listener, resourceProxy);
	}

	/**
	 * Marks the spot and moves the line panel to it.
	 */
	public void tapItem(int index) {
		myTap(index);
		itemHolder().refrshItem(index);
	}

	/**
	 * Marks the spot on the map only.
	 */
	public void myTap(int index) {
		LineItemizedOverlayHolder holder = itemHolder();
		// Runs over the spots, not the items, so the overlay needs at least as many items as the
		// line has spots. With 4 spots and index 2, spots 0 and 1 show passed, 2 current and 3 to
		// go. An index below 0 leaves all of them to go; one past the end marks all passed.
		for (int i = 0; i < spots().size(); i++) {
			if (i < index) {
				getItem(i).setMarker(holder.getPassedDrawable(i));
			} else if (i == index) {
				getItem(i).setMarker(holder.getOnTapDrawable(i));
			} else {
				getItem(i).setMarker(holder.getDefaultDrawable(i));
			}
		}
	}

	public abstract LineItemizedOverlayHolder itemHolder();

	public abstract List<Spot> spots();
}
