/*
 * Checks three rules that the place screens rest on, each against a freshly installed app: the
 * metre distance between two points from UiHelper.gps2m, the rule by which MyLocationListener lets
 * a new location fix replace the current one, and the history table's add, update, list and remove
 * calls on the offline DAO. The DAO works through event callbacks, so Host.await turns each call
 * into a returned value, and list joins a returned list into "key=string" pairs that the asserts
 * compare as one string.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.data;
import static com.renvivik.mobile.cityguide.Host.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mobile.core.common.MyLocationListener;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.MyGeoPoint;
import com.mobile.core.entity.StaticContent;
import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.ui.UiHelper;

/** The rules the place screens rest on: distances, the better location fix, the history table. */
@RunWith(RobolectricTestRunner.class)
public class PlaceRulesTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.freshInstall();
		// Set after freshInstall, so that code reading this static gets the application as its
		// context.
		StaticContent.CONTEXT = app;
	}

	@Test
	public void distanceInMetresBetweenTwoPoints() {
		// one degree along the equator, on the earth radius of 6378137 m
		assertEquals(111319.4908, UiHelper.gps2m(0, 0, 0, 1), 0);
		// One degree of latitude at a fixed longitude gives the same distance as one degree of
		// longitude on the equator: 6378137 × π / 180 ≈ 111319.4908, matched with no tolerance.
		assertEquals(111319.4908, UiHelper.gps2m(31.5, 121.4, 30.5, 121.4), 0);
		// Two identical points must come out as exactly zero.
		assertEquals(0, UiHelper.gps2m(31.238, 121.4944, 31.238, 121.4944), 0);
	}

	@Test
	public void aNewFixReplacesTheCurrentOneOnlyWhenItIsBetter() {
		// The listener must be registered with the location service before fixes are fed in;
		// otherwise no fix would reach it.
		MyLocationListener.getInstance().registerLocationListener();
		List<Integer> delivered = new ArrayList<Integer>();
		// Collects each delivered point's latitude in millionths of a degree, in delivery order.
		// For example, 31.01 becomes 31010000.
		MyLocationListener.getInstance().registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				delivered.add(((MyGeoPoint) msg.obj).getLatitudeE6());
			}
		});
		long t = 1000000L;
		String gps = LocationManager.GPS_PROVIDER;
		fix(app, gps, 31.01, 121.0, t, 50f); // the first fix
		fix(app, gps, 31.02, 121.0, t + 10000, 100f); // newer, a little less accurate, same provider
		fix(app, gps, 31.03, 121.0, t + 20000, 400f); // newer but 300 m less accurate
		// After three gps fixes the third one is current, even though the final list shows it was
		// never handed to the handler.
		assertEquals(31030000, MyLocationListener.getCurrent().getLatitudeE6().intValue());
		fix(app, gps, 31.04, 121.0, t - 21000, 5f); // more accurate but 31 s older
		fix(app, gps, 31.05, 121.0, t + 5000, 20f); // 5 s older but more accurate
		fix(app, LocationManager.NETWORK_PROVIDER, 31.06, 121.0, t + 15000, 120f); // other provider
		fix(app, gps, 31.07, 121.0, t + 36000, 2000f); // 31 s newer, however inaccurate
		// Only these four fixes reach the handler, in this order. The 31.03, 31.04 and 31.06 fixes
		// are not delivered.
		assertEquals(Arrays.asList(31010000, 31020000, 31050000, 31070000), delivered);
		// one network fix is enough
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// After the network fix arrives, no listener is left on the network provider, while
		// exactly one stays on gps.
		assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(gps).size());
	}

	@Test
	public void historyItemsAreAddedUpdatedListedAndRemoved() {
		IOfflineDaoHolder dao = Plugin.getInstance();
		// The second 200003005 sight replaces b with b2. The hotel reuses a sight's key to show
		// that types are kept apart.
		for (IData d : new IData[] { data("SIGHT", "200003002", "a"), data("SIGHT", "200003005", "b"),
				data("SIGHT", "200003001", "c"), data("HOTEL", "200003002", "h"),
				data("SIGHT", "200003005", "b2") }) {
			assertEquals(true, Host.<Boolean>await(e -> dao.addItem(e, d)));
		}
		// A null key lists the whole type. The replaced row keeps its place, and the hotel row
		// with the same key is left out.
		assertEquals("200003002=a 200003005=b2 200003001=c", list(e -> dao.getData(e, data("SIGHT", null))));
		assertEquals("200003005=b2", list(e -> dao.getData(e, data("SIGHT", "200003005"))));
		// With true the order is 200003005, 200003002, 200003001. The second argument is a row
		// offset, so offsets 0 and 1 with size 2 give windows that overlap by one row.
		assertEquals("200003005=b2 200003002=a",
				list(e -> dao.getDataWithSizeOrder(e, 0, 2, data("SIGHT", ""), true)));
		assertEquals("200003002=a 200003001=c",
				list(e -> dao.getDataWithSizeOrder(e, 1, 2, data("SIGHT", ""), true)));
		// With false the order is the one of the plain listing. Offset 1 skips its first row, and
		// size 5 only caps the result.
		assertEquals("200003005=b2 200003001=c",
				list(e -> dao.getDataWithSizeOrder(e, 1, 5, data("SIGHT", null), false)));

		// Removing by key takes out only that type's row; the hotel with the same key stays.
		Host.<Boolean>await(e -> dao.removeItem(e, data("SIGHT", "200003002")));
		assertEquals("200003005=b2 200003001=c", list(e -> dao.getData(e, data("SIGHT", null))));
		assertEquals("200003002=h", list(e -> dao.getData(e, data("HOTEL", null))));
		// A null key removes every sight at once, while the hotel row is kept.
		Host.<Boolean>await(e -> dao.removeItem(e, data("SIGHT", null)));
		assertEquals("", list(e -> dao.getData(e, data("SIGHT", null))));
		assertEquals("200003002=h", list(e -> dao.getData(e, data("HOTEL", ""))));
	}

	static String list(java.util.function.Consumer<IOfflineDaoHolder.IDataEvent<List<IData>>> call) {
		StringBuilder sb = new StringBuilder();
		for (IData d : Host.<List<IData>>await(call)) {
			// Separates entries with single spaces, so an empty list gives "".
			sb.append(sb.length() == 0 ? "" : " ").append(d.getKey()).append('=').append(d.getString());
		}
		return sb.toString();
	}
}
