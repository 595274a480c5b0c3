/*
 * Shows a route line on a Baidu map. onCreate inflates the map layout, initializes the map key and
 * builds a LineSelf holder whose drowMapItem posts the line and the tapped spot index to
 * mapHandler. The first message builds the map: spots become GeoPoints, each side line becomes a
 * two-point overlay, the view zooms to cover all spots, and a LinePointOverlay selects the tapped
 * spot. Later messages only tap and pan on that existing overlay. The back key sets TempContent
 * and returns through MainFrame.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ILineSelf;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.LineSelf;
import com.renvivik.mobile.cityguide.vo.Line;
import com.renvivik.mobile.cityguide.vo.Sideline;
import com.renvivik.mobile.cityguide.vo.Spot;

import java.util.ArrayList;
import java.util.List;

public class LineMapActivity extends MyMapActivity {
	ILineSelf lineHolder = null;
	/**
	 * Null until the first message arrives, so it doubles as the flag that the map is built; later
	 * messages reuse its spots and points and ignore the new line's contents.
	 */
	LinePointOverlay overlay = null;
	private final Handler mapHandler = new Handler() {
		public void handleMessage(Message msg) {
			Line line = (Line) msg.obj;
			List<Spot> spots = line.getSpotList();
			if (overlay == null) {
				List<Overlay> overlays = getMapView().getOverlays();
				// Removes whatever overlays the view already holds before the line's own overlays
				// are added.
				overlays.clear();
				List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();

				for (Spot spot : spots) {
					// Degrees are scaled to micro-degrees and truncated by the int cast, e.g.
					// 31.2304 becomes 31230400.
					int lat = (int) (spot.getgLat() * 1e6f);
					int lng = (int) (spot.getgLon() * 1e6f);
					GeoPoint sourceGeo = new GeoPoint(lat, lng);
					geoPoints.add(getBaiduGeoPoint(sourceGeo));
				}
			 
				// The X and Y endpoints of each side line are converted and captured in a final
				// array for that side line's LineOverLay.
				for (final Sideline sideLine : line.getSideLineList()) {
					final GeoPoint[] points = new GeoPoint[] {
							getBaiduGeoPoint(new GeoPoint(
									(int) (sideLine.getgLatX() * 1e6f),
									(int) (sideLine.getgLonX() * 1e6f))),
							getBaiduGeoPoint(new GeoPoint(
									(int) (sideLine.getgLatY() * 1e6f),
									(int) (sideLine.getgLonY() * 1e6f))) };
					overlays.add(new LineOverLay() {
						public GeoPoint[] getGeoPoints() {
							return points;
						}
					});
				}
				getMapView().setBuiltInZoomControls(false);
				// zoomToSpan sorts the array it receives, so it gets a fresh copy and geoPoints
				// keeps spot order, which the index in msg.what relies on.
				zoomToSpan(getMapView(), geoPoints
								.toArray(new GeoPoint[geoPoints.size()]));
				// geoPoints and spots are indexed alike, so msg.what addresses the same spot in
				// both lists.
				overlay = new LinePointOverlay() {

					@Override
					public List<GeoPoint> getGeoPoints() {
						return geoPoints;
					}

					@Override
					public LineItemizedOverlayHolder itemHolder() {
						return lineHolder.getItemHolder();
					}

					@Override
					public List<Spot> spots() {
						return spots;
					}

				};
				overlays.add(overlay);
				// msg.what must be a valid spot index, or the get on the next line throws.
				overlay.onSelectItem(msg.what);
				getMapView().getController()
						.animateTo(overlay.getGeoPoints().get(msg.what));
			} else {
				overlay.myTap(msg.what);
				getMapView().getController()
						.animateTo(overlay.getGeoPoints().get(msg.what));
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lineframelayout);
		RelativeLayout layoutMap = (RelativeLayout) findViewById(R.id.layoutMap);
		View view = LayoutInflater.from(LineMapActivity.this).inflate(
				R.layout.map4line, null);
		layoutMap.addView(view);

		setKey();
		lineHolder = new LineSelf() {

			@Override
			public View getRootView() {
				return findViewById(R.id.layouLineSelf);
			}

			@Override
			public Context getContext() {
				return LineMapActivity.this;
			}

			@Override
			public void drowMapItem(Line line, int tapIndex) {
				// The handler was created with the activity, so drawing runs on the thread that
				// constructed it rather than the caller's.
				Message msg = new Message();
				msg.obj = line;
				msg.what = tapIndex;
				mapHandler.sendMessage(msg);
			}

			@Override
			public LineItemizedOverlayHolder getItemHolder() {
				// Each call to getItemHolder builds a new holder.
				return new LineItemizedOverlayAbstractImpl() {

					@Override
					public Context getMyContext() {
						return getContext();
					}
 

					@Override
					public void refrshItem(int index) {
						Message msg = new Message();
						msg.what = index;
						// The index travels to spotHandler() as the message's what field.
						spotHandler().sendMessage(msg);
					}

				};
			}

			@Override
			public void back() {
				// Unlike the back key, this only finishes the activity and leaves TempContent
				// untouched.
				LineMapActivity.this.finish();
			}

		};
	}

	/**
	 * Draws one straight segment between the first two points a subclass supplies; any further
	 * points are ignored.
	 */
	public abstract class LineOverLay extends Overlay {

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {

			// A new paint is built on every draw: blue, six pixels wide, with round joins and
			// caps.
			Paint lPaintOutter = new Paint();
			lPaintOutter.setColor(Color.rgb(54, 144, 244));
			lPaintOutter.setDither(true);
			lPaintOutter.setAntiAlias(true);
			lPaintOutter.setStyle(Paint.Style.FILL_AND_STROKE);
			lPaintOutter.setStrokeJoin(Paint.Join.ROUND);
			lPaintOutter.setStrokeCap(Paint.Cap.ROUND);
			lPaintOutter.setStrokeWidth(6);

			// Points are projected to pixels on every draw, so the segment follows panning and
			// zooming.
			Projection projection = getMapView().getProjection();
			Path lPath = new Path();

			Point myPoint = new Point();
			projection.toPixels(getGeoPoints()[0], myPoint);
			lPath.moveTo(myPoint.x, myPoint.y);
			Point myPoint2 = new Point();
			projection.toPixels(getGeoPoints()[1], myPoint2);
			lPath.lineTo(myPoint2.x, myPoint2.y);
			canvas.drawPath(lPath, lPaintOutter);
		}

		public abstract GeoPoint[] getGeoPoints();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Shared TempContent is set to the line type with isMap false before
			// MainFrame.goListOrMap runs, then the key is consumed.
			TempContent.currentType = EntityType.LINE;
			TempContent.isMap = false;
			MainFrame.goListOrMap();
			this.finish();
			result= true;
		} else{
			result=super.onKeyDown(keyCode, event);
		}
	 return	result;
	}
	private MapView getMapView() {
		return (MapView) findViewById(R.id.MapViewforLine);
	}

}
