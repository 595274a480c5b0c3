/*
 * Drives one place's compass end to end on Robolectric. With no GPS position yet, the details
 * screen's compass link only shows a toast; after a position is reported, the same link finishes
 * the details screen and starts the compass. The compass texts then follow later positions. The
 * compass links to a route page, to the map and back to the place's details. Its dial, drawn onto
 * a recording canvas and fed orientation events, turns against the heading. Every started intent
 * is read from the main frame's record.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.fix;
import static com.renvivik.mobile.cityguide.Host.text;
import static com.renvivik.mobile.cityguide.Host.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.CompassView;
import com.renvivik.mobile.cityguide.ui.activity.Compass;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiPointMapActivy;

/** Job 11: the compass of a place, opened from its details. */
@RunWith(RobolectricTestRunner.class)
public class CompassJobTest {

	@Test
	public void compassFollowsFixesAndHeadingAndLinksRouteMapAndPlace() throws Exception {
		Host.freshInstall();
		MainFrame frame = Host.launch();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added before any screen opens, so the dial has a default
		// sensor to listen on; the listener checks further down rest on it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Activity info = PlaceDetailsJobTest.openPlace(frame, Host.SIGHTS, 0);
		// no location fix yet: a toast, no compass
		info.findViewById(R.id.compassTx).performClick();
		assertEquals("暂时无法定位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(frame).getNextStartedActivity());

		// Only once this position is reported does the same click open the compass, and the
		// details screen finishes as it does so.
		fix(welcome, LocationManager.GPS_PROVIDER, 31.23, 121.47, 1000000L, 20f);
		info.findViewById(R.id.compassTx).performClick();
		assertTrue(info.isFinishing());
		Intent opened = shadowOf(frame).getNextStartedActivity();
		ActivityController<Compass> controller = Robolectric.buildActivity(Compass.class, opened).setup();
		Compass compass = controller.get();
		Host.idleFor(10);
		assertEquals("外滩 外滩 2.5km", text(compass, R.id.txtPoiName4Takeme) + " "
				+ text(compass, R.id.hotelName) + " " + text(compass, R.id.rangeTxt) + text(compass, R.id.txtKm));
		// A second, later position changes the distance on the screen already open, without
		// reopening it.
		fix(welcome, LocationManager.GPS_PROVIDER, 31.2, 121.45, 1010000L, 20f);
		assertEquals("6.0", text(compass, R.id.rangeTxt));

		compass.findViewById(R.id.ivTakeMeLine).performClick();
		String route = shadowOf(compass).getNextStartedActivity().getDataString();
		// The route link's origin carries the latest position (latitude 31.2, not the first
		// 31.23), and its end carries the place's own coordinates.
		assertTrue(route, route.startsWith("http://m.renvivik.com/tools/route.aspx?from=31.20"));
		assertTrue(route, route.endsWith("&to=31.238,121.4944"));

		// the dial turns against the heading; changes of 0.4 degrees or less are not redrawn
		CompassView dial = (CompassView) ((ViewGroup) compass.findViewById(R.id.compassView)).getChildAt(0);
		assertTrue(shadowOf(sensors).hasListener(dial));
		List<Float> turns = new ArrayList<Float>();
		// A canvas that only records rotate angles, so each redraw of the dial adds one entry to
		// turns.
		Canvas canvas = new Canvas() {
			@Override
			public void rotate(float degrees) {
				turns.add(degrees);
			}
		};
		dial.surfaceCreated(new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}
		});
		// Worked case: 90 draws at -90. Then 90.3 is 0.3 from the last drawn heading, inside the
		// 0.4 band, so it draws nothing. Then 180 draws at -180.
		for (float heading : new float[] { 90f, 90.3f, 180f }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
					.setValues(new float[] { heading, 0f, 0f }).build());
		}
		assertEquals(Arrays.asList(-90f, -180f), turns);

		compass.findViewById(R.id.btnMap).performClick();
		assertEquals(PoiPointMapActivy.class.getName(), shadowOf(frame).getNextStartedActivity()
				.getComponent().getClassName());
		assertTrue(compass.isFinishing());
		// Tearing the compass down must unregister the dial, as the listener check after it shows.
		controller.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(dial));

		// the place's row leads back to its details
		Compass again = Robolectric.buildActivity(Compass.class, opened).setup().get();
		again.findViewById(R.id.item).performClick();
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(SightInfo.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(again.isFinishing());
	}
}
