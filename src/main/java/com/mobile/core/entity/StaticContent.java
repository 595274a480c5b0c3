package com.mobile.core.entity;

import android.content.Context;

public class StaticContent {

	/**
	 * The context of the running screen; set by the screens when they start.
	 */
	public static Context CONTEXT = null;
}
