/*
 * Shows the city intro whose title matches the title intent extra and renders its content from
 * HTML; the intros come from the current city in TempContent.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.j256.ormlite.dao.ForeignCollection;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.vo.Intro;

public class IntroShanghai extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_shanghai);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvIntro = (TextView) findViewById(R.id.tvIntro);
		String title = getIntent().getStringExtra("title");
		// Stays empty when no intro title matches, including when the extra is missing, since
		// equals against null is false; the first match wins.
		String content = "";
		ForeignCollection<Intro> intros = TempContent.getCity().getIntros();
		for (Intro intro : intros) {
			if (intro.getTitle().equals(title)) {
				content = intro.getContent();
				break;
			}
		}

		tvTitle.setText(title);
		tvIntro.setText(Html.fromHtml(content));
	}
}
