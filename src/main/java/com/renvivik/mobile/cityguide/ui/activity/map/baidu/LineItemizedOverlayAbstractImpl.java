package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.help.ImageUtil;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;

/**
 * Line spot markers numbered from 1: to go by default, current when tapped, and passed.
 */
public abstract class LineItemizedOverlayAbstractImpl implements LineItemizedOverlayHolder {
	public abstract Context getMyContext();

	public Drawable getDefaultDrawable(int index) {
		return numbered(R.drawable.diy_map_togo, index);
	}

	public Drawable getOnTapDrawable(int index) {
		return numbered(R.drawable.diy_map_current, index);
	}

	public Drawable getPassedDrawable(int index) {
		return numbered(R.drawable.diy_map_passed, index);
	}

	private Drawable numbered(int resId, int index) {
		Bitmap bmp = BitmapFactory.decodeResource(this.getMyContext().getResources(), resId);
		return new BitmapDrawable(getMyContext().getResources(),
				ImageUtil.drawTextAtBitmap(bmp, Integer.toString(index + 1)));
	}

}
