/*
 * Opens the detail screen for the item in TempContent.sourceIndex and computes great-circle
 * distances. For lines, startInfo goes straight to doStarInfo. For other kinds it first loads the
 * record through the offline store into TempContent.resource and then opens the screen from the
 * callback. getActivity picks the screen class from the table name.
 */
package com.renvivik.mobile.cityguide.ui;

import android.content.Context;
import android.content.Intent;

import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.HotelInfo;
import com.renvivik.mobile.cityguide.ui.activity.MerchantInfo;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.LineMapActivity;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.vo.Resource;
import com.mobile.core.entity.StaticContent;

public class UiHelper {
	public static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Haversine distance in metres on a sphere of EARTH_RADIUS, rounded to four decimals; for
	 * example, two points one degree of latitude apart give 111319.4908.
	 */
	public static double gps2m(double lat_a, double lng_a, double lat_b,
			double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double radLatDiff = radLat1 - radLat2;
		double radLngDiff = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radLatDiff / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(radLngDiff / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	static IOfflineDaoHolder dataHolder = Plugin.getInstance();

	public static void startInfo() {
		startInfo(null);
	}

	/**
	 * The context is captured for the callback; if it is null, doStarInfo falls back to the shared
	 * static context.
	 */
	public static void startInfo(final Context context) {
		if (TempContent.sourceIndex.getTableName().equals("line")) {
			doStarInfo(context);
		} else {
			dataHolder
					.findEntityById(
							new IOfflineDaoHolder.IDataEvent<Resource>() {

								@Override
								public void onDataGetSucc(Resource result) {
									TempContent.resource = result;
									doStarInfo(context);
								}
							},
							TempContent.sourceIndex.getId(),
							EntityType.get(TempContent.sourceIndex
									.getTableName()).getClazz());
		}
	}

	public static void doStarInfo(Context context) {
		Class<?> activity = getActivity(TempContent.sourceIndex.getTableName());
		// A null activity opens nothing; getActivity returns null for a line when the map check
		// fails.
		if (activity != null) {
			if (context == null) {
				context = StaticContent.CONTEXT;
			}
			Intent intent = new Intent(context, activity);
			context.startActivity(intent);
		}
	}

	private static Class<?> getActivity(String tableName) {
		Class<?> activity = null;
		if (tableName.equals(EntityType.HOTEL.getTableName())) {
			activity = HotelInfo.class;
		} else if (tableName.equals(EntityType.MERCHANT.getTableName())) {
			activity = MerchantInfo.class;
		} else if (tableName.equals(EntityType.LINE.getTableName())) {
			activity = LineMapActivity.class;
			// Builds that do not use Baidu open the OSM line map, unless checkMapState returns
			// true, in which case no screen opens.
			if (!MapHelper.isBaiDu()) {
				if (MapHelper.checkMapState(StaticContent.CONTEXT)) {
					activity = null;
				} else {
					activity = com.renvivik.mobile.cityguide.ui.activity.map.osm.LineMapActivity.class;
				}
			}
		} else {
			// Any table name not matched above, including unknown ones, opens the sight screen.
			activity = SightInfo.class;
		}
		return activity;
	}
}
