/*
 * Gives access to a line's LineItemizedOverlayHolder; LineSelf declares that it implements this
 * but leaves the method to its subclasses.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.common;

public interface ILineSelf {
	LineItemizedOverlayHolder getItemHolder();
}
