package com.renvivik.mobile.cityguide;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.activity.map.osm.MyMapView;
import com.renvivik.mobile.cityguide.sh.R;

@RunWith(RobolectricTestRunner.class)
public class MapSearchJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void explore() throws Exception {
		long t0 = System.currentTimeMillis();
		MainFrame frame = Host.launch(a -> {});
		SQLiteDatabase db = SQLiteDatabase.openDatabase(TempContent.getDBFullPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE city SET countryName = ?", new Object[] { "新加坡" });
		db.close();
		Files.copy(new File("stubs/guideservice/data/download/sh_osm_1.mbtiles").toPath(), new File(MapHelper.getOsmFullPath()).toPath());
		long t1 = System.currentTimeMillis();
		com.renvivik.mobile.cityguide.dao.Plugin.getInstance().findFirstCity(c -> TempContent.initCity(c));
		Host.idleUntil(() -> !MapHelper.isBaiDu());
		System.out.println("relaunch ms " + (System.currentTimeMillis() - t1) + " first " + (t1 - t0) + " baidu " + MapHelper.isBaiDu() + " " + MapHelper.getOsmFullPath());
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		ListView menu = home.findViewById(R.id.text_list);
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		Host.idleFor(500);
		Activity map = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("MAP " + map);
		MyMapView mv = ((com.renvivik.mobile.cityguide.ui.activity.map.osm.OsmActivity) map).getMapView();
		Host.idleUntil(() -> mv.getOverlays().size() > 0);
		Host.idleFor(100);
		System.out.println("size " + mv.getWidth() + "x" + mv.getHeight() + " zoom " + mv.getZoomLevel() + " center " + mv.getMapCenter() + " overlays " + mv.getOverlays());
		System.out.println(Host.describe(map.getWindow().getDecorView()));
		org.osmdroid.views.overlay.ItemizedIconOverlay<?> pins = (org.osmdroid.views.overlay.ItemizedIconOverlay<?>) mv.getOverlays().get(0);
		int west = 0;
		for (int i = 0; i < pins.size(); i++) {
			if (pins.getItem(i).getPoint().getLongitudeE6() < pins.getItem(west).getPoint().getLongitudeE6()) west = i;
		}
		android.graphics.Point q = mv.getProjection().toPixels(pins.getItem(west).getPoint(), null);
		System.out.println("west " + west + " px " + q + " marker " + org.robolectric.Shadows.shadowOf(pins.getItem(west).getMarker(0)).getCreatedFromResId());
		long t = System.currentTimeMillis();
		touch(mv, MotionEvent.ACTION_DOWN, q.x, q.y - 5);
		touch(mv, MotionEvent.ACTION_UP, q.x, q.y - 5);
		Host.idleFor(400);
		System.out.println("marker " + org.robolectric.Shadows.shadowOf(pins.getItem(west).getMarker(0)).getCreatedFromResId() + " hotel_a " + R.drawable.pin_hotel_a);
		System.out.println(Host.describe(map.getWindow().getDecorView()));
		System.out.println("center " + mv.getMapCenter());
		touch(mv, MotionEvent.ACTION_DOWN, 100, 150);
		touch(mv, MotionEvent.ACTION_MOVE, 120, 150);
		touch(mv, MotionEvent.ACTION_MOVE, 200, 150);
		touch(mv, MotionEvent.ACTION_UP, 200, 150);
		System.out.println("center " + mv.getMapCenter() + " filters " + TempContent.getFilters());
		Host.idleUntil(() -> mv.getOverlays().size() > 0 && ((org.osmdroid.views.overlay.ItemizedIconOverlay<?>) mv.getOverlays().get(0)).size() < 16);
		System.out.println(Host.describe(map.getWindow().getDecorView()));
		System.out.println("ms " + (System.currentTimeMillis() - t));
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
