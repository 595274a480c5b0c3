/*
 * Settings screen built around a download list whose content depends on the "title" intent extra.
 * When the title matches the comment content type, the back key is swallowed instead of returning
 * to the city main screen. A map-source chooser appears only with the Baidu map provider. For any
 * other provider its row and label are removed from the layout.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.adapter.DownloadListAdapter;
import com.renvivik.mobile.cityguide.ui.entity.ActivityType;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;

public class Settings extends Activity {

	public enum DownloadState {
		INIT, STARTED, FAILED, SUCESSED, NONET
	}

	/**
	 * Cleared in onCreate when the title is the comment content title. onKeyDown then consumes
	 * back without leaving the screen.
	 */
	boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglist);
		String title = getIntent().getStringExtra("title");
		if (ContentType.Comment.getTitle().equals(title)) {
			isBack = false;
		}
		InitData(title);

	}

	private void InitData(String title) {
		// The adapter's finish hook closes this activity, so the list can end the screen itself.
		DownloadListAdapter listAdapter = new DownloadListAdapter(this, title) {

			@Override
			public void finish() {
				Settings.this.finish();

			}
		};

		findListView().setAdapter(listAdapter);
		if (!MapHelper.isBaiDu()) {
			LinearLayout setLayout = (LinearLayout) findViewById(R.id.setLayout);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutMapProp);

			setLayout.removeView(layout);
			setLayout.removeView(findViewById(R.id.textView3));

		} else {

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerAdapter.add("离线地图");
			spinnerAdapter.add("在线地图");
			findMapSpinner().setAdapter(spinnerAdapter);
			findMapSpinner().setBackgroundResource(R.drawable.btn_mapchoice);
			findMapSpinner().setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							Spinner s = (Spinner) parent;
							String mapStr = s.getSelectedItem().toString();

							// Defaults to offline on every selection and switches to online only
							// when the chosen label lacks the "offline" marker "离线". Of the two
							// entries, only "在线地图" sets the online flag.
							TempContent.isOnlineMap = false;
							if (mapStr.indexOf("离线") < 0) {
								TempContent.isOnlineMap = true;
							}

							findMapText().setText(mapStr);

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Tapping anywhere on the map-property row opens the spinner's drop-down, so the user
			// doesn't have to hit the small spinner itself.
			findViewById(R.id.layoutMapProp).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							findMapSpinner().performClick();

						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back always returns true, so the system never handles it here. With isBack set it shows the
	 * city main content and closes this screen; otherwise nothing happens.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack) {
				MainFrame.showContentActivity(ActivityType.CityMain);
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	TextView findMapText() {
		return (TextView) findViewById(R.id.mapText);

	}

	Spinner findMapSpinner() {
		return (Spinner) findViewById(R.id.spinner1);

	}

	ListView findListView() {
		return (ListView) findViewById(R.id.listView1);

	}
}
