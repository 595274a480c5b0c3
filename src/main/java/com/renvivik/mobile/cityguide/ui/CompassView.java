/*
 * Draws a compass dial that turns against the device heading. The constructor registers for
 * orientation events, and each event redraws the whole surface on the sensor callback, but only
 * while a surface exists. LOCK stops the holder from being cleared during a draw. Callers must
 * call removeSensorListener when they are done, because nothing else here unregisters the
 * listener.
 */
package com.renvivik.mobile.cityguide.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvivik.mobile.cityguide.sh.R;

public class CompassView extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	private static final Object LOCK = new Object();
	SurfaceHolder mholder;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Last heading drawn, in degrees; it starts at 0, so a first reading within 0.4 of 0 draws
	 * nothing.
	 */
	float degree = 0;

	/**
	 * Decoded once for each view, when the instance is created.
	 */
	Bitmap background = BitmapFactory.decodeResource(getResources(),
			R.drawable.takeme_bg);

	public CompassView(Context context, int width, int height) {
		super(context);

		getHolder().addCallback(this);
		this.screenWidth = width;
		this.screenHeight = height;
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		orieSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Without an orientation sensor no listener is registered and nothing is ever drawn.
		if (orieSensor != null) {
			sensorManager.registerListener(this, orieSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (LOCK) {
			mholder = holder;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (LOCK) {
			mholder = null;
		}
	}

	SensorManager sensorManager;
	Sensor orieSensor;

	public void removeSensorListener() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		synchronized (LOCK) {
			if (mholder == null) {
				return;
			}
			// Skip redraws for tiny heading changes
			if (Math.abs(event.values[0] - degree) <= 0.40) {
				return;
			}
			degree = event.values[0];
			Canvas can = mholder.lockCanvas();
			if (can == null) {
				return;
			}
			can.drawRGB(255, 255, 255);
			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.GREEN);
			paint.setTextSize(40);
			can.save();
			// Rotating by minus the heading about the centre keeps the dial pointing north: at
			// heading 90 the image turns 90 degrees counter-clockwise.
			can.rotate(-1 * event.values[0], screenWidth / 2, screenHeight / 2);
			can.drawBitmap(background, screenWidth / 2 - background.getWidth()
					/ 2, screenHeight / 2 - background.getHeight() / 2, null);
			can.restore();
			// Posting releases the canvas lock; the earlier return on a null canvas skips this
			// step because nothing was locked.
			mholder.unlockCanvasAndPost(can);
		}
	}
}
