/*
 * Shows a route on the map: spot markers numbered in order, straight side-line segments, and a
 * line panel driven by a LineSelf holder. loadUI must run first, since it inflates the layout,
 * places the map view and creates the holder. The holder's drowMapItem sends the line and a spot
 * index to mapHandler. The first message clears the map's overlays, builds the segments and
 * numbered icons, fits the view to the spots, then taps and pans to the index. Later messages only
 * tap and pan by index on the overlay already built.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.osm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvivik.mobile.cityguide.ui.activity.R;
import com.renvivik.mobile.cityguide.ui.activity.map.common.ILineSelf;
import com.renvivik.mobile.cityguide.ui.activity.map.common.LineItemizedOverlayHolder;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.LineSelf;
import com.renvivik.mobile.cityguide.vo.Line;
import com.renvivik.mobile.cityguide.vo.Sideline;
import com.renvivik.mobile.cityguide.vo.Spot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class LineMapActivity extends OsmActivity {
	/**
	 * Created in loadUI. The icon overlay's itemHolder() reads it, so it must be set before the
	 * first map message arrives.
	 */
	ILineSelf lineHolder = null;

	private final Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Line line = (Line) msg.obj;

			final List<Spot> spots = line.getSpotList();

			// This branch runs once and acts as the build step; every later message takes the else
			// branch.
			if (iconOverlay == null) {

				List<Overlay> overlays = getMapView().getOverlays();

				overlays.clear();
				List<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
				for (Iterator iterator = spots.iterator(); iterator.hasNext();) {
					Spot spot = (Spot) iterator.next();
					// Degrees are scaled to integer micro-degrees and truncated, e.g. 31.5 becomes
					// 31500000.
					int latitudeE6 = ((int) (spot.getLat() * 1E6));
					int longitudeE6 = ((int) (spot.getLon() * 1E6));
					GeoPoint sourceGeo = new GeoPoint(latitudeE6, longitudeE6);
					geoPoints.add(sourceGeo);

				}

				// Each side line becomes its own two-point overlay, added ahead of the icon
				// overlay in the list. The final array is created per iteration, so each overlay
				// keeps its own ends.
				for (Sideline sideLine : line.getSideLineList()) {
					final GeoPoint[] points = new GeoPoint[2];
					points[0] = new GeoPoint((int) (sideLine.getLatX() * 1E6), (int) (sideLine.getLonX() * 1E6));
					points[1] = new GeoPoint((int) (sideLine.getLatY() * 1E6), (int) (sideLine.getLonY() * 1E6));
					overlays.add(new LineOverLay(LineMapActivity.this) {
						public GeoPoint[] getGeoPoints() {
							return points;
						}

					});
				}

				getMapView().setBuiltInZoomControls(false);
				// Sorts a copy, so geoPoints keeps the spot order.
				getMapView().zoomToSpan(geoPoints.toArray(new GeoPoint[geoPoints.size()]));

				List<OverlayItem> myOverlayItems = new ArrayList<OverlayItem>();
				for (Iterator iterator = geoPoints.iterator(); iterator.hasNext();) {
					GeoPoint sourceGeo = (GeoPoint) iterator.next();
					OverlayItem overlayItem = new OverlayItem("", "", sourceGeo);

					myOverlayItems.add(overlayItem);

				}
				// Icons come from geoPoints, still in spot order, so item indexes match spot
				// indexes.
				iconOverlay = new LinePointOverlay(myOverlayItems, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
					// Returning true consumes the tap; a long press returns false so it passes on.
					public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
						iconOverlay.tapItem(index);
						return true; // We 'handled' this event.
					}

					public boolean onItemLongPress(final int index, final OverlayItem item) {
						return false;

					}
				}, new DefaultResourceProxyImpl(LineMapActivity.this)) {

					@Override
					public LineItemizedOverlayHolder itemHolder() {
						return lineHolder.getItemHolder();
					}

					@Override
					public List<Spot> spots() {
						return spots;
					}

				};
				overlays.add(iconOverlay);
				// Marks the requested spot before the pan, leaving the line panel where it is;
				// msg.what must be a valid index into the points.
				iconOverlay.myTap(msg.what);

				// Pans using the unsorted geoPoints list, so the index lands on the same spot as
				// the icon.
				getMapView().getController().animateTo(geoPoints.get(msg.what));
			} else {
				iconOverlay.myTap(msg.what);
				// Reads the point from the overlay built by the first message; the spots of this
				// message's line are not used here.
				getMapView().getController().animateTo(iconOverlay.getItem(msg.what).getPoint());

			}
		}
	};

	@Override
	protected void loadUI() {

		setContentView(R.layout.lineframelayout);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.layoutMap);
		this.getMapView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		rl.addView(this.getMapView());

		// The holder links the panel to the map: drowMapItem goes through mapHandler,
		// getItemHolder supplies numbered-marker drawables, and back() closes the activity.
		lineHolder = new LineSelf() {
			@Override
			public View getRootView() {
				return findViewById(R.id.layouLineSelf);
			}

			public Context getContext() {
				return LineMapActivity.this;
			}

			public void drowMapItem(Line line, int index) {
				Message msg = new Message();
				msg.obj = line;
				msg.what = index;

				mapHandler.sendMessage(msg);
			}

			public LineItemizedOverlayHolder getItemHolder() {
				return new LineItemizedOverlayAbstractOsmImpl() {
					public Context getMyContext() {
						return getContext();
					}

					// Passes the refresh on as a message whose what is the spot index, sent
					// through spotHandler().
					public void refrshItem(int index) {

						Message msg = new Message();
						msg.what = index;
						spotHandler().sendMessage(msg);
					}
				};
			}

			public void back() {
				LineMapActivity.this.finish();

			}

		};
	}

	/**
	 * Draws one straight segment between its two geo points. The ends are projected to screen
	 * pixels on every draw, so the segment follows panning and zooming.
	 */
	public abstract class LineOverLay extends Overlay {
		public LineOverLay(Context ctx) {
			super(ctx);
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			Paint paint = new Paint();

			// A blue stroke 6 px wide with round caps and joins.
			paint.setColor(Color.rgb(54, 144, 244));

			paint.setDither(true);
			paint.setAntiAlias(true);

			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);

			paint.setStrokeWidth(6);

			org.osmdroid.views.Projection projection = getMapView().getProjection();
			Path path = new Path();
			Point p1 = new Point();
			projection.toPixels(this.getGeoPoints()[0], p1);
			path.moveTo(p1.x, p1.y);

			Point p2 = new Point();
			projection.toPixels(this.getGeoPoints()[1], p2);
			path.lineTo(p2.x, p2.y);

			canvas.drawPath(path, paint);
		}

		public abstract GeoPoint[] getGeoPoints();

	}

	/**
	 * Null until mapHandler handles its first message; after that it holds the numbered spot
	 * icons.
	 */
	LinePointOverlay iconOverlay;
}
