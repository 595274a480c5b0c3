package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.activity.Settings;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.activity.map.osm.OsmActivity;

/**
 * Job 13, map search: the pins of the search, the bubble of a tapped pin, and a drag that searches
 * the visible area, on the Baidu map (the bundled city is in China) and on the osm map (a city
 * abroad with its downloaded .mbtiles).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSearchJobTest {

	MainFrame frame;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		frame = Host.launch(screen -> {
		});
	}

	@Test
	public void baiduMapFromHomeMenu() {
		Activity map = openFromHome(frame, 4);
		assertEquals("map.baidu.PoiSearchMapActivy", name(map));
		search(map, 16, "上海排名前16个地方", "静安悦居酒店", "HotelInfo", "个地方");
	}

	@Test
	public void osmMapFromListSwitch() throws Exception {
		abroad(true);
		openFromHome(frame, 0).findViewById(R.id.btnSwitch).performClick();
		// The switch starts the map screen asynchronously; give it time before reading the current
		// screen.
		Host.idleFor(100);
		Activity map = current(frame);
		assertEquals("map.osm.PoiSearchMapActivy", name(map));
		search(map, 5, "上海排名前5个景点", "静安寺", "SightInfo", "个景点");
	}

	/** Abroad without the map file the switch offers the download and the list stays. */
	@Test
	public void osmMapWithoutFileOffersDownload() throws Exception {
		abroad(false);
		openFromHome(frame, 0).findViewById(R.id.btnSwitch).performClick();
		Host.idleFor(100);
		AlertDialog dialog = (AlertDialog) Host.latestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Host.describe(dialog.getWindow().getDecorView()).contains("您尚未下载地图数据包"));
		assertTrue(current(frame) instanceof SearchList);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleFor(100);
		Intent next = shadowOf(frame).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		assertEquals("地图数据", next.getStringExtra("title"));
	}

	/**
	 * The pins and count line of the search, a tap on the westernmost pin in view (highlighted, its
	 * bubble among all places, a tap on the bubble opens its details), then a drag that takes that pin
	 * out of view: the pins left are those in view, the bubble goes, the count line names the area.
	 */
	void search(Activity map, int count, String countLine, String tapped, String info, String unit) {
		Host.idleUntil(() -> pins(map).size() == count);
		assertTrue(Host.describe(map.getWindow().getDecorView()).contains(countLine));
		View view = mapView(map);
		List<Point> pins = pins(map);
		int west = -1;
		for (int i = 0; i < pins.size(); i++) {
			Point q = pins.get(i);
			// Pick the westernmost pin that is on the map, right of its left edge and within its
			// height. If no pin qualifies, west stays -1 and get(-1) throws.
			if (q.x > 0 && q.y > 0 && q.y < view.getHeight() && (west < 0 || q.x < pins.get(west).x)) {
				west = i;
			}
		}
		Point p = pins.get(west);
		// The tap lands 10 px above the pin's point, on its marker image.
		touch(view, MotionEvent.ACTION_DOWN, p.x, p.y - 10);
		touch(view, MotionEvent.ACTION_UP, p.x, p.y - 10);
		Host.idleFor(400);
		List<Drawable> markers = new ArrayList<Drawable>();
		pins(map, markers);
		for (int i = 0; i < count; i++) {
			// Only the tapped pin's marker has a resource name ending in "_a". The failure message
			// names the resource.
			assertEquals(resName(map, markers.get(i)), i == west, resName(map, markers.get(i)).endsWith("_a"));
		}
		AdapterView<?> bubble = map.findViewById(R.id.gallery4item);
		// The bubble lists every place in the search, with the tapped one selected.
		assertEquals(count, bubble.getCount());
		assertEquals(west, bubble.getSelectedItemPosition());
		assertTrue(Host.describe(bubble.getSelectedView()).contains(tapped));
		bubble.performItemClick(bubble.getSelectedView(), west, 0);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertTrue(shadowOf(frame).getNextStartedActivity().getComponent().getClassName().endsWith(info));

		// dx moves the tapped pin to x = -15, just off the left edge. For example, a pin at x =
		// 120 gives dx = -135, so the drag runs from x = 300 to x = 165.
		int dx = -15 - p.x, inView = 0;
		// Pins still in view are counted from their positions before the drag, shifted by dx. This
		// only holds if the drag moves the map by exactly dx.
		for (Point q : pins) {
			if (q.x + dx >= 0 && q.x + dx < view.getWidth() && q.y >= 0 && q.y < view.getHeight()) {
				inView++;
			}
		}
		touch(view, MotionEvent.ACTION_DOWN, 300, 100);
		touch(view, MotionEvent.ACTION_MOVE, 290, 100);
		// The drag ends at 300 + dx, so the total move is dx whatever the first short step.
		touch(view, MotionEvent.ACTION_MOVE, 300 + dx, 100);
		touch(view, MotionEvent.ACTION_UP, 300 + dx, 100);
		Host.idleFor(250);
		Host.idleUntil(() -> map.findViewById(R.id.gallery4item) == null);
		// The drag must leave some pins in view but not all, or the area search is not tested.
		assertTrue(inView > 0 && inView < count);
		assertEquals(inView, pins(map).size());
		for (Point q : pins(map)) {
			assertTrue(q.x >= 0 && q.x < view.getWidth());
		}
		assertTrue(Host.describe(map.getWindow().getDecorView()).contains("当前地图区域内" + inView + unit));
	}

	/**
	 * The pins on the map in screen pixels, after the screen is drawn as a phone draws it (the osm
	 * map places its pins and ends its moves in a draw).
	 */
	static List<Point> pins(Activity map) {
		return pins(map, new ArrayList<Drawable>());
	}

	/** The pins and, into markers, their marker images. */
	static List<Point> pins(Activity map, List<Drawable> markers) {
		View view = mapView(map), screen = map.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, which the screen has before layout,
		// so each side is at least 1.
		screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
				Bitmap.Config.ARGB_8888)));
		List<Point> pins = new ArrayList<Point>();
		if (map instanceof OsmActivity) {
			org.osmdroid.views.MapView mv = (org.osmdroid.views.MapView) view;
			for (Object o : mv.getOverlays()) {
				if (o instanceof org.osmdroid.views.overlay.ItemizedOverlay) {
					org.osmdroid.views.overlay.ItemizedOverlay<?> items = (org.osmdroid.views.overlay.ItemizedOverlay<?>) o;
					for (int i = 0; i < items.size(); i++) {
						pins.add(mv.getProjection().toPixels(items.getItem(i).getPoint(), null));
						// The marker for state 0, meaning no focus or press flags.
						markers.add(items.getItem(i).getMarker(0));
					}
				}
			}
		} else {
			com.baidu.mapapi.MapView mv = (com.baidu.mapapi.MapView) view;
			for (Object o : mv.getOverlays()) {
				if (o instanceof com.baidu.mapapi.ItemizedOverlay) {
					com.baidu.mapapi.ItemizedOverlay<?> items = (com.baidu.mapapi.ItemizedOverlay<?>) o;
					for (int i = 0; i < items.size(); i++) {
						pins.add(mv.getProjection().toPixels(items.getItem(i).getPoint(), null));
						markers.add(items.getItem(i).getMarker());
					}
				}
			}
		}
		return pins;
	}

	/** The point is in the middle of the map (to the pixel). */
	static void assertCentred(View map, Point p) {
		// |2x - w| <= 2 allows one pixel either side of the middle. For example, a width of 480
		// accepts x from 239 to 241.
		assertTrue(p.toString(), Math.abs(2 * p.x - map.getWidth()) <= 2
				&& Math.abs(2 * p.y - map.getHeight()) <= 2);
	}

	static String resName(Activity map, Drawable image) {
		// Works only for drawables Robolectric created from a resource id.
		return map.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
	}

	static View mapView(Activity map) {
		if (map instanceof OsmActivity) {
			return ((OsmActivity) map).getMapView();
		}
		View view = map.findViewById(R.id.bmapsView);
		// The search map's view if present, otherwise the line map's view.
		return view != null ? view : map.findViewById(R.id.MapViewforLine);
	}

	static String name(Activity a) {
		// Strips the activity package, giving for example "map.baidu.PoiSearchMapActivy".
		return a.getClass().getName().substring("com.renvivik.mobile.cityguide.ui.activity.".length());
	}

	/**
	 * Makes the installed guide's city one abroad, as a guide of a city outside China has it in its
	 * database, reloads it as the start does, and with map puts the service's .mbtiles where the map
	 * download leaves it.
	 */
	static void abroad(boolean map) throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TempContent.getDBFullPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// No WHERE clause: every city row gets the foreign country.
		db.execSQL("UPDATE city SET countryName = ?", new Object[] { "新加坡" });
		db.close();
		Plugin.getInstance().findFirstCity(city -> TempContent.initCity(city));
		// The reload is asynchronous; wait until it has switched the map away from Baidu.
		Host.idleUntil(() -> !MapHelper.isBaiDu());
		if (map) {
			// Files.copy fails if the target exists, so call this at most once after a fresh
			// install.
			Files.copy(new File("stubs/guideservice/data/download/sh_osm_1.mbtiles").toPath(),
					new File(MapHelper.getOsmFullPath()).toPath());
		}
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and event time of 0 are enough here. The event is recycled after dispatch and
		// must not be used again.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
