/*
 * Tests the more-cities screen opened from the home screen's about list. The first test checks
 * four things: the service's city list replaces a stale local copy, an installed guide opens its
 * Welcome screen, another city downloads its apk and then starts the install intent, and a
 * reopened screen still knows the download finished. The second test removes the active network
 * and expects a notice in place of the download button. Setup mounts external storage, deletes the
 * download folder and registers the Taipei package. Before any assertion, open waits for the
 * twelve rows and row waits for each row's download tag.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MoreCity;

/** Job 19: more cities, opened from the home screen's about menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreCityJobTest {

	/**
	 * The first five names expected in the list, in order. names reads exactly this many rows, so
	 * adding a name here checks one more row.
	 */
	static final String[] CITIES = { "台北城市指南", "北京城市指南", "杭州城市指南", "厦门城市指南", "丽江城市指南" };

	Activity home;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
		// Storage reports mounted, and the download folder is deleted so that row 1 starts with
		// the plain download image rather than a finished state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.delete(new File("/mnt/sdcard/Android/data/com.renvivik.city.download"));
		// the Taipei guide is on the phone already
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addPackage("com.renvivik.mobile.cityguide.tb");
		// home is the activity the launched frame is showing; open taps its about list.
		home = Host.current(Host.launch(screen -> {}));
	}

	@Test
	public void listOpenDownloadInstall() throws Exception {
		MoreCity more = open();
		// After open, the local citylist matches the service's file byte for byte, which shows the
		// one-city list written by open was replaced.
		assertArrayEquals(Files.readAllBytes(new File("stubs/guideservice/data/citylist").toPath()),
				Files.readAllBytes(new File(TempContent.APP_FILE + "citylist").toPath()));
		ListView list = more.getListView();
		// eleven other cities and the closing row
		assertEquals(12, list.getCount());
		assertArrayEquals(CITIES, names(list));
		assertEquals("更多城市，敬请期待", Host.text(Host.row(list, 11)));

		// Row 0 is Taipei, whose package was added in setUp, so its button shows done and opens
		// that guide's Welcome activity instead of downloading.
		View open = row(list, 0).findViewById(R.id.ivDownload);
		assertEquals(R.drawable.done, Host.resource(open));
		open.performClick();
		Intent guide = shadowOf(more).getNextStartedActivity();
		assertEquals("com.renvivik.mobile.cityguide.tb", guide.getComponent().getPackageName());
		assertEquals("com.renvivik.mobile.cityguide.ui.activity.Welcome", guide.getComponent().getClassName());

		// a tap before the row's download state has been read does nothing
		Host.row(list, 1).findViewById(R.id.ivDownload).performClick();
		// row waits until the tag is set, so this click and the ones after it act on the state the
		// screen has read.
		View download = row(list, 1).findViewById(R.id.ivDownload);
		assertEquals(R.drawable.download, Host.resource(download));
		download.performClick();
		// The download runs in the background. The image switching to download_install marks its
		// end, and only then is the saved apk compared with the service's copy.
		Host.idleUntil(() -> Host.resource(download) == R.drawable.download_install);
		File apk = new File(TempContent.APK_PATH + "CityGuide_1.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/guideservice/data/download/apk/CityGuide_1.apk")
				.toPath()), Files.readAllBytes(apk.toPath()));
		download.performClick();
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());

		// the finished download is remembered
		more = Host.open(MoreCity.class, new Intent());
		// The newly opened screen has to find the apk on its own; the wait shows it reaches
		// download_install without any click.
		View again = row(more.getListView(), 1).findViewById(R.id.ivDownload);
		Host.idleUntil(() -> Host.resource(again) == R.drawable.download_install);
	}

	@Test
	public void noNetworkOffersNoDownload() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, open still reaches twelve rows. Installed Taipei keeps done,
		// while Beijing hides its button and shows the network notice.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		ListView list = open().getListView();
		assertArrayEquals(CITIES, names(list));
		assertEquals(R.drawable.done, Host.resource(row(list, 0).findViewById(R.id.ivDownload)));
		View beijing = row(list, 1);
		assertEquals("网络无效", Host.text(beijing.findViewById(R.id.tvNoti)));
		assertEquals(View.VISIBLE, beijing.findViewById(R.id.tvNoti).getVisibility());
		assertEquals(View.INVISIBLE, beijing.findViewById(R.id.ivDownload).getVisibility());
	}

	/**
	 * Opens more cities from the home screen, with an older list from an earlier visit (one city)
	 * in place of the bundled one, and waits for the service's list to be shown.
	 */
	MoreCity open() throws Exception {
		// The stale one-city list is written before the screen opens, so the later wait for twelve
		// rows proves the fresh list was loaded over it.
		Files.write(new File(TempContent.APP_FILE + "citylist").toPath(), ("[{\"Id\": 1, \"Name\": \"北京\", "
				+ "\"Url\": \"\", \"Icon\": \"app_bj\", \"Code\": \"bj\"}]").getBytes("UTF-8"));
		Host.tap((ListView) home.findViewById(R.id.about_list), 0);
		MoreCity more = (MoreCity) Host.openNext(home);
		// Twelve is the eleven cities plus the closing row; the short idle afterwards lets the
		// rows settle.
		Host.idleUntil(() -> more.getListView().getCount() == 12);
		Host.idleFor(100);
		return more;
	}

	/** The row (as laid out if on screen), once its download state has been read. */
	static View row(ListView list, int p) {
		Host.idleFor(100);
		// getChildAt counts from the first visible position, so subtracting it gives the laid-out
		// child. For p = 3 with position 0 first, that is child 3. A row off screen falls back to
		// Host.row.
		View shown = list.getChildAt(p - list.getFirstVisiblePosition());
		View row = shown != null ? shown : Host.row(list, p);
		View state = row.findViewById(R.id.ivDownload);
		// A tag on ivDownload signals that the row's state is known. Rows without that view, such
		// as the closing row, return at once.
		Host.idleUntil(() -> state == null || state.getTag() != null);
		return row;
	}

	static String[] names(ListView list) {
		// Only the first CITIES.length rows are read, each through row so that its state has
		// settled first.
		String[] names = new String[CITIES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = Host.text(row(list, i).findViewById(R.id.tvCity));
		}
		return names;
	}
}
