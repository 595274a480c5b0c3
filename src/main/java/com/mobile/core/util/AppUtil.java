package com.mobile.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.mobile.core.entity.StaticContent;

import java.util.UUID;

public class AppUtil {

	/**
	 * The versionName of the running app.
	 */
	public static String getVersion() {
		try {
			return StaticContent.CONTEXT.getPackageManager().getPackageInfo(
					StaticContent.CONTEXT.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * An id made once per install and kept in the preferences.
	 */
	public static String getUUID() {
		SharedPreferences sp = StaticContent.CONTEXT.getSharedPreferences(
				"device", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * Maker, model and Android release, e.g. "Google Pixel 7;Android 14".
	 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + ";Android "
				+ Build.VERSION.RELEASE;
	}
}
