package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.map.osm.LineMapActivity;
import com.renvivik.mobile.cityguide.ui.activity.map.osm.OsmActivity;

/**
 * Job 15, a tour line: its spots in the gallery, the spot panel, the route and the numbered spots
 * on the Baidu map (city in China) or the osm map (a city abroad with its map file), the favourite
 * button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineMapJobTest {

	MainFrame frame;

	/**
	 * The host's spinner otherwise calls the selection listener at once with no view; a phone's
	 * gallery tells it on its next layout, with the selected cell.
	 */
	@Before
	public void setUp() throws Exception {
		// This is a JVM-wide system property, so tearDown clears it and it cannot leak into other
		// test classes run in the same JVM.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Host.freshInstall();
		frame = Host.launch(screen -> {
		});
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void baiduLine() throws Exception {
		Activity line = line();
		assertEquals("map.baidu.LineMapActivity", MapSearchJobTest.name(line));
		check(line);
	}

	@Test
	public void osmLine() throws Exception {
		// With the map file in place, a city abroad opens the osm line map.
		MapSearchJobTest.abroad(true);
		Activity line = line();
		assertEquals("map.osm.LineMapActivity", MapSearchJobTest.name(line));
		check(line);
	}

	/** Abroad without the map file a tour line offers the download and opens no screen. */
	@Test
	public void osmLineWithoutFile() throws Exception {
		MapSearchJobTest.abroad(false);
		tapFirstRow(frame, LINES);
		Host.idleUntil(() -> Host.latestDialog() != null && Host.latestDialog().isShowing());
		assertTrue(Host.describe(Host.latestDialog().getWindow().getDecorView())
				.contains("您尚未下载地图数据包"));
		// Only the download offer is shown; no line screen is started.
		assertNull(shadowOf(frame).getNextStartedActivity());
	}

	/** The home menu's tour lines, then the first line (人民广场到豫园一日游, four spots). */
	Activity line() {
		tapFirstRow(frame, LINES);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Activity line = Host.openNext(frame);
		// Four pins are the line's four spots. The extra second lets the map finish moving before
		// positions are read.
		Host.idleUntil(() -> MapSearchJobTest.pins(line).size() == 4);
		Host.idleFor(1000);
		return line;
	}

	void check(Activity line) throws Exception {
		// the line's name and intro; the gallery: start card, the spots numbered, end card; the visit kept
		assertEquals("人民广场到豫园一日游", text(line, R.id.textViewTop));
		assertEquals("人民广场到豫园一日游", text(line, R.id.textViewTitle));
		assertEquals("从人民广场出发，经南京路步行街到外滩，再沿江南行到豫园，全程步行。", text(line, R.id.textViewContent));
		Gallery gallery = line.findViewById(R.id.gallery1);
		// Six cards: the start card, the four spots, then the end card.
		assertEquals(6, gallery.getCount());
		String[] spots = { "上海博物馆", "南京路步行街", "外滩", "豫园" };
		for (int i = 0; i < 4; i++) {
			// Gallery position i + 1 holds spot i, labelled with its number i + 1. Image
			// placeholders are dropped so only text is compared.
			assertEquals((i + 1) + "\n" + spots[i] + "\n",
					Host.describe(row(gallery, i + 1)).replace("[image]\n", ""));
		}
		// Opening the line once records one visit.
		assertEquals(1, db("viewed"));

		// the route: one segment from each spot to the next; the map on the first spot, which is current
		View map = MapSearchJobTest.mapView(line);
		List<Drawable> markers = new ArrayList<Drawable>();
		List<Point> pins = MapSearchJobTest.pins(line, markers);
		MapSearchJobTest.assertCentred(map, pins.get(0));
		// Three segments for four spots, two ends each, so every inner spot appears twice.
		assertEquals(Arrays.asList(pins.get(0), pins.get(1), pins.get(1), pins.get(2), pins.get(2), pins.get(3)),
				segments(line));
		assertEquals("[current, togo, togo, togo]", states(line, markers));

		// the second spot chosen on the map (Baidu) or in the gallery (osm): it becomes current, the
		// map centres on it, the gallery and the panel follow; 关闭 hides the panel
		if (line instanceof OsmActivity) {
			// Position 2 is the second spot, because position 0 is the start card.
			gallery.setSelection(2);
		} else {
			// The tap lands 10 px above the pin's point, on its marker image.
			MapSearchJobTest.touch(map, MotionEvent.ACTION_DOWN, pins.get(1).x, pins.get(1).y - 10);
			MapSearchJobTest.touch(map, MotionEvent.ACTION_UP, pins.get(1).x, pins.get(1).y - 10);
		}
		Host.idleFor(1000);
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals("南京路步行街", text(line, R.id.textViewTitle));
		assertEquals("2", text(line, R.id.textOrder));
		assertEquals("沿步行街向东走到外滩，两旁多老字号商店。", text(line, R.id.textViewContent));
		// pins appends to the list it is given, so the old markers are cleared first.
		markers.clear();
		pins = MapSearchJobTest.pins(line, markers);
		MapSearchJobTest.assertCentred(map, pins.get(1));
		assertEquals("[passed, current, togo, togo]", states(line, markers));
		// the first spot's pin chooses the first spot, not the start card before it
		MapSearchJobTest.touch(map, MotionEvent.ACTION_DOWN, pins.get(0).x, pins.get(0).y - 10);
		MapSearchJobTest.touch(map, MotionEvent.ACTION_UP, pins.get(0).x, pins.get(0).y - 10);
		Host.idleFor(1000);
		// The first spot is position 1, not the start card at 0.
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("上海博物馆", text(line, R.id.textViewTitle));
		line.findViewById(R.id.button3).performClick();
		assertEquals(View.GONE, line.findViewById(R.id.contentLayout).getVisibility());

		// the start card's favourite button marks both cards and saves the line; the end card's undoes it
		ImageView fav = row(gallery, 0).findViewById(R.id.ivFav);
		ImageView favEnd = row(gallery, 5).findViewById(R.id.ivFavEnd);
		fav.performClick();
		assertEquals("diy_faved", MapSearchJobTest.resName(line, fav.getDrawable()));
		assertEquals("diy_faved", MapSearchJobTest.resName(line, favEnd.getDrawable()));
		// Saving is asynchronous, so poll the database row rather than reading it once.
		Host.idleUntil(() -> db("saved") == 1);
		favEnd.performClick();
		assertEquals("diy_favadd", MapSearchJobTest.resName(line, fav.getDrawable()));
		assertEquals("diy_favadd", MapSearchJobTest.resName(line, favEnd.getDrawable()));
		Host.idleUntil(() -> db("saved") == 0);

		// with no location fix the start card's route button says so
		row(gallery, 0).findViewById(R.id.ivDir).performClick();
		// A fresh install has no location fix.
		assertEquals("暂时无法定位", ShadowToast.getTextOfLatestToast());

		// the end card closes the line
		row(gallery, 5).findViewById(R.id.ivEnd).performClick();
		assertTrue(line.isFinishing());
	}

	/** The route segments' ends in screen pixels. */
	static List<Point> segments(Activity line) {
		List<Point> ends = new ArrayList<Point>();
		if (line instanceof OsmActivity) {
			org.osmdroid.views.MapView mv = ((OsmActivity) line).getMapView();
			for (Object o : mv.getOverlays()) {
				if (o instanceof LineMapActivity.LineOverLay) {
					for (org.osmdroid.util.GeoPoint g : ((LineMapActivity.LineOverLay) o).getGeoPoints()) {
						// Passing null makes toPixels return a new Point, so each end is its own
						// object.
						ends.add(mv.getProjection().toPixels(g, null));
					}
				}
			}
		} else {
			com.baidu.mapapi.MapView mv = (com.baidu.mapapi.MapView) MapSearchJobTest.mapView(line);
			for (Object o : mv.getOverlays()) {
				if (o instanceof com.renvivik.mobile.cityguide.ui.activity.map.baidu.LineMapActivity.LineOverLay) {
					for (com.baidu.mapapi.GeoPoint g : ((com.renvivik.mobile.cityguide.ui.activity.map.baidu.LineMapActivity
							.LineOverLay) o).getGeoPoints()) {
						ends.add(mv.getProjection().toPixels(g, null));
					}
				}
			}
		}
		return ends;
	}

	/** Each spot marker's state, told by its colour: togo, current or passed. */
	static String states(Activity line, List<Drawable> markers) {
		List<String> states = new ArrayList<String>();
		for (Drawable d : markers) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			int i = 0;
			for (int res : new int[] { R.drawable.diy_map_togo, R.drawable.diy_map_current,
					R.drawable.diy_map_passed }) {
				Bitmap r = BitmapFactory.decodeResource(line.getResources(), res);
				// Compares one pixel, at half width and one eighth of the height, with each
				// reference image. A marker matching none adds no state, so the list comes out
				// shorter and the assertion fails.
				if (r.getPixel(r.getWidth() / 2, r.getHeight() / 8) == b.getPixel(b.getWidth() / 2,
						b.getHeight() / 8)) {
					states.add(new String[] { "togo", "current", "passed" }[i]);
				}
				i++;
			}
		}
		return states.toString();
	}

	/** A column of the line's row in the installed database. */
	static int db(String column) {
		return Integer.parseInt(query("SELECT " + column + " FROM sourceindex WHERE id = 200004001"));
	}
}
