/*
 * Static helpers that pick the map source from the current city and manage the offline tile file.
 * The file is named from the city's eName and id with an .mbtiles suffix and sits under
 * TempContent.APP_FILE. checkMapState prompts for a download when the file is missing.
 */
package com.renvivik.mobile.cityguide.ui.activity.map.common.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.Settings;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;
import com.mobile.core.entity.StaticContent;
import com.mobile.core.util.FileUtil;

public class MapHelper {

	public static boolean isBaiDu(){
		// A null city gives false; otherwise the result is true only when the country name is 中国
		// and the city name is not 台北.
		return TempContent.getCity() != null && TempContent.getCity().getCountryName().equals("中国") &&
				!TempContent.getCity().getName().equals("台北");
	}
	/**
	 * Returns true only when the file is missing and the prompt was shown, so callers treat true
	 * as the signal to stop.
	 */
	public static boolean checkMapState(final Context context){
		boolean result=false;
		if (!isExistOsm()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage( "您尚未下载地图数据包, 此功能无法使用. 马上去下载?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			
			// The intent is built from StaticContent.CONTEXT but started through the context that
			// was passed in.
			final Intent intentSet = new Intent(StaticContent.CONTEXT, Settings.class);
			intentSet.putExtra("title", ContentType.Map.getTitle());
			
			context.startActivity(intentSet);
			}
			})
			.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alertDialog.show();
			result=true;
		}
		return result;
	}
	public static String getOsmName(){
		// A city with eName Paris and id 12 gives Paris_12.mbtiles; this needs a non-null city.
		return TempContent.getCity()
				.geteName() + "_" + TempContent.getCity().getId()
				+ ".mbtiles";
	}
	public static boolean isExistOsm(){
		return FileUtil.exists(getOsmFullPath());
	}
	public static String getOsmFullPath(){
		// A plain concatenation, so APP_FILE has to end with a path separator.
		return TempContent.APP_FILE + getOsmName();
	}
}
