/*
 * Drives the filter screen reached from the list screens through three flows. The hotel flow
 * covers the price, category and facility dialogs with their counts. The restaurant flow shows
 * flavour and price kept by Done and dropped by Back. The search-tab flow shows that only the
 * chosen tab's filters survive. openFilter and done bracket every use of the filter screen, and
 * results are checked both in TempContent's filters and in the refreshed list rows and count line.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.BrowseJobTest.*;
import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvivik.mobile.cityguide.dao.Dao;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.FilterCondition;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;

/**
 * Job 6, filters: the list screen's filter button opens the tabs; the price, type and facility
 * dialogs (with counts), the theme list; Done keeps the chosen tab's filters and the list shows
 * them, Back drops them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void hotelPriceRangesAndFacilityFilterTheHotels() {
		MainFrame frame = launch();
		SearchList list = openRow(frame, HOTELS);
		FilterCondition filter = openFilter(frame, list);
		assertEquals("酒店筛选 全上海", text(filter, R.id.textViewFilter) + " "
				+ text(filter, R.id.tvLocationContent));

		Dialog price = openDialog(filter, R.id.priceLayout);
		assertEquals("酒店价格 [300元以下, 300-500元, 500-800元, 800-1200元, 1200元以上]", items(price));
		// Rows 0 and 3 are two separate ranges, which the content line joins with a comma.
		tap(itemList(price), 0);
		tap(itemList(price), 3);
		price.findViewById(R.id.btnOK).performClick();
		Host.idleFor(10);
		assertEquals("300元以下,800-1200元", text(filter, R.id.tvPriceContent));

		Dialog category = openDialog(filter, R.id.typeLayout);
		assertEquals("酒店类别 [豪华型(1), 高档型(1), 舒适型(1), 经济型(2)]", items(category));
		tap(itemList(category), 0);
		// Cancel throws away the tapped category and leaves 不限, the unset text.
		category.findViewById(R.id.buttonCancel).performClick();
		Host.idleFor(10);
		assertEquals("不限", text(filter, R.id.tvTypeContent));
		// OK keeps the choice; Back then drops it as Cancel does
		category = openDialog(filter, R.id.typeLayout);
		tap(itemList(category), 0);
		category.findViewById(R.id.btnOK).performClick();
		Host.idleFor(10);
		assertEquals("豪华型", text(filter, R.id.tvTypeContent));
		// Back on a reopened dialog clears even the category that OK had kept.
		openDialog(filter, R.id.typeLayout).onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idleFor(10);
		assertEquals("不限", text(filter, R.id.tvTypeContent));

		Dialog facility = openDialog(filter, R.id.facLayout);
		assertEquals("酒店设施 [免费高速上网(3), 游泳池(1), 健身中心(2), 商务中心(1), 餐厅(3), 免费停车(1), "
				+ "会议室(2), Wifi(3), SPA(1), 免费早餐(2)]", items(facility));
		tap(itemList(facility), 0);
		facility.findViewById(R.id.btnOK).performClick();
		Host.idleFor(10);
		assertEquals("免费高速上网", text(filter, R.id.tvFacContent));

		// Done keeps only price and facility, since Back dropped the category; two hotels pass
		// both.
		done(frame, filter, list);
		assertEquals(EnumSet.of(EntityType.HOTEL_PRICE, EntityType.FACILITY),
				new HashSet<EntityType>(TempContent.getFilters().keySet()));
		assertEquals(Arrays.asList("人民广场云庭酒店", "豫园便捷旅馆"), rows(list(list), R.id.hotelName));
		String line = countLine(list);
		// The order of types in the filter map is not fixed, so the count line is accepted in
		// either order.
		assertTrue(line, line.equals("上海2家酒店/筛选条件：300元以下,800-1200元,免费高速上网 ")
				|| line.equals("上海2家酒店/筛选条件：免费高速上网,300元以下,800-1200元 "));
	}

	@Test
	public void restaurantFlavourAndPriceKeptByDoneDroppedByBack() {
		MainFrame frame = launch();
		SearchList list = openRow(frame, RESTAURANTS);
		FilterCondition filter = openFilter(frame, list);
		assertEquals("餐馆筛选", text(filter, R.id.textViewFilter));
		Dialog flavour = openDialog(filter, R.id.flavorLayout);
		assertEquals("餐厅风味 [本帮菜(2), 川菜(1), 粤菜(1), 西餐(1)]", items(flavour));
		tap(itemList(flavour), 3);
		flavour.findViewById(R.id.btnOK).performClick();
		Dialog price = openDialog(filter, R.id.priceLayout);
		assertEquals("餐馆价格 [50元以下, 50-100元, 100-200元, 200-300元, 300元以上]", items(price));
		tap(itemList(price), 1);
		price.findViewById(R.id.btnOK).performClick();
		Host.idleFor(10);
		assertEquals("50-100元 西餐", text(filter, R.id.tvPriceContent) + " "
				+ text(filter, R.id.tvFlavorContent));

		done(frame, filter, list);
		// No restaurant matches both 西餐 and 50-100元, so the list helper gives null and the none
		// layout shows.
		assertNull(list(list));
		assertEquals("没有找到符合条件的结果", Host.describe(list.findViewById(R.id.layoutNone)).trim());
		String line = countLine(list);
		assertTrue(line, line.equals("上海0家餐馆/筛选条件：50-100元,西餐 ")
				|| line.equals("上海0家餐馆/筛选条件：西餐,50-100元 "));

		// Reopening shows the kept choices. Back from the screen itself then clears every filter,
		// and all 4 recommended restaurants return.
		filter = openFilter(frame, list);
		assertEquals("50-100元 西餐", text(filter, R.id.tvPriceContent) + " "
				+ text(filter, R.id.tvFlavorContent));
		filter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(filter.isFinishing());
		refreshed(list, () -> uncover(frame));
		assertTrue(TempContent.noFilter());
		assertEquals("上海受推荐的4家餐馆", countLine(list));
		assertEquals(4, rows(list(list), R.id.hotelName).size());
	}

	@Test
	public void doneKeepsOnlyTheChosenTabsFilters() {
		MainFrame frame = launch();
		SearchList list = KeywordSearchJobTest.searchTab(frame);
		FilterCondition filter = openFilter(frame, list);
		assertEquals("全部筛选", text(filter, R.id.textViewFilter));
		// The search tab's filter screen starts with no tab chosen and no content rows.
		assertEquals(0, filter.getContentLayout().getChildCount());

		filter.getHotelLayout().performClick();
		Dialog facility = openDialog(filter, R.id.facLayout);
		// Row 8 is SPA in the facility order the hotel test lists. It is chosen on the hotel tab
		// before the sight tab is picked, so Done later drops it.
		tap(itemList(facility), 8);
		facility.findViewById(R.id.btnOK).performClick();
		filter.getSightLayout().performClick();
		assertEquals("景点筛选", text(filter, R.id.textViewFilter));
		ListView themes = filter.findViewById(R.id.contentlist);
		Host.idleUntil(() -> themes.getAdapter() != null);
		assertEquals(Arrays.asList("历史古迹(4)", "城市风光(2)", "园林(1)", "博物馆(1)"),
				rows(themes, R.id.itemName));
		// Rows 2 and 3 are tapped. The all row then removes the theme filter and marks itself
		// chosen, and tapping row 2 again takes that mark away.
		tap(themes, 2);
		tap(themes, 3);
		View all = filter.findViewById(R.id.allLayout);
		all.performClick();
		assertNull(TempContent.getFilters().get(EntityType.THEME));
		assertEquals(View.VISIBLE, all.findViewById(R.id.imageViewChosen).getVisibility());
		tap(themes, 2);
		Host.idleFor(10);
		assertEquals(View.INVISIBLE, all.findViewById(R.id.imageViewChosen).getVisibility());

		done(frame, filter, list);
		// Only THEME survives Done, holding just row 2 (园林). The hotel-tab facility is gone, and
		// row 3 was cleared by the all row.
		assertEquals(EnumSet.of(EntityType.THEME), TempContent.getFilters().keySet());
		assertEquals("上海1个景点/筛选条件：园林 ", countLine(list));
		assertEquals(Arrays.asList("豫园"), rows(list(list), R.id.hotelName));

		// "all" tapped before the theme list has come (the database is held meanwhile)
		synchronized (Dao.class) {
			// The reopened screen returns to the sight tab chosen last time.
			filter = openFilter(frame, list);
			assertEquals("景点筛选", text(filter, R.id.textViewFilter));
			filter.findViewById(R.id.allLayout).performClick();
		}
		// Clicking the all row with no theme list shown still leaves no theme filter.
		assertNull(TempContent.getFilters().get(EntityType.THEME));
		// A second click on the chosen line tab deselects it, back to 全部筛选; a third click selects
		// it again, with no content rows.
		filter.getLineLayout().performClick();
		filter.getLineLayout().performClick();
		assertEquals("全部筛选", text(filter, R.id.textViewFilter));
		filter.getLineLayout().performClick();
		assertEquals("线路筛选", text(filter, R.id.textViewFilter));
		assertEquals(0, filter.getContentLayout().getChildCount());
		done(frame, filter, list);
		// The line tab adds no filter, so Done leaves none and the 2 routes are listed.
		assertTrue(TempContent.noFilter());
		assertEquals("上海2条自助游玩路线", countLine(list));
	}

	/**
	 * The filter screen is started from the list, so the next started activity is taken from the
	 * list, not from the frame.
	 */
	static FilterCondition openFilter(MainFrame frame, Activity list) {
		list.findViewById(R.id.btnFilter).performClick();
		cover(frame);
		return (FilterCondition) Host.openNext(list);
	}

	/**
	 * Every Done must finish the filter screen; the list is then checked through refreshed() with
	 * uncover(frame).
	 */
	static void done(MainFrame frame, FilterCondition filter, Activity list) {
		filter.findViewById(R.id.buttonDone).performClick();
		assertTrue(filter.isFinishing());
		refreshed(list, () -> uncover(frame));
	}

	/** Taps a row of the filter screen and returns the dialog it shows, its list filled. */
	static Dialog openDialog(FilterCondition filter, int rowId) {
		filter.findViewById(rowId).performClick();
		Dialog dialog = Host.latestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's rows fill in after it shows, so the wait is on the list's adapter.
		Host.idleUntil(() -> itemList(dialog).getAdapter() != null);
		return dialog;
	}

	static ListView itemList(Dialog dialog) {
		return dialog.findViewById(R.id.type_list);
	}

	/** The dialog's title and its items. */
	static String items(Dialog dialog) {
		// Gives the title and then the bracketed row names, for example 酒店价格 and its five ranges.
		return ((TextView) dialog.findViewById(R.id.infoName)).getText() + " "
				+ rows(itemList(dialog), R.id.itemName);
	}
}
