/*
 * Drives the place-select screen from the filter screen's location row, using the launch, open,
 * cover, tap, done and row-reading helpers that are statically imported from the other job tests
 * and Host. The order is always openFilter, then openPlaces, then a tap on a place row, then
 * uncover on the filter screen, then done. The chosen point and the active filters live in
 * TempContent's statics, which is where the asserts read them. A keyword choice sets selectPoint.
 * A current-position choice sets only the CURRENT filter, and only once a location fix exists.
 * Whole city clears the filter, so the list goes back to the city's top places.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.BrowseJobTest.*;
import static com.renvivik.mobile.cityguide.Host.*;
import static com.renvivik.mobile.cityguide.FilterJobTest.*;
import static org.junit.Assert.*;

import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.FilterCondition;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.PlaceSelect;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.adapter.FilterListViewAdapter;

/**
 * Job 7, place select: the filter screen's location row opens it; the whole city, the current
 * position (only with a location fix) or a place found by keyword, whose box then limits the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceSelectJobTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh install, so TempContent holds no place chosen by an
		// earlier test.
		Host.freshInstall();
	}

	@Test
	public void placeFoundByKeywordLimitsTheListToItsBox() {
		MainFrame frame = launch();
		SearchList list = openRow(frame, HOTELS);
		FilterCondition filter = openFilter(frame, list);
		PlaceSelect select = openPlaces(filter);
		((EditText) select.findViewById(R.id.etPoiKey)).setText("园");
		Host.idleUntil(() -> list(select).getAdapter() instanceof FilterListViewAdapter);
		assertEquals(Arrays.asList("人民广场到豫园一日游", "豫园", "豫园便捷旅馆"),
				rows(list(select), R.id.typeName));

		// Row 1 is 豫园, the second of the three results.
		tap(list(select), 1);
		assertTrue(select.isFinishing());
		assertEquals("豫园", TempContent.selectPoint.getName());
		// Reverses the cover made in openPlaces before the filter screen's text is read.
		uncover(filter);
		assertEquals("豫园附近2公里内的", text(filter, R.id.tvLocationContent));
		done(frame, filter, list);
		// Three hotels lie inside the box around 豫园.
		assertEquals("豫园附近2公里内的3家酒店", countLine(list));
		assertEquals(Arrays.asList("外滩江景大酒店", "人民广场云庭酒店", "豫园便捷旅馆"),
				rows(list(list), R.id.hotelName));
	}

	@Test
	public void currentPositionNeedsAFixAndWholeCityClearsIt() {
		MainFrame frame = launch();
		SearchList list = KeywordSearchJobTest.searchTab(frame);
		FilterCondition filter = openFilter(frame, list);
		assertEquals("全上海", text(filter, R.id.tvLocationContent));
		PlaceSelect select = openPlaces(filter);
		assertEquals("[全上海 ✓, 当前位置]", points(select));

		// The row is found by its name, so the tap does not depend on the order of the points.
		tap(list(select), rows(list(select), R.id.pointName).indexOf("当前位置"));
		assertEquals("暂时无法定位", ShadowToast.getTextOfLatestToast());
		// With no fix the screen stays open and no filter is set, so only the toast tells the user
		// what happened.
		assertFalse(select.isFinishing());
		assertTrue(TempContent.noFilter());

		// A gps fix stamped with the current time, which the listener takes as the current
		// position.
		fix(welcome, LocationManager.GPS_PROVIDER, 31.233, 121.485, System.currentTimeMillis(), 10f);
		tap(list(select), rows(list(select), R.id.pointName).indexOf("当前位置"));
		assertTrue(select.isFinishing());
		assertEquals(EnumSet.of(EntityType.CURRENT), TempContent.getFilters().keySet());
		uncover(filter);
		assertEquals("当前位置附近2公里内的", text(filter, R.id.tvLocationContent));
		done(frame, filter, list);
		// the box holds 12 places; the Riverside Bistro in it lies 2.1 km away
		assertEquals("当前位置附近2公里内的11个地方", countLine(list));
		assertFalse(rows(list(list), R.id.hotelName).contains("江畔西餐厅"));

		filter = openFilter(frame, list);
		select = openPlaces(filter);
		// Reopening the screen ticks the point chosen last time.
		assertEquals("[全上海, 当前位置 ✓]", points(select));
		tap(list(select), rows(list(select), R.id.pointName).indexOf("全上海"));
		assertTrue(select.isFinishing());
		uncover(filter);
		assertEquals("全上海", text(filter, R.id.tvLocationContent));
		done(frame, filter, list);
		// Choosing the whole city clears the position filter, and the list goes back to the city's
		// top 16.
		assertEquals("上海排名前16个地方", countLine(list));
	}

	static PlaceSelect openPlaces(FilterCondition filter) {
		// The filter screen has to be covered before the next started activity is opened from it,
		// just as the system pauses a screen that another one covers.
		filter.findViewById(R.id.locationLayout).performClick();
		cover(filter);
		return (PlaceSelect) Host.openNext(filter);
	}

	/** The default points in their order, the chosen one ticked. */
	static String points(PlaceSelect select) {
		ListView lv = list(select);
		StringBuilder sb = new StringBuilder();
		// A row counts as ticked when its ivDone view is visible. Rows are joined with ", " inside
		// brackets.
		for (int i = 0; i < lv.getCount(); i++) {
			View row = row(lv, i);
			sb.append(i == 0 ? "" : ", ").append(text(row, R.id.pointName)).append(
					row.findViewById(R.id.ivDone).getVisibility() == View.VISIBLE ? " ✓" : "");
		}
		return "[" + sb + "]";
	}
}
