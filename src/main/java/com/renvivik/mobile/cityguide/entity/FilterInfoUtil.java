/*
 * Builds the FilterInfo search conditions that list queries use: LIKE matches on category names,
 * an equality test on a favourite or history flag, and bounds on prices. getFilterNameByType goes
 * the other way and turns a map of LIKE filters back into readable text.
 */
package com.renvivik.mobile.cityguide.entity;

import com.renvivik.mobile.cityguide.vo.SourceIndex;
import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.OperatorType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FilterInfoUtil {

	/**
	 * 根据分类名称生成FilterInfo
	 * 
	 * @param index
	 */
	public static FilterInfo getInstance(SourceIndex index) {
		String fieldName = "typeNames";
		// Facility entries are matched against the facilities field and every other category
		// against typeNames, so the name pool gives typeNames LIKE %pool%.
		if (index.getTableName().equals(EntityType.FACILITY.getTableName())) {
			fieldName = "facilities";
		}
		return new FilterInfo(fieldName, OperatorType.LIKE,
				"%" + index.getName() + "%");
	}

	public static String getFilterNameByType(Map<String, FilterInfo> map) {
		if (map != null) {
			Set<String> keySet = map.keySet();
			StringBuffer totalValue = new StringBuffer();
			for (String string : keySet) {
				String value = (String) map.get(string).getValue();
				// Strips the % wrappers that getInstance adds, so %pool% and %wifi% become
				// pool,wifi once the trailing comma is cut.
				value = value.substring(1, value.length() - 1);
				totalValue.append(value);
				totalValue.append(",");
			}
			try {
				// An empty map leaves nothing to trim, so substring(0, -1) throws; this is caught
				// and null is returned.
				return totalValue.substring(0, totalValue.length() - 1);

			} catch (Exception e) {

			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 得到用来查询用户浏览过或收藏过的查询的filter map.key=类型，value=该类型下的所有filterInfo
	 */
	public static Map<EntityType, Map<String, FilterInfo>> getViewedOrSavedFilters(
			FavOrHisType favOrHisType, EntityType entityType) {

		Map<EntityType, Map<String, FilterInfo>> filters = new HashMap<EntityType, Map<String, FilterInfo>>();
		// Returns a new single-entry map and leaves TempContent alone, keying the filter by its
		// toString as the shared filters are keyed.
		FilterInfo filterInfo = new FilterInfo(favOrHisType.getSearchkey(),
				OperatorType.EQ, true);
		Map<String, FilterInfo> filterMap = new HashMap<String, FilterInfo>();
		filterMap.put(filterInfo.toString(), filterInfo);
		filters.put(entityType, filterMap);

		return filters;
	}

	public static FilterInfo getMaxPrice(String price) {
		// Keeps rows whose maxPrice is at least the given price, while getMinPrice keeps rows
		// whose minPrice is at most it.
		String fieldName = "maxPrice";
		return new FilterInfo(fieldName, OperatorType.GE, price);
	}

	public static FilterInfo getMinPrice(String price) {
		String fieldName = "minPrice";
		return new FilterInfo(fieldName, OperatorType.LE, price);
	}

	public static FilterInfo getMerchantMaxPrice(String price) {
		String fieldName = "price";
		return new FilterInfo(fieldName, OperatorType.GE, price);
	}

	public static FilterInfo getMerchantMinPrice(String price) {
		String fieldName = "price";
		return new FilterInfo(fieldName, OperatorType.LE, price);
	}

}
