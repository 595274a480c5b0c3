package com.renvivik.mobile.cityguide;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.mapapi.MapView;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.sh.R;

@RunWith(RobolectricTestRunner.class)
public class MapSearchJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void explore() throws Exception {
		MainFrame frame = Host.launch(a -> {});
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("HOME " + home);
		ListView menu = home.findViewById(R.id.text_list);
		menu.performItemClick(menu.getChildAt(4), 4, 4);
		Host.idleFor(500);
		Activity map = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("MAP " + map);
		MapView mv = map.findViewById(R.id.bmapsView);
		Host.idleUntil(() -> mv.getOverlays().size() > 0);
		System.out.println("size " + mv.getWidth() + "x" + mv.getHeight() + " zoom " + mv.getZoomLevel() + " center " + mv.getMapCenter().getLatitudeE6());
		System.out.println(Host.describe(map.getWindow().getDecorView()));
		com.baidu.mapapi.ItemizedOverlay<?> pins = (com.baidu.mapapi.ItemizedOverlay<?>) mv.getOverlays().get(0);
		int west = 0;
		for (int i = 0; i < pins.size(); i++) {
			if (pins.getItem(i).getPoint().getLongitudeE6() < pins.getItem(west).getPoint().getLongitudeE6()) west = i;
		}
		android.graphics.Point p = mv.getProjection().toPixels(pins.getItem(west).getPoint(), null);
		System.out.println("west " + west + " at " + p + " marker " + org.robolectric.Shadows.shadowOf(pins.getItem(west).getMarker()).getCreatedFromResId());
		touch(mv, android.view.MotionEvent.ACTION_DOWN, p.x, p.y - 5);
		touch(mv, android.view.MotionEvent.ACTION_UP, p.x, p.y - 5);
		Host.idleFor(300);
		System.out.println("marker " + org.robolectric.Shadows.shadowOf(pins.getItem(west).getMarker()).getCreatedFromResId() + " hotel_a " + R.drawable.pin_hotel_a);
		System.out.println(Host.describe(map.getWindow().getDecorView()));
		touch(mv, android.view.MotionEvent.ACTION_DOWN, 160, 150);
		touch(mv, android.view.MotionEvent.ACTION_MOVE, 200, 150);
		touch(mv, android.view.MotionEvent.ACTION_MOVE, 300, 150);
		touch(mv, android.view.MotionEvent.ACTION_UP, 300, 150);
		Host.idleFor(300);
		Host.idleFor(300);
		pins = (com.baidu.mapapi.ItemizedOverlay<?>) mv.getOverlays().get(0);
		System.out.println("after drag " + pins.size());
		System.out.println(Host.describe(map.getWindow().getDecorView()));
	}

	static void touch(View v, int action, float x, float y) {
		android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
