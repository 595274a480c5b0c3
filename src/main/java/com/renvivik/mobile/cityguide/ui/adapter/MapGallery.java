package com.renvivik.mobile.cityguide.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the map bubble: one item per POI shown on the map.
 */
public class MapGallery extends Gallery {

	/**
	 * This two-argument form is the one used when the gallery is inflated from a layout.
	 */
	public MapGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
