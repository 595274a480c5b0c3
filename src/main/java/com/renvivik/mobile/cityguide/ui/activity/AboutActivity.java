package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.vo.Intro;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市概况: one row per intro of the current city; a row opens IntroShanghai with its title.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_shanghai);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(TempContent.getCity().getName() + "概况");

		final List<String> titles = new ArrayList<String>();
		for (Intro intro : TempContent.getCity().getIntros()) {
			titles.add(intro.getTitle());
		}
		ListView introList = (ListView) findViewById(R.id.lvBackground);
		introList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.aboutcityitem, R.id.textView1, titles));
		introList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AboutActivity.this,
						IntroShanghai.class);
				intent.putExtra("title", titles.get(position));
				startActivity(intent);
			}
		});
	}
}
