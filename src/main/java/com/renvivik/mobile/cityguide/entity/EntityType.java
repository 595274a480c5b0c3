/*
 * Names each kind of list entry and filter category the guide works with. Each constant pairs a
 * display label with, for data-backed kinds, a table name and the value class that holds its rows.
 * A static map, built when the enum loads, lets callers turn a table name back into its constant
 * through get.
 */
package com.renvivik.mobile.cityguide.entity;

import com.renvivik.mobile.cityguide.vo.Category;
import com.renvivik.mobile.cityguide.vo.Facility;
import com.renvivik.mobile.cityguide.vo.Flavor;
import com.renvivik.mobile.cityguide.vo.Hotel;
import com.renvivik.mobile.cityguide.vo.Line;
import com.renvivik.mobile.cityguide.vo.Merchant;
import com.renvivik.mobile.cityguide.vo.Sight;
import com.renvivik.mobile.cityguide.vo.Theme;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EntityType {
	/**
	 * 列表数据类型
	 */
	LINE("线路", "line", Line.class),
	MERCHANT_PRICE("餐馆价格"),
	HOTEL_PRICE("酒店价格"),
	LOCATION("位置选定"),
	CURRENT("当前"),
	MERCHANT("餐馆", "merchant", Merchant.class),
	SIGHT("景点", "sight", Sight.class),
	HOTEL("酒店", "hotel", Hotel.class),
	CATEGORY("酒店类别", "category", Category.class),
	FACILITY("酒店设施", "facility", Facility.class),
	FLAVOR("餐厅风味", "flavor", Flavor.class),
	THEME("景点主题", "theme", Theme.class),
	ALL("全部 "),
	MAP("地图"),
	;

	private static final Map<String, EntityType> lookup = new HashMap<String, EntityType>();

	static {
		// Constants without a table name all go in under the null key, each replacing the one
		// before, so get(null) yields MAP, the last one declared.
		for (EntityType s : EnumSet.allOf(EntityType.class))
			lookup.put(s.getTableName(), s);
	}

	public static EntityType get(String tableName) {
		return lookup.get(tableName);
	}

	/**
	 * Used by kinds that only label a filter or a view; their table name and class stay null.
	 */
	private EntityType(String desc) {
		this.desc = desc;
	}

	private EntityType(String desc, String tableName) {
		this.desc = desc;
		this.tableName = tableName;
	}

	private EntityType(String desc, String tableName, Class<?> clazz) {
		this.desc = desc;
		this.tableName = tableName;
		this.clazz = clazz;
	}

	private String desc;
	private String tableName;
	private Class<?> clazz;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Changing the table name does not update the lookup map, which keeps the name each constant
	 * had at class load.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

}
