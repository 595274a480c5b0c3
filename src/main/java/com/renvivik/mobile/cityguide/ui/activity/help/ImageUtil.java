package com.renvivik.mobile.cityguide.ui.activity.help;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ImageUtil {

	/**
	 * Returns a copy of the bitmap with the text drawn in white at its centre, e.g. the order
	 * number on a line pin.
	 */
	public static Bitmap drawTextAtBitmap(Bitmap bitmap, String text) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextSize(height / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline is moved down by half the text height so the digits sit in the middle.
		float y = height / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, width / 2f, y, paint);
		return newBitmap;
	}
}
