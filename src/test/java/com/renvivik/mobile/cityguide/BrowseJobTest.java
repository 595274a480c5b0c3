/*
 * Robolectric tests, with native graphics, of the place lists reached from the home menu and the
 * search tab: count lines, row fields, the tail row that starts MoreCity, taps that start detail
 * screens, the list/map switch and the score image rounding. The static helpers wait on the
 * current screen of the MainFrame and on the count line, and drive the pause/stop and
 * restart/resume steps by hand.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.MoreCity;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;
import com.renvivik.mobile.cityguide.ui.activity.HotelInfo;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.LineMapActivity;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiSearchMapActivy;
import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;

/**
 * Job 4, browsing a list: the home menu rows and the search tab open the list of places; its count
 * line, rows, tail row, list/map switch and taps. The helpers here serve the other job tests of
 * the search screens too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void sightRowListsRankedSightsAndTapsOpenDetailsOrMoreCities() {
		MainFrame frame = launch();
		SearchList list = openRow(frame, SIGHTS);
		// The sight list holds five rows and the count line names that number.
		assertEquals("上海排名前5个景点", countLine(list));
		ListView lv = list(list);
		assertEquals(Arrays.asList("外滩", "豫园", "东方明珠广播电视塔", "上海博物馆", "静安寺"),
				rows(lv, R.id.hotelName));
		View first = row(lv, 0);
		// Rank, comment count and city total of the top row, joined with spaces; its score shows
		// as score_45.
		assertEquals("第1名 4条点评 5个上海景点", text(first, R.id.rank) + " " + text(first, R.id.count)
				+ " " + text(first, R.id.total));
		assertEquals(R.drawable.score_45, resource(first, R.id.imageScore));
		// Position 5, right after the five sights, is the tail row, a plain TextView.
		assertEquals("下载更多城市指南", ((TextView) row(lv, 5)).getText().toString());

		tap(lv, 5);
		assertEquals(MoreCity.class.getName(), nextStarted(frame).getComponent().getClassName());
		tap(lv, 1);
		// The sight screen may start after the tap returns, so the test idles until a started
		// intent is queued before reading it.
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(SightInfo.class.getName(), nextStarted(frame).getComponent().getClassName());
		// The tapped place is left in TempContent.resource; row 1 is 豫园, the second sight.
		assertEquals("豫园", TempContent.resource.getName());
	}

	@Test
	public void hotelRestaurantAndLineRowsShowTheirOwnFields() {
		MainFrame frame = launch();
		SearchList hotels = openRow(frame, HOTELS);
		assertEquals("上海排名前5家酒店", countLine(hotels));
		View top = row(list(hotels), 0);
		// The price view and its suffix view are joined with no space, giving ¥1280起.
		assertEquals("外滩江景大酒店 ¥1280起 第1名 6条点评 5家上海酒店", text(top, R.id.hotelName) + " "
				+ text(top, R.id.textMinPrice) + text(top, R.id.textFrom) + " " + text(top, R.id.rank)
				+ " " + text(top, R.id.count) + " " + text(top, R.id.total));
		View fake = row(list(hotels), 4);
		assertEquals("虹桥商旅酒店", text(fake, R.id.hotelName));
		// Row 4, 虹桥商旅酒店, hides its price view and shows score_00.
		assertEquals(View.GONE, fake.findViewById(R.id.textMinPrice).getVisibility());
		assertEquals(R.drawable.score_00, resource(fake, R.id.imageScore));
		tap(list(hotels), 2);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(HotelInfo.class.getName(), nextStarted(frame).getComponent().getClassName());

		home(frame);
		SearchList restaurants = openRow(frame, RESTAURANTS);
		assertEquals("上海受推荐的4家餐馆", countLine(restaurants));
		View cheap = row(list(restaurants), 2);
		// For restaurants the rank and total views together carry the flavors, and the average
		// label runs straight into the price, 人均:¥60.
		assertEquals("粤海茶餐厅 菜系: 粤菜,本帮菜 人均:¥60", text(cheap, R.id.hotelName) + " "
				+ text(cheap, R.id.rank) + " " + text(cheap, R.id.total) + " "
				+ text(cheap, R.id.tvAverage) + text(cheap, R.id.textMinPrice));

		home(frame);
		SearchList lines = openRow(frame, LINES);
		assertEquals("上海2条自助游玩路线", countLine(lines));
		View line = row(list(lines), 1);
		assertEquals("浦江两岸半日游 约4小时 路线2 共2条自助游玩路线", text(line, R.id.hotelName) + " "
				+ text(line, R.id.tvTime) + " " + text(line, R.id.rank) + " " + text(line, R.id.total));
		tap(list(lines), 1);
		assertEquals(LineMapActivity.class.getName(), nextStarted(frame).getComponent().getClassName());
	}

	@Test
	public void switchShowsTheMapAndBackTheList() {
		MainFrame frame = launch();
		frame.findSearchLayout().performClick();
		SearchList list = shown(frame, SearchList.class);
		awaitCount(list);
		assertEquals("上海排名前16个地方", countLine(list));
		// One row more than the 16 places the count line names.
		assertEquals(17, list(list).getCount());
		TextView toMap = list.findViewById(R.id.btnSwitch);
		assertEquals("地图", toMap.getText().toString());

		toMap.performClick();
		PoiSearchMapActivy map = shown(frame, PoiSearchMapActivy.class);
		// The switch sets TempContent.isMap on the way to the map and clears it on the way back.
		assertTrue(TempContent.isMap);
		TextView toList = map.findViewById(R.id.btnSwitch);
		assertEquals("列表", toList.getText().toString());
		toList.performClick();
		list = shown(frame, SearchList.class);
		assertFalse(TempContent.isMap);
		// The list screen shown after switching back gets its own wait for the count line.
		awaitCount(list);
		assertEquals("上海排名前16个地方", countLine(list));
	}

	@Test
	public void scoreImageIsTheNearestHalfStep() {
		// Each score maps to the image value at the same index, for example 4.8 to 5, 4.7 and 4.3
		// to 4.5, 4.1 to 4, 0.4 to 0.5 and 0.2 to 0.
		float[] scores = { 5F, 4.8F, 4.7F, 4.6F, 4.3F, 4.1F, 3.8F, 3.6F, 3.4F, 3.1F, 2.9F, 2.6F,
				2.4F, 2.1F, 1.8F, 1.7F, 1.4F, 1.1F, 0.9F, 0.6F, 0.4F, 0.2F, 0F };
		float[] images = { 5F, 5F, 4.5F, 4.5F, 4.5F, 4F, 4F, 3.5F, 3.5F, 3F, 3F, 2.5F, 2.5F, 2F,
				2F, 1.5F, 1.5F, 1F, 1F, 0.5F, 0.5F, 0F, 0F };
		for (int i = 0; i < scores.length; i++) {
			float image = ItemHolder.getImageScore(scores[i]);
			// Compared with zero delta, and every resulting value must have an entry in scoreMap.
			assertEquals("score " + scores[i], images[i], image, 0F);
			assertNotNull(ItemHolder.scoreMap.get(image));
		}
	}

	// ---- helpers shared by the job tests of the search screens ----

	static <T extends Activity> T shown(MainFrame frame, Class<T> clazz) {
		// Waits until the MainFrame's current screen is of the wanted class, then casts it.
		Host.idleUntil(() -> clazz.isInstance(current(frame)));
		return clazz.cast(current(frame));
	}

	static void home(MainFrame frame) {
		frame.findMainLayout().performClick();
		// The home screen counts as shown once text_list can be found in the current screen.
		Host.idleUntil(() -> current(frame).findViewById(R.id.text_list) != null);
	}

	/** Taps a row of the home screen's discover menu and waits for the list it opens. */
	static SearchList openRow(MainFrame frame, int row) {
		openFromHome(frame, row);
		SearchList list = shown(frame, SearchList.class);
		awaitCount(list);
		return list;
	}

	static void awaitCount(Activity list) {
		LinearLayout count = list.findViewById(R.id.listCount);
		// The count line is ready once listCount has a child view.
		Host.idleUntil(() -> count.getChildCount() > 0);
	}

	/** Runs what makes the list screen search again and waits for its new count line. */
	static void refreshed(Activity list, Runnable action) {
		LinearLayout count = list.findViewById(R.id.listCount);
		// The old first child is compared by identity, so a rebuilt line counts as new even with
		// the same text.
		View before = count.getChildAt(0);
		action.run();
		Host.idleUntil(() -> count.getChildAt(0) != before);
	}

	/** The count line, with the line of filter conditions after a slash when there is one. */
	static String countLine(Activity list) {
		View count = list.findViewById(R.id.listCount);
		TextView plain = count.findViewById(R.id.resultCount);
		// The resultCount view is present only in the line without filters; otherwise the two text
		// views are read.
		if (plain != null) {
			return plain.getText().toString();
		}
		return text(count, R.id.tvResultCount) + "/" + text(count, R.id.tvConditionInfo);
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.data_list);
	}

	/** The system's part while another screen covers this one: it pauses and stops. */
	static void cover(Activity a) {
		Instrumentation in = new Instrumentation();
		// Pause before stop, the order the platform uses when a screen is covered.
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
	}

	/** The system's part when the covering screen has closed: this one comes back. */
	static void uncover(Activity a) {
		Instrumentation in = new Instrumentation();
		// Restart, start, resume, the order for a stopped screen coming back.
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
	}
}
