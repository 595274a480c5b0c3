/*
 * Sends the back key to MainFrame.back() and reports it handled, so Activity's default never runs;
 * other keys pass through.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.view.KeyEvent;

public class DefaultActivity extends Activity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainFrame.back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
