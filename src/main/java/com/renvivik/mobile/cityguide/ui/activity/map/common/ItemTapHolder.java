package com.renvivik.mobile.cityguide.ui.activity.map.common;

/**
 * Told which item of an overlay was tapped.
 */
public interface ItemTapHolder {
	/**
	 * The index is the item's position in the overlay's list.
	 */
	public void tapItem(int index);
}
