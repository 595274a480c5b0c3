package com.mobile.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * The current time as "yyyy-MM-dd HH:mm".
	 */
	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
