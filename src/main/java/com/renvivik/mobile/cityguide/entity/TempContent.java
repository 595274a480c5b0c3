/*
 * Holds process-wide state that screens share through static fields: the current city, file paths,
 * chosen price labels, map spans and, above all, the per-type filter conditions that back-end
 * queries read. Filters are stored as a map from EntityType to an inner map keyed by each
 * FilterInfo's toString, so adding a condition with the same text replaces the old one. The
 * location builders turn a point into four gLat/gLon bounds under LOCATION or CURRENT, and
 * getPointMap and getFilterStringByType read that state back as labels for display. City data
 * comes from initCity or, failing that, from the citylist asset matched against the package name.
 */
package com.renvivik.mobile.cityguide.entity;

import android.content.Context;

import com.renvivik.mobile.cityguide.vo.City;
import com.renvivik.mobile.cityguide.vo.Comment;
import com.renvivik.mobile.cityguide.vo.Resource;
import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.MyGeoPoint;
import com.mobile.core.entity.OperatorType;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.http.HttpHelper;
import com.mobile.core.util.FileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 临时数据存储中心
 */

public class TempContent {
	public static final String App_Domain = "com.renvivik.city.download";
	public static final String DOWNLOAD_KEY = "Download";
	public static final String cityKey = "CITY";

	/**
	 * Generic key-value store behind put and get; the current City lives under cityKey.
	 */
	private static Map<String, Object> content = new HashMap<String, Object>();
	public static String DB_NAME = "";
	public static String APP_FILE = "";
	public static String DB_PATH = "";
	public static String APK_PATH = "";

	public static boolean isListNeedFresh = true;

	/**
	 * Labels of the price ranges picked for each list; getFilterStringByType shows these in place
	 * of the raw price filters, and the Position lists hold the chosen indexes alongside them.
	 */
	public static List<String> merchantPrice = new ArrayList<String>();
	public static List<String> hotelPrice = new ArrayList<String>();
	public static List<Integer> merchantPricePositionChosen = new ArrayList<Integer>();
	public static List<Integer> hotelPricePositionChosen = new ArrayList<Integer>();

	/**
	 * DB_PATH is joined to DB_NAME with nothing between them.
	 */
	public static String getDBFullPath() {
		return DB_PATH + DB_NAME;
	}

	/**
	 * 过滤条件。 key为实体类型，value为该类型的过滤map。在后台进行各类查询时，根据该对象的描述来添加相应的搜索条件。
	 */
	private static Map<EntityType, Map<String, FilterInfo>> filters = new ConcurrentHashMap<EntityType, Map<String, FilterInfo>>();

	public static boolean isMap = false;

	public static boolean isOnlineMap = false;

	public static Collection<FilterInfo> getFilterInfosByEntityType(
			EntityType entityType) {
		// Returns null rather than an empty collection when the type has no entry; otherwise it
		// returns the values view of the inner map.
		return filters.containsKey(entityType) ? filters.get(entityType)
				.values() : null;

	}

	public static SourceIndex sourceIndex = null;

	public static Resource resource = null;

	public static SourceIndex selectPoint = null;

	public static List<Comment> comments = null;

	/**
	 * Map spans are in millionths of a degree, so 50000 is 0.05 degrees; the location builders
	 * centre a box of this size on a point.
	 */
	public static Integer latSpan = 50000;
	public static Integer longSpan = 50000;

	/**
	 * Joins with commas, so [a, b] gives a,b. An empty list leaves an empty string whose
	 * substring(0, -1) throws; that is caught and null is returned.
	 */
	public static String getNames(List<String> list) {
		StringBuffer nameSB = new StringBuffer();
		for (String string : list) {
			nameSB.append(string);
			nameSB.append(",");
		}
		String string = nameSB.toString();
		String s = null;
		try {
			s = string.substring(0, string.length() - 1);
		} catch (Exception e) {

		}

		return s;
	}

	public static String getFilterStringByType() {
		StringBuffer stringFilter = new StringBuffer();
		Set<EntityType> keySet = getFilters().keySet();
		for (EntityType type : keySet) {

			// LOCATION and CURRENT entries that resolve to a point label add nothing here. Price
			// types add their chosen labels, and other types add their LIKE values through
			// getFilterNameByType.
			String locationInfo = getLocationName(type);

			if (locationInfo != null) {

			} else {
				if (type.equals(EntityType.HOTEL_PRICE)) {

					stringFilter.append(TempContent.getNames(TempContent.hotelPrice));
					stringFilter.append(",");

				} else if (type.equals(EntityType.MERCHANT_PRICE)) {

					stringFilter.append(TempContent.getNames(TempContent.merchantPrice));
					stringFilter.append(",");

				} else {

					if (FilterInfoUtil.getFilterNameByType(filters.get(type)) != null) {

						stringFilter.append(FilterInfoUtil
								.getFilterNameByType(filters.get(type)));
						stringFilter.append(",");

					}
				}

			}

		}

		String s = null;
		try {
			// Drops the trailing comma, so HOTEL_PRICE with labels a and b plus FACILITY %pool%
			// gives a,b,pool in key iteration order. When nothing was appended the substring
			// throws and null is returned.
			s = stringFilter.substring(0, stringFilter.length() - 1);

		} catch (Exception e) {

		}
		return s;

	}

	/**
	 * 
	 * 移除特定的查询条件
	 * */
	public static void removeFilterInfo(EntityType entityType,
			FilterInfo filterInfo) {
		if (filters.get(entityType) != null) {
			// Matches by toString, so any FilterInfo with the same text removes the stored one.
			filters.get(entityType).remove(filterInfo.toString());
		}
	}

	public static void removeFilterInfo(EntityType entityType) {
		filters.remove(entityType);
	}

	/**
	 * Clears every type except LOCATION and CURRENT, so the chosen area survives. Removing while
	 * iterating works because the outer map is always a ConcurrentHashMap.
	 */
	public static void removeAllFilters() {
		if (filters != null && filters.keySet() != null) {
			for (EntityType entityType : filters.keySet()) {

				if (entityType != EntityType.LOCATION
						&& entityType != EntityType.CURRENT) {
					removeFilterInfo(entityType);
				}

			}
		}
	}

	/**
	 * 清除特定类型的搜索条件之外的所有搜索条件.
	 * 
	 * @param entityTypes
	 */
	public static void removeAllFiltersExceptType(List<EntityType> entityTypes) {
		if (filters != null && filters.keySet() != null && entityTypes != null) {

			for (EntityType type : filters.keySet()) {

				// A type survives if it is listed or if it is one of the two location types.
				if (!entityTypes.contains(type)
						&& type != EntityType.LOCATION
						&& type != EntityType.CURRENT) {
					removeFilterInfo(type);
				}
			}
		}
	}

	/**
	 * 
	 * 是否存在特定的查询
	 * */

	public static boolean isContainsFilterInfo(EntityType etype,
			FilterInfo filterInfo) {

		return filters.get(etype) != null ? filters.get(etype).containsKey(
				filterInfo.toString()) : false;

	}

	public static Map<EntityType, Map<String, FilterInfo>> getFilters() {
		return filters;
	}

	/**
	 * 直接将FileterInfo加到当前的type对应的filter中去。
	 */
	public static void putFilterInfoByCurrentType(FilterInfo filterInfo) {
		// Uses currentType, which stays ALL until a caller changes it.
		putFilterInfo(currentType, filterInfo);
	}

	/**
	 * 将FileterInfo加到指定的type对应的filter中去。
	 */
	public static void putFilterInfo(EntityType entityType,
			FilterInfo filterInfo) {

		// New inner maps are ConcurrentHashMap, whose iteration order is unspecified; an existing
		// inner map is reused whatever its kind.
		if (filters.containsKey(entityType)) {
			filters.get(entityType).put(filterInfo.toString(), filterInfo);

		} else {
			Map<String, FilterInfo> filterMap = new ConcurrentHashMap<String, FilterInfo>();
			filterMap.put(filterInfo.toString(), filterInfo);
			filters.put(entityType, filterMap);
		}
	}
	
	public static void putPriceFilterByType(EntityType entityType,
			FilterInfo filterInfo) {

		if (filters.containsKey(entityType)) {
			filters.get(entityType).put(filterInfo.toString(), filterInfo);

		} else {
			// A LinkedHashMap keeps price filters in insertion order, but only when this method is
			// the one that creates the type's map.
			Map<String, FilterInfo> filterMap = new LinkedHashMap<String, FilterInfo>();
			filterMap.put(filterInfo.toString(), filterInfo);
			filters.put(entityType, filterMap);
		}
	}
	
	public static void removePriceFilterByType(EntityType entityType,
			FilterInfo filterInfo) {
		if (filters.get(entityType) != null) {
			filters.get(entityType).remove(filterInfo.toString());
		}
	}

	public static void initPriceChosenState(EntityType etype) {
		 
		// Any type other than HOTEL_PRICE resets the merchant lists.
		if (etype.equals(EntityType.HOTEL_PRICE)) {
			hotelPrice = new ArrayList<String>();
			hotelPricePositionChosen = new ArrayList<Integer>();
		} else {
			merchantPrice = new ArrayList<String>();
			merchantPricePositionChosen = new ArrayList<Integer>();
		}
	}
	public static void initAllPriceChosenState(){
		hotelPrice = new ArrayList<String>();
		hotelPricePositionChosen = new ArrayList<Integer>();
		merchantPrice = new ArrayList<String>();
		merchantPricePositionChosen = new ArrayList<Integer>();
	}

	/**
	 * 清空filter条件.
	 */
	public static void initFilters() {
		// Replaces the whole map, so LOCATION and CURRENT are dropped too, unlike
		// removeAllFilters.
		filters = new ConcurrentHashMap<EntityType, Map<String, FilterInfo>>();
	}

	/**
	 * 查询若当前未加过滤条件则返回true
	 */
	public static boolean noFilter() {
		return filters == null || filters.isEmpty();
	}

	public static boolean isLocation() {
		return filters.containsKey(EntityType.LOCATION);
	}

	public static boolean isCurrent() {
		return filters.containsKey(EntityType.CURRENT);
	}

	public static void earseLocationFilter() {
		removeFilterInfo(EntityType.LOCATION);
		removeFilterInfo(EntityType.CURRENT);
	}

	/**
	 * 根据经纬度进行查询。
	 * 
	 * @param point
	 */
	public static void buildLonLatFilter(MyGeoPoint point, boolean isCurrent) {

		Integer latE6 = point.getLatitudeE6();
		Integer longE6 = point.getLongitudeE6();

		// The maths is integer until the division: latE6 39900000 with latSpan 50000 gives
		// 39875000 and 39925000, that is 39.875 to 39.925 degrees.
		Double glatBegin = (latE6 - latSpan / 2) / 1E6;
		Double glatEnd = (latE6 + latSpan / 2) / 1E6;

		Double glongBegin = (longE6 - longSpan / 2) / 1E6;
		Double glongEnd = (longE6 + longSpan / 2) / 1E6;
		// CURRENT and LOCATION are read back separately by isCurrent, isLocation and getPointMap.
		if (isCurrent) {
			buildLonLatFilter(glatBegin, glatEnd, glongBegin, glongEnd,
					EntityType.CURRENT);
		} else {
			buildLonLatFilter(glatBegin, glatEnd, glongBegin, glongEnd,
					EntityType.LOCATION);

		}

	}

	/**
	 * 根据经纬度进行查询。
	 * 
	 * @param index
	 */
	public static void buildLonLatFilter(SourceIndex index) {

		double lat = index.getgLat();
		double lon = index.getgLon();
		// Builds the same box as the point version, but the centre is already in degrees, so the
		// span is converted first; this variant always files the box under LOCATION.
		double latSpanDegrees = latSpan / 1E6;
		double longSpanDegrees = longSpan / 1E6;

		Double glatBegin = lat - latSpanDegrees / 2;
		Double glatEnd = (latSpanDegrees) / 2 + lat;

		Double glongBegin = lon - longSpanDegrees / 2;
		Double glongEnd = longSpanDegrees / 2 + lon;

		buildLonLatFilter(glatBegin, glatEnd, glongBegin, glongEnd,
				EntityType.LOCATION);
	}

	/**
	 * 构建经纬度filter.
	 * 
	 * @param glatBegin
	 * @param glatEnd
	 * @param glongBegin
	 * @param glongEnd
	 * @param entityType
	 */
	private static void buildLonLatFilter(Double glatBegin, Double glatEnd,
			Double glongBegin, Double glongEnd, EntityType entityType) {
		// Both location types are cleared first, so only one box exists and old bounds never mix
		// with new ones.
		earseLocationFilter();
		FilterInfo minLon = new FilterInfo("gLon", OperatorType.GE,
				glongBegin.toString());
		FilterInfo maxLon = new FilterInfo("gLon", OperatorType.LE,
				glongEnd.toString());
		FilterInfo minLat = new FilterInfo("gLat", OperatorType.GE,
				glatBegin.toString());
		FilterInfo maxLat = new FilterInfo("gLat", OperatorType.LE,
				glatEnd.toString());

		putFilterInfo(entityType, minLon);
		putFilterInfo(entityType, maxLon);
		putFilterInfo(entityType, minLat);
		putFilterInfo(entityType, maxLat);
	}

	private static Map<String, Boolean> pointMap = new HashMap<String, Boolean>();

	public static Map<String, Boolean> getPointMap() {

		// Rebuilt on every call from selectPoint and the filter keys; true marks the entry that is
		// in effect.
		pointMap = new HashMap<String, Boolean>();
		if (selectPoint != null) {
			pointMap.put(selectPoint.getName(), true);
		}

		// An area picked on the map without a named point is shown under a generic label.
		if (selectPoint == null && filters.containsKey(EntityType.LOCATION)) {
			pointMap.put("地图所选区域", true);
		}
		// The whole-city entry is true only when neither location type is filtered; building its
		// label needs a stored City.
		pointMap.put("全" + getCity().getName(), false);
		if (!filters.containsKey(EntityType.CURRENT)
				&& !filters.containsKey(EntityType.LOCATION)) {
			pointMap.put("全" + getCity().getName(), true);
		}
		pointMap.put("当前位置", false);
		if (filters.containsKey(EntityType.CURRENT)) {
			pointMap.put("当前位置", true);
		}

		return pointMap;
	}

	public static String getPointName() {
		return selectPoint != null ? selectPoint.getName() : null;
	}

	public static String getLocationName(EntityType entityType) {
		if (entityType.equals(EntityType.LOCATION)
				|| entityType.equals(EntityType.CURRENT)) {

			Iterator<Map.Entry<String, Boolean>> iterator = getPointMap()
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Boolean> point = iterator.next();
				// Several entries can be true at once, such as a named point and the current
				// position, and which one is returned then follows HashMap iteration order.
				if (point.getValue().booleanValue()) {
					return point.getKey();
				}
			}
			return null;
		} else {

			return null;
		}
	}

	public static void put(String key, Object value) {
		content.put(key, value);
	}

	public static void initCity(City result) {
		put(cityKey, result);
		// Also copies the id into HttpHelper.cityId as a string.
		HttpHelper.cityId = result.getId().toString();
	}

	public static Object get(String key) {
		return content.get(key);
	}

	public static EntityType currentType = EntityType.ALL;
	public static int currentCityId = 0;

	public static boolean initOfflineDB(Context context) {
		// Copies the DB_NAME asset to getDBFullPath() and passes on FileUtil's boolean result.
		return FileUtil.readFileAssets(context, DB_NAME, getDBFullPath());
	}

	public static int initCurrentCityId(Context context) {
		String result = FileUtil.readFileAssets2String(context, "citylist");
		String currentPackageName = context.getPackageName();
		List<Map<String, Object>> list = initCityList(result);
		for (Map<String, Object> map : list) {

			// A city matches when the package name equals the base package plus its Code. With no
			// match, the previous currentCityId, 0 at first, is returned.
			if (currentPackageName
					.equals("com.renvivik.mobile.cityguide." + map.get("Code"))) {
				currentCityId = (Integer) map.get("Id");
				return currentCityId;
			}
		}
		return currentCityId;
	}

	public static List<Map<String, Object>> initCityList(String result) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			// Any parse error or missing key ends the loop, and the cities read up to that point
			// are returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> city = new HashMap<String, Object>();
				JSONObject cityJson = new JSONObject();

				cityJson = (JSONObject) jsonArray.get(i);
				city.put("Id", cityJson.get("Id"));
				city.put("Name", cityJson.get("Name"));
				city.put("Url", cityJson.get("Url"));
				city.put("Icon", cityJson.get("Icon"));
				city.put("Code", cityJson.get("Code"));
				list.add(city);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static int getCityId() {
		// Prefers the stored City's id and falls back to the asset lookup, which needs
		// StaticContent.CONTEXT to be set.
		return getCity() != null && getCity().getId() != null ? getCity()
				.getId() : initCurrentCityId(StaticContent.CONTEXT);
	}

	public static City getCity() {
		Object city = get(cityKey);
		return city == null ? null : (City) get(cityKey);

	}

}
