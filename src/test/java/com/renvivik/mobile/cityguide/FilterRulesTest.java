/*
 * Checks the query rules under the search screens directly, without opening those screens. It
 * covers how filter maps combine in DAO lookups, and how TempContent stores, orders, clears and
 * names its filters and location box. It also covers how SQLiteCountHelper counts type entries
 * from the database TempContent names. Filters are built from real type entries fetched through
 * Plugin, and Host's found() and names() turn results into place names for comparison. Each test
 * starts from a fresh install with the app launched.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.MyGeoPoint;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FavOrHisType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.help.SQLiteCountHelper;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

/**
 * The rules the search screens rest on: how the DAO combines the filters (Plugin.getInstance()),
 * how TempContent keeps, clears and names them, FilterInfoUtil's terms and the type counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterRulesTest {

	/**
	 * Given in millionths of a degree, as the box test bears out: 31233000 is latitude 31.233.
	 */
	static final MyGeoPoint PEOPLES_SQUARE = new MyGeoPoint(31233000, 121485000);

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		Host.launch();
	}

	@Test
	public void valuesOfATypeFormOneClauseAndTypesAreAnded() {
		List<String> all = found(EntityType.ALL, new HashMap<EntityType, Map<String, FilterInfo>>(), "order");
		// With no filter there are sixteen places, and type entries such as 园林 are not among them.
		assertEquals(16, all.size());
		assertFalse(all.contains("园林"));

		Map<EntityType, Map<String, FilterInfo>> filters = new LinkedHashMap<EntityType, Map<String, FilterInfo>>();
		// Two category values widen the match: 豪华型 (1) plus 经济型 (2) gives three hotels.
		filters.put(EntityType.CATEGORY, values(type(EntityType.CATEGORY, "豪华型"), type(EntityType.CATEGORY, "经济型")));
		assertEquals(Arrays.asList("外滩江景大酒店", "豫园便捷旅馆", "虹桥商旅酒店"), found(EntityType.HOTEL, filters, "order"));
		filters.clear();
		// Two facility values narrow it instead, to one hotel, fewer than Wifi's 3 or 免费早餐's 2
		// alone.
		filters.put(EntityType.FACILITY, values(type(EntityType.FACILITY, "Wifi"), type(EntityType.FACILITY, "免费早餐")));
		assertEquals(Arrays.asList("静安悦居酒店"), found(EntityType.HOTEL, filters, "order"));

		// two flavours OR'ed, and a 50-100 price range, in either order of the types
		Map<String, FilterInfo> flavours = values(type(EntityType.FLAVOR, "本帮菜"), type(EntityType.FLAVOR, "西餐"));
		// getMerchantMaxPrice(50) gives the lower bound and getMerchantMinPrice(100) the upper,
		// both flagged OR, forming the 50-100 range.
		Map<String, FilterInfo> price = values(range(FilterInfoUtil.getMerchantMaxPrice("50"), true),
				range(FilterInfoUtil.getMerchantMinPrice("100"), true));
		filters.clear();
		filters.put(EntityType.FLAVOR, flavours);
		filters.put(EntityType.MERCHANT_PRICE, price);
		assertEquals(Arrays.asList("老弄堂本帮菜馆", "粤海茶餐厅"), found(EntityType.MERCHANT, filters, "order"));
		// Removing and putting again moves FLAVOR after the price in the LinkedHashMap; the same
		// two restaurants show that the order of types does not change the result.
		filters.remove(EntityType.FLAVOR);
		filters.put(EntityType.FLAVOR, flavours);
		assertEquals(Arrays.asList("老弄堂本帮菜馆", "粤海茶餐厅"), found(EntityType.MERCHANT, filters, "order"));
	}

	@Test
	public void aLaterPriceRangeStartsWithOrWhereIsOrIsUnset() {
		FilterInfo upTo50 = range(FilterInfoUtil.getMerchantMinPrice("50"), true);
		FilterInfo from200 = range(FilterInfoUtil.getMerchantMaxPrice("200"), null);
		FilterInfo upTo300 = range(FilterInfoUtil.getMerchantMinPrice("300"), true);
		// The keys keep insertion order: le 50, ge 200, le 300.
		TempContent.putPriceFilterByType(EntityType.MERCHANT_PRICE, upTo50);
		TempContent.putPriceFilterByType(EntityType.MERCHANT_PRICE, from200);
		TempContent.putPriceFilterByType(EntityType.MERCHANT_PRICE, upTo300);
		assertEquals(Arrays.asList("price le 50", "price ge 200", "price le 300"),
				new ArrayList<String>(TempContent.getFilters().get(EntityType.MERCHANT_PRICE).keySet()));
		// With the middle bound's OR flag unset, one restaurant matches. Setting it to true on the
		// stored object leaves none, so the flag decides how that bound joins the clause.
		assertEquals(Arrays.asList("江畔西餐厅"), found(EntityType.MERCHANT, TempContent.getFilters(), "order"));
		from200.setIsOr(true);
		assertEquals(Collections.emptyList(), found(EntityType.MERCHANT, TempContent.getFilters(), "order"));
	}

	@Test
	public void boxViewTimeOrderAndKeywordRules() {
		// The box spans 0.025 degrees each way: 31.233 gives 31.208 to 31.258, and 121.485 gives
		// 121.46 to 121.51. The keys are sorted because their order is not asserted.
		TempContent.buildLonLatFilter(PEOPLES_SQUARE, false);
		assertEquals(Arrays.asList("gLat ge 31.208", "gLat le 31.258", "gLon ge 121.46", "gLon le 121.51"),
				sorted(TempContent.getFilters().get(EntityType.LOCATION).keySet()));
		assertEquals(Arrays.asList("外滩", "豫园", "东方明珠广播电视塔", "上海博物馆"),
				found(EntityType.SIGHT, TempContent.getFilters(), "order"));

		List<SourceIndex> sights = await(e -> Plugin.getInstance().getResourceByType(e, EntityType.SIGHT));
		// The second sight is viewed 60000 ms after the first, so viewTime order lists it first.
		visit(sights.get(0), 1000000000000L);
		visit(sights.get(1), 1000000060000L);
		assertEquals(Arrays.asList("豫园", "外滩"), found(EntityType.ALL,
				FilterInfoUtil.getViewedOrSavedFilters(FavOrHisType.HIS, EntityType.ALL), "viewTime"));

		// The keyword matches a type entry, a line and a sight; the four-argument call with false
		// leaves the type entry out.
		assertEquals(Arrays.asList("园林", "人民广场到豫园一日游", "豫园"),
				names(await(e -> Plugin.getInstance().getResourceByKeyWorld(e, "GARDEN", 200L))));
		assertEquals(Arrays.asList("人民广场到豫园一日游", "豫园"),
				names(await(e -> Plugin.getInstance().getResourceByKeyWorld(e, "GARDEN", 200L, false))));
	}

	@Test
	public void clearingKeepsTheLocationUntilItIsErased() {
		// The same theme put twice stays one key, since entries are keyed by their filter text.
		TempContent.putFilterInfo(EntityType.THEME, type(EntityType.THEME, "园林"));
		TempContent.putFilterInfo(EntityType.THEME, type(EntityType.THEME, "园林"));
		TempContent.putFilterInfo(EntityType.FACILITY, type(EntityType.FACILITY, "SPA"));
		TempContent.putPriceFilterByType(EntityType.HOTEL_PRICE, FilterInfoUtil.getMinPrice("300"));
		TempContent.buildLonLatFilter(PEOPLES_SQUARE, false);
		assertEquals(Arrays.asList("typeNames like %园林%"),
				new ArrayList<String>(TempContent.getFilters().get(EntityType.THEME).keySet()));
		assertEquals(Arrays.asList("facilities like %SPA%"),
				new ArrayList<String>(TempContent.getFilters().get(EntityType.FACILITY).keySet()));

		// Clearing all but FACILITY still keeps LOCATION, and a full clear keeps it too.
		TempContent.removeAllFiltersExceptType(Arrays.asList(EntityType.FACILITY));
		assertEquals(EnumSet.of(EntityType.FACILITY, EntityType.LOCATION), TempContent.getFilters().keySet());
		TempContent.removeAllFilters();
		assertEquals(EnumSet.of(EntityType.LOCATION), TempContent.getFilters().keySet());
		// Building with true replaces the map box with CURRENT, which also survives a full clear;
		// only earseLocationFilter empties the filters.
		TempContent.buildLonLatFilter(PEOPLES_SQUARE, true);
		assertEquals(EnumSet.of(EntityType.CURRENT), TempContent.getFilters().keySet());
		TempContent.removeAllFilters();
		assertTrue(TempContent.isCurrent());
		TempContent.earseLocationFilter();
		assertTrue(TempContent.noFilter());
	}

	@Test
	public void filterTextAndPlaceNames() {
		// With no filters the text is null, and the point map holds only the two fixed places.
		assertNull(TempContent.getFilterStringByType());
		assertEquals("{全上海=true, 当前位置=false}", sortedMap(TempContent.getPointMap()));

		// The price text comes from TempContent.hotelPrice, filled by hand here, while the
		// facility texts come from their filters.
		TempContent.hotelPrice.add("300元以下");
		TempContent.putPriceFilterByType(EntityType.HOTEL_PRICE, FilterInfoUtil.getMinPrice("300"));
		TempContent.putFilterInfo(EntityType.FACILITY, type(EntityType.FACILITY, "Wifi"));
		TempContent.putFilterInfo(EntityType.FACILITY, type(EntityType.FACILITY, "SPA"));
		TempContent.buildLonLatFilter(PEOPLES_SQUARE, false);
		// Split and sorted, because the order of types in the text is not fixed.
		assertEquals(Arrays.asList("300元以下", "SPA", "Wifi"),
				sorted(Arrays.asList(TempContent.getFilterStringByType().split(","))));
		assertEquals("地图所选区域", TempContent.getLocationName(EntityType.LOCATION));
		// A box location adds the map-area entry and marks it as the chosen one.
		assertEquals("{全上海=false, 地图所选区域=true, 当前位置=false}", sortedMap(TempContent.getPointMap()));
		// Only location types have a name; FACILITY gives null.
		assertNull(TempContent.getLocationName(EntityType.FACILITY));

		TempContent.selectPoint = Host.<List<SourceIndex>>await(e -> Plugin.getInstance().getResourceByKeyWorld(e, "豫园", 200L, false)).get(1);
		// Building from selectPoint names the location after that place and marks it chosen in the
		// point map.
		TempContent.buildLonLatFilter(TempContent.selectPoint);
		assertEquals("豫园", TempContent.getLocationName(EntityType.LOCATION));
		assertEquals("{全上海=false, 当前位置=false, 豫园=true}", sortedMap(TempContent.getPointMap()));
		// selectPoint is cleared before the current-position box is built.
		TempContent.selectPoint = null;
		TempContent.buildLonLatFilter(PEOPLES_SQUARE, true);
		assertEquals("当前位置", TempContent.getLocationName(EntityType.CURRENT));

		Map<String, FilterInfo> none = new HashMap<String, FilterInfo>();
		// An empty or a null map yields no name.
		assertNull(FilterInfoUtil.getFilterNameByType(none));
		assertNull(FilterInfoUtil.getFilterNameByType(null));
	}

	@Test
	public void typeCountsComeFromTheDatabaseInUse() throws Exception {
		// Counts are per type name, and a type with no entries, such as lines here, gives an empty
		// map.
		assertEquals("{川菜=1, 本帮菜=2, 粤菜=1, 西餐=1}", sortedMap(SQLiteCountHelper.selectCount(EntityType.FLAVOR)));
		assertEquals("{博物馆=1, 历史古迹=4, 园林=1, 城市风光=2}", sortedMap(SQLiteCountHelper.selectCount(EntityType.THEME)));
		assertTrue(SQLiteCountHelper.selectCount(EntityType.LINE).isEmpty());

		// a newer database, as a download installs it: one Shanghai-cuisine restaurant fewer
		File newer = new File(TempContent.DB_PATH, "sh_newer.sqlite");
		// The copy sits beside the database in use under TempContent.DB_PATH, so only DB_NAME has
		// to change.
		Files.copy(new File(TempContent.getDBFullPath()).toPath(), newer.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Deleting this merchant's flavour rows drops 本帮菜 from 2 to 1 and removes 粤菜, since a
		// flavour left without entries is not listed.
		db.delete("merchantflavor", "merchant_id = ?", new String[] { "200002003" });
		db.close();
		// The helper is closed before the name switch, and the next count reflects the newer file.
		SQLiteCountHelper.close();
		TempContent.DB_NAME = newer.getName();
		assertEquals("{川菜=1, 本帮菜=1, 西餐=1}", sortedMap(SQLiteCountHelper.selectCount(EntityType.FLAVOR)));
		SQLiteCountHelper.close();
	}

	/**
	 * Marks a place viewed at the given time in milliseconds and waits for the DAO update.
	 */
	static void visit(SourceIndex place, long when) {
		place.setViewed(true);
		place.setViewTime(new Date(when));
		Host.<Integer>await(e -> Plugin.getInstance().updateObject(e, place, SourceIndex.class));
	}

	/** The filter of a type entry, as the type dialogs and the keyword results build it. */
	static FilterInfo type(EntityType type, String name) {
		// Looks the name up among the type's entries; a missing name fails the test with that
		// name.
		for (SourceIndex entry : Host.<List<SourceIndex>>await(e -> Plugin.getInstance().getResourceByType(e, type))) {
			if (entry.getName().equals(name)) {
				return FilterInfoUtil.getInstance(entry);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Sets the OR flag on the bound itself and returns the same object, so a later setIsOr call
	 * reaches every map that holds it.
	 */
	static FilterInfo range(FilterInfo bound, Boolean isOr) {
		bound.setIsOr(isOr);
		return bound;
	}

	/**
	 * Keys each filter by its text, as TempContent's keys show, and keeps the order of the
	 * arguments.
	 */
	static Map<String, FilterInfo> values(FilterInfo... infos) {
		Map<String, FilterInfo> map = new LinkedHashMap<String, FilterInfo>();
		for (FilterInfo fi : infos) {
			map.put(fi.toString(), fi);
		}
		return map;
	}

	static List<String> sorted(Collection<String> strings) {
		List<String> list = new ArrayList<String>(strings);
		Collections.sort(list);
		return list;
	}

	/**
	 * A TreeMap fixes the printed order, so the string comparison does not depend on hash order.
	 */
	static String sortedMap(Map<?, ?> map) {
		return new TreeMap<Object, Object>(map).toString();
	}
}
