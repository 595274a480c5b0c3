/*
 * Builds numbered route markers for a line's spots. Each getter decodes a base bitmap from the
 * subclass's getMyContext resources and draws the 1-based position onto it, so index 0 shows "1".
 * The three bases mark spots still to visit, the current spot and spots already passed.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.help.ImageUtil;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;

public abstract class LineItemizedOverlayAbstractOsmImpl implements LineItemizedOverlayHolder {
	public abstract Context getMyContext();

	public Drawable getDefaultDrawable(int index) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getMyContext().getResources(), R.drawable.diy_map_togo);
		BitmapDrawable bd = new BitmapDrawable(ImageUtil.drawTextAtBitmap(bmp, Integer.toString(index + 1)));
		// A fresh bitmap is decoded on every call. The low target density of 120 fixes the
		// marker's drawn size whatever the screen density.
		bd.setTargetDensity(DisplayMetrics.DENSITY_LOW);
		return bd;
	}

	public Drawable getOnTapDrawable(int index) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getMyContext().getResources(), R.drawable.diy_map_current);
		BitmapDrawable bd = new BitmapDrawable(ImageUtil.drawTextAtBitmap(bmp, Integer.toString(index + 1)));
		bd.setTargetDensity(DisplayMetrics.DENSITY_LOW);
		return bd;

	}

	public Drawable getPassedDrawable(int index) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getMyContext().getResources(), R.drawable.diy_map_passed);
		BitmapDrawable bd = new BitmapDrawable(ImageUtil.drawTextAtBitmap(bmp, Integer.toString(index + 1)));
		bd.setTargetDensity(DisplayMetrics.DENSITY_LOW);
		return bd;
	}

}
