package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;

/**
 * Job 14, one place on a map: the details screen's map button shows the place alone on the Baidu
 * map (city in China) or on the osm map (a city abroad with its map file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceMapJobTest {

	/**
	 * Set afresh for each test by setUp.
	 */
	MainFrame frame;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		frame = Host.launch(screen -> {
		});
	}

	@Test
	public void baiduPlaceMap() {
		Activity map = placeMap();
		assertEquals("map.baidu.PoiPointMapActivy", MapSearchJobTest.name(map));
		check(map);
	}

	@Test
	public void osmPlaceMap() throws Exception {
		// true places the city abroad with its osm map file in place; the test without the file
		// passes false.
		MapSearchJobTest.abroad(true);
		Activity map = placeMap();
		assertEquals("map.osm.PoiPointMapActivy", MapSearchJobTest.name(map));
		check(map);
	}

	/** Abroad without the map file the map button offers the download and opens no map. */
	@Test
	public void osmPlaceMapWithoutFile() throws Exception {
		MapSearchJobTest.abroad(false);
		Activity info = details();
		info.findViewById(R.id.mapIV).performClick();
		assertTrue(Host.describe(Host.latestDialog().getWindow().getDecorView())
				.contains("您尚未下载地图数据包"));
		// The dialog alone answers the tap: nothing is started and the details screen stays open.
		assertNull(shadowOf(frame).getNextStartedActivity());
		assertFalse(info.isFinishing());
	}

	/** The first sight of the list (外滩, the Bund) on its details screen. */
	Activity details() {
		Host.tapFirstRow(frame, Host.SIGHTS);
		// The details screen starts asynchronously, so wait until the start is recorded before
		// opening it.
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Activity info = Host.openNext(frame);
		assertEquals("SightInfo", MapSearchJobTest.name(info));
		return info;
	}

	Activity placeMap() {
		Activity info = details();
		info.findViewById(R.id.mapIV).performClick();
		// The details screen closes itself when it opens the map, so the map is the next start
		// recorded on the main frame.
		assertTrue(info.isFinishing());
		return Host.openNext(frame);
	}

	/**
	 * The place's name and row above one highlighted pin in the middle of the map; the row opens the
	 * details, 带我去 the compass, back the details again.
	 */
	void check(Activity map) {
		assertEquals("外滩", Host.text(map, R.id.txtPoiName4Map));
		assertTrue(Host.describe(map.findViewById(R.id.item)).contains("外滩"));
		View view = MapSearchJobTest.mapView(map);
		List<Drawable> markers = new ArrayList<Drawable>();
		List<Point> pins = MapSearchJobTest.pins(map, markers);
		assertEquals(1, pins.size());
		MapSearchJobTest.assertCentred(view, pins.get(0));
		assertEquals("pin_sight_a", MapSearchJobTest.resName(map, markers.get(0)));
		map.findViewById(R.id.item).performClick();
		// The row's start is asynchronous; wait for it before reading the started class.
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals("SightInfo", next());
		map.findViewById(R.id.btnTakeme).performClick();
		assertEquals("Compass", next());
		// Back from the map starts the details screen again rather than only closing the map.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals("SightInfo", next());
	}

	String next() {
		// Consumes the recorded start, so each call reads the next screen in order.
		String name = shadowOf(frame).getNextStartedActivity().getComponent().getClassName();
		// The simple class name; a name without a dot comes back whole, as lastIndexOf gives -1.
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
