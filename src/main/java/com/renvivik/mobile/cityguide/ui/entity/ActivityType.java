/*
 * Enumerates the app's screens, each tied to its Activity class, and maps each constant to and
 * from an integer index. The static block fills both maps once at class load, so the index equals
 * the constant's position in the declaration. Map-based screens appear twice, once for each of two
 * map packages whose classes share simple names.
 */
package com.renvivik.mobile.cityguide.ui.entity;

import android.app.Activity;

import com.renvivik.mobile.cityguide.ui.activity.CityMain;
import com.renvivik.mobile.cityguide.ui.activity.FavAndHis;
import com.renvivik.mobile.cityguide.ui.activity.KeyResultList;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.activity.Welcome;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.LineMapActivity;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiSearchMapActivy;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ActivityType {
	Welcome(Welcome.class), CityMain(CityMain.class), SearchList(
			SearchList.class), PoiSearchMapActivy(PoiSearchMapActivy.class), OsmPoiSearchMapActivy(
					com.renvivik.mobile.cityguide.ui.activity.map.osm.PoiSearchMapActivy.class), FavAndHis(
	FavAndHis.class), LineSelf(LineMapActivity.class),OsmLineSelf(com.renvivik.mobile.cityguide.ui.activity.map.osm.LineMapActivity.class ),KeyResultList(KeyResultList.class);
	private Class<? extends Activity> clazz;

	ActivityType(Class<? extends Activity> clazz) {

		this.clazz = clazz;
	}

	public Class<? extends Activity> getClazz() {
		return clazz;
	}

	// Maps between each constant and its declaration index
	private static final Map<ActivityType,Integer> lookup4Index  = new HashMap<ActivityType,Integer>();
	private static final Map<Integer, ActivityType> lookup = new HashMap<Integer, ActivityType>();
	static {
		int i = 0;
		for (ActivityType at : EnumSet.allOf(ActivityType.class)){
			lookup4Index.put(at, i);
			lookup.put(i, at);
			i++;
		}
	}

	/**
	 * get(0) returns Welcome; an index outside 0 to 8 has no key and yields null.
	 */
	public static ActivityType get(int index) {
		return lookup.get(index);
	}
	
	/**
	 * getIndex(KeyResultList) returns 8, the last of the nine constants.
	 */
	public static Integer getIndex(ActivityType at) {
		return lookup4Index.get(at);
	}
}
