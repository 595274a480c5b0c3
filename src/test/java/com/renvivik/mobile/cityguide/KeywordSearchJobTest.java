/*
 * Drives keyword search through the running app under Robolectric. Each test launches the main
 * frame, types into a screen's search field with typed and checks the rows on KeyResultList.
 * Depending on the test, it then searches again, taps into details or a filtered list, or checks
 * the no-result and blank-keyword cases. The package-visible helpers searchTab, typed and
 * searchAgain combine Host's launch, shown and idleUntil, so assertions run only after the
 * asynchronous results reach the screen. typed waits on the first child of layoutNone, which is
 * either a ListView whose adapter must be set, or something else when nothing matched.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.BrowseJobTest.*;
import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.KeyResultList;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;

/**
 * Job 5, keyword search: typing in the list screen's search field opens the keyword results
 * (places and type entries by name or English name); a type entry filters the list, a place
 * opens its details, an empty keyword goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeywordSearchJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void keywordFindsPlacesAndTypesByNameOrEnglishName() {
		MainFrame frame = launch();
		// The keyword 园 matches the type 园林 as well as places whose names contain it, and the
		// expected order puts the type entry before the places.
		KeyResultList found = typed(frame, searchTab(frame), "园");
		assertEquals("园", text(found, R.id.keyworldEt));
		assertEquals(Arrays.asList("园林", "人民广场到豫园一日游", "豫园", "豫园便捷旅馆"),
				rows(list(found), R.id.typeName));

		// With the English keyword garden, 豫园便捷旅馆 drops out of the expected rows. searchAgain
		// waits for a new first child rather than for an adapter, because the screen is already
		// showing results.
		searchAgain(found, "garden");
		assertEquals(Arrays.asList("园林", "人民广场到豫园一日游", "豫园"), rows(list(found), R.id.typeName));
		// Row 2 of the new list is 豫园. Its tap starts SightInfo, and the place is read from
		// TempContent.sourceIndex only after that start has been seen.
		tap(list(found), 2);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(SightInfo.class.getName(), nextStarted(frame).getComponent().getClassName());
		assertEquals("豫园", TempContent.sourceIndex.getName());
	}

	@Test
	public void typeEntryFiltersTheList() {
		MainFrame frame = launch();
		// Here the search field belongs to the sights list opened from the home menu, not to the
		// search tab.
		KeyResultList found = typed(frame, openRow(frame, SIGHTS), "历史");
		assertEquals(Arrays.asList("历史古迹"), rows(list(found), R.id.typeName));

		// Tapping the type entry goes back to SearchList with that type as a filter, so the count
		// line names the filter and four sights remain.
		tap(list(found), 0);
		SearchList list = shown(frame, SearchList.class);
		awaitCount(list);
		assertEquals("上海4个景点/筛选条件：历史古迹 ", countLine(list));
		assertEquals(Arrays.asList("外滩", "豫园", "上海博物馆", "静安寺"), rows(list(list), R.id.hotelName));
	}

	@Test
	public void unknownKeywordShowsNoResultAndEmptyKeywordGoesBack() {
		MainFrame frame = launch();
		KeyResultList found = typed(frame, searchTab(frame), "故宫");
		// With no match, layoutNone holds no ListView, so list returns null and the container
		// shows only the no-result text.
		assertNull(list(found));
		assertEquals("没有找到符合条件的结果",
				Host.describe(found.findViewById(R.id.layoutNone)).trim());

		((EditText) found.findViewById(R.id.keyworldEt)).setText("  ");
		// The spaces set just above count as an empty keyword, so the screen falls back to
		// SearchList with its default top-16 count line.
		SearchList list = shown(frame, SearchList.class);
		awaitCount(list);
		assertEquals("上海排名前16个地方", countLine(list));
	}

	/**
	 * Clicks the frame's search tab and returns the SearchList once its count line has loaded, so
	 * a caller can type into its field straight away.
	 */
	static SearchList searchTab(MainFrame frame) {
		frame.findSearchLayout().performClick();
		SearchList list = shown(frame, SearchList.class);
		awaitCount(list);
		return list;
	}

	/** Types the keyword in the screen's search field and waits for the keyword results. */
	static KeyResultList typed(MainFrame frame, Activity from, String key) {
		((EditText) from.findViewById(R.id.keyworldEt)).setText(key);
		// The text change is what brings up the results, so the KeyResultList is looked up through
		// the frame only after setText.
		KeyResultList found = shown(frame, KeyResultList.class);
		LinearLayout none = found.findViewById(R.id.layoutNone);
		// The wait ends when the first child of layoutNone is not a ListView (no results) or the
		// ListView has an adapter. Ending earlier would let list() read a view that is still
		// empty.
		Host.idleUntil(() -> !(none.getChildAt(0) instanceof ListView)
				|| ((ListView) none.getChildAt(0)).getAdapter() != null);
		return found;
	}

	/**
	 * Changes the keyword on a results screen that is already open. The wait compares the identity
	 * of the first child of layoutNone, so it relies on each search putting in a new child rather
	 * than refilling the old one.
	 */
	static void searchAgain(KeyResultList found, String key) {
		LinearLayout none = found.findViewById(R.id.layoutNone);
		// Captured before typing so the wait below can tell the new results from the old.
		View before = none.getChildAt(0);
		((EditText) found.findViewById(R.id.keyworldEt)).setText(key);
		Host.idleUntil(() -> none.getChildAt(0) != before);
	}
}
