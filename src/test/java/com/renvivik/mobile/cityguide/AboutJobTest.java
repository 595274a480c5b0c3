/*
 * Robolectric tests that the home screen opens the city overview list and one intro page, and the
 * about and FAQ pages with their bundled HTML assets.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.ui.activity.AboutActivity;
import com.renvivik.mobile.cityguide.ui.activity.AboutApp;
import com.renvivik.mobile.cityguide.ui.activity.FAQActivity;
import com.renvivik.mobile.cityguide.ui.activity.IntroShanghai;

/** Jobs 16 and 17: the city overview, about the app and the FAQ, opened from the home menus. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

	Activity home;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		home = Host.current(Host.launch(screen -> {}));
	}

	@Test
	public void cityOverview() {
		// Row 5 of the home list opens the overview screen titled 上海概况.
		Host.tap((ListView) home.findViewById(R.id.text_list), 5);
		AboutActivity about = (AboutActivity) Host.openNext(home);
		assertEquals("上海概况", Host.text(about.findViewById(R.id.tvTitle)));
		ListView intros = (ListView) about.findViewById(R.id.lvBackground);
		// The adapter items are the intro titles as strings, read in list order.
		String[] titles = new String[intros.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = (String) intros.getItemAtPosition(i);
		}
		assertArrayEquals(new String[] { "城市概况", "历史沿革", "交通指南", "气候与旅行时间" }, titles);

		// Index 1 opens the second title, 历史沿革, and its text is compared after trimming.
		Host.tap(intros, 1);
		IntroShanghai intro = (IntroShanghai) Host.openNext(about);
		assertEquals("历史沿革", Host.text(intro.findViewById(R.id.tvTitle)));
		assertEquals("上海原是江边的渔村和县城，开埠后迅速发展为通商大港，留下了外滩的大量老建筑。",
				((TextView) intro.findViewById(R.id.tvIntro)).getText().toString().trim());
	}

	@Test
	public void aboutAppAndFaq() throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.about_list);
		// Rows 2 and 3 of the about menu open the about and FAQ screens; both taps use the menu
		// read once from home.
		Host.tap(menu, 2);
		page((AboutApp) Host.openNext(home), "关于", "about.html");
		Host.tap(menu, 3);
		page((FAQActivity) Host.openNext(home), "常见问题", "faq.html");
	}

	static void page(Activity screen, String title, String asset) throws Exception {
		assertEquals(title, Host.text(screen.findViewById(R.id.tvTitle)));
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
		InputStream in = screen.getAssets().open(asset);
		assertTrue(in.available() > 0);
		in.close();
	}
}
