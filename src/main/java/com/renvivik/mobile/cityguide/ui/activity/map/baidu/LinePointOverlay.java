package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.vo.Spot;

import java.util.List;

/**
 * The spots of a line, one item per geo point in spot order. Spots before the current one show the
 * passed marker, the current one the tapped marker and the rest the to-go marker.
 */
public abstract class LinePointOverlay extends ItemizedOverlay<OverlayItem> {

	public LinePointOverlay() {
		super(null);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return new OverlayItem(getGeoPoints().get(i), spots().get(i).getName(), "");
	}

	@Override
	public int size() {
		return getGeoPoints().size();
	}

	/**
	 * A spot tapped on the map becomes the current one and is reported to the line's holder.
	 */
	@Override
	protected boolean onTap(int index) {
		myTap(index);
		itemHolder().refrshItem(index);
		return true;
	}

	/**
	 * The line panel selected the spot, so it only becomes the current one on the map.
	 */
	public void onSelectItem(int index) {
		myTap(index);
	}

	/**
	 * Only changes the markers; the line's holder is not told.
	 */
	public void myTap(int index) {
		LineItemizedOverlayHolder holder = itemHolder();
		for (int i = 0; i < size(); i++) {
			Drawable marker;
			if (i < index) {
				marker = holder.getPassedDrawable(i);
			} else if (i == index) {
				marker = holder.getOnTapDrawable(i);
			} else {
				marker = holder.getDefaultDrawable(i);
			}
			getItem(i).setMarker(marker);
		}
	}

	public abstract List<GeoPoint> getGeoPoints();

	public abstract LineItemizedOverlayHolder itemHolder();

	public abstract List<Spot> spots();
}
