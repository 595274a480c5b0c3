/*
 * Supplies per-index marker drawables for the normal and tapped states, plus a refresh callback by
 * index; the POI map uses the same index as its overlay items and source list.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.common;

import android.graphics.drawable.Drawable;

public interface ItemizedOverlayHolder {
	public Drawable getDefaultDrawable(int itemIndex);

	public Drawable getOnTapDrawable(int itemIndex);

	public void refrshItem(int index);

}
