// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a map view
// with a center and zoom level that draws a plain tile grid (no map imagery can be had) and its
// overlays, pans on drag, offers taps to the overlays from the top one down, and tells its
// listener when the map comes to rest.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 18;
	private static final int TILE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	private int[] pendingSpan = null;
	private boolean builtInZoomControls = false;
	private final Rect zoomInRect = new Rect();
	private final Rect zoomOutRect = new Rect();
	private MKMapViewListener listener = null;
	private GeoPoint downCenter;
	private float downX;
	private float downY;
	private boolean dragging;

	private final Runnable moveFinish = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onMapMoveFinish();
			}
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getLatitudeSpan() {
		return projection.fromPixels(0, 0).getLatitudeE6()
				- projection.fromPixels(0, getHeight()).getLatitudeE6();
	}

	public int getLongitudeSpan() {
		return projection.fromPixels(getWidth(), 0).getLongitudeE6()
				- projection.fromPixels(0, 0).getLongitudeE6();
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		invalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener hears of the move once the current message is done, so a center and a zoom set
	 * together count as one move.
	 */
	void moveTo(GeoPoint center, int zoom) {
		this.center = center;
		this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
		removeCallbacks(moveFinish);
		post(moveFinish);
	}

	/**
	 * Takes the closest zoom at which both spans fit in the view; before the view has a size the
	 * spans wait for it.
	 */
	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingSpan = new int[] { latSpanE6, lonSpanE6 };
			return;
		}
		pendingSpan = null;
		zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (getLatitudeSpan() < latSpanE6 || getLongitudeSpan() < lonSpanE6)) {
			zoom--;
		}
		moveTo(center, zoom);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int size = Math.min(w, h) / 8;
		zoomOutRect.set(4, h - size - 8, size + 4, h - 8);
		zoomInRect.set(size + 8, h - size - 8, 2 * size + 8, h - 8);
		if (pendingSpan != null) {
			zoomToSpan(pendingSpan[0], pendingSpan[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(240, 236, 226));
		paint.setColor(Color.rgb(214, 208, 196));
		Point origin = projection.toPixels(new GeoPoint(0, -180000000), null);
		for (int x = (origin.x % TILE + TILE) % TILE; x < getWidth(); x += TILE) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = (origin.y % TILE + TILE) % TILE; y < getHeight(); y += TILE) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
		if (builtInZoomControls) {
			drawZoomButton(canvas, zoomInRect, "+");
			drawZoomButton(canvas, zoomOutRect, "-");
		}
	}

	private void drawZoomButton(Canvas canvas, Rect rect, String label) {
		paint.setColor(Color.argb(200, 255, 255, 255));
		canvas.drawRect(rect, paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(rect.height() * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, rect.exactCenterX(), rect.bottom - rect.height() * 0.25f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downCenter = center;
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// The point under the finger at the touch-down stays under the finger.
				center = downCenter;
				center = projection.fromPixels(Math.round(getWidth() / 2f - (event.getX() - downX)),
						Math.round(getHeight() / 2f - (event.getY() - downY)));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveTo(center, zoom);
			} else if (builtInZoomControls && zoomInRect.contains((int) event.getX(), (int) event.getY())) {
				controller.setZoom(zoom + 1);
			} else if (builtInZoomControls && zoomOutRect.contains((int) event.getX(), (int) event.getY())) {
				controller.setZoom(zoom - 1);
			} else {
				GeoPoint point = projection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(point, this)) {
						break;
					}
				}
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
