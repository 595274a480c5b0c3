package com.renvivik.mobile.cityguide.ui.activity.map.common;

import android.graphics.drawable.Drawable;

/**
 * Supplies the line spot markers: to go (default), current (tapped) and passed.
 */
public interface LineItemizedOverlayHolder extends ItemizedOverlayHolder {
	/**
	 * Marker for a spot before the current one; itemIndex is its place on the line.
	 */
	public Drawable getPassedDrawable(int itemIndex);
}
