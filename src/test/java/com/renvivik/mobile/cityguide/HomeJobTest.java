/*
 * Tests the main frame's tabs and back key and the home screen, driven through Host. Each test
 * starts from a fresh install with external storage mounted and launches to the MainFrame. It then
 * clicks tab layouts, sends back keys or taps home list rows. It checks which child the frame's
 * LocalActivityManager shows, the selected tab label's colour, the dialogs shown and the intents
 * started. next() and prompt() run the main looper until the frame switches child or a dialog is
 * showing.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.AboutActivity;
import com.renvivik.mobile.cityguide.ui.activity.CityMain;
import com.renvivik.mobile.cityguide.ui.activity.FavAndHis;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.MoreCity;
import com.renvivik.mobile.cityguide.ui.activity.SearchList;
import com.renvivik.mobile.cityguide.ui.activity.Settings;
import com.renvivik.mobile.cityguide.ui.activity.map.baidu.PoiSearchMapActivy;

/** Jobs 2 and 3: the main frame's tabs and back key, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// Resets files and static state first, because every test runs in one process and would
		// otherwise see what the last one left.
		Host.freshInstall();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The empty consumer only lets launch run; launch itself declines any dialog shown on the
		// screens before MainFrame.
		frame = Host.launch(screen -> {});
	}

	@Test
	public void tabsAndBack() {
		Activity home = current(frame);
		assertTrue(home instanceof CityMain);
		// Declines the first-run prompt on the home screen, so the dialog that the second back key
		// brings is a new one.
		prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		frame.findSearchLayout().performClick();
		assertTrue(next(home) instanceof SearchList);
		// The tab that was just chosen has its label drawn white.
		assertEquals(Color.WHITE, frame.findSearchTV().getCurrentTextColor());
		Activity list = current(frame);
		frame.findFavLayout().performClick();
		assertTrue(next(list) instanceof FavAndHis);
		assertEquals(Color.WHITE, frame.findFavTV().getCurrentTextColor());

		Activity fav = current(frame);
		// Back from a non-home tab switches to the home tab and keeps the frame open.
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(next(fav) instanceof CityMain);
		assertEquals(Color.WHITE, frame.findMainTV().getCurrentTextColor());
		assertFalse(frame.isFinishing());

		// The count taken before the back key lets the wait below pass only on a dialog shown
		// after it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs);
		String quit = Host.describe(Host.latestDialog().getWindow().getDecorView());
		assertTrue(quit, quit.contains("退出提醒") && quit.contains("你确定要退出吗？"));
		// Showing the quit dialog leaves the home screen in the tab.
		assertTrue(current(frame) instanceof CityMain);
	}

	@Test
	public void homeMenus() {
		Activity home = current(frame);
		assertEquals(R.drawable.bg_homepic_sh, resource(home.findViewById(R.id.imageView2)));
		assertEquals("上海", text(home.findViewById(R.id.txtCityName)));
		assertEquals("发现上海", text(home.findViewById(R.id.tvDiscovery)));
		ListView discover = (ListView) home.findViewById(R.id.text_list);
		ListView about = (ListView) home.findViewById(R.id.about_list);
		assertArrayEquals(new String[] { "上海景点", "上海自助游玩路线", "上海餐馆", "上海酒店", "上海交互地图",
				"上海概况" }, rows(discover, R.id.maininfo).toArray());
		assertArrayEquals(new String[] { "下载更多城市指南", "使用反馈", "关于驴评城市指南", "常见问题" },
				rows(about, R.id.maininfo).toArray());

		// first run: the download prompt, "现在下载" opens Settings
		String text = Host.describe(prompt().getWindow().getDecorView());
		// Confirms that the first-run prompt is the download prompt before accepting it.
		assertTrue(text, text.contains("数据尚未完全获取"));
		prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settings opens as a separate activity, so its intent is read from the home screen's
		// started list, not from the frame's tab.
		assertEquals(Settings.class.getName(), nextStarted(home).getComponent().getClassName());

		tap(about, 0);
		assertEquals(MoreCity.class.getName(), nextStarted(home).getComponent().getClassName());
		tap(about, 1);
		Intent mail = nextStarted(home);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("plain/text", mail.getType());
		assertArrayEquals(new String[] { "mobile@travelguide.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Row 5 of the discover list starts AboutActivity.
		tap(discover, 5);
		assertEquals(AboutActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// Row 0 (sights) switches the frame to its search tab rather than starting a new activity,
		// and sets the shared current type to SIGHT.
		tap(discover, 0);
		assertTrue(next(home) instanceof SearchList);
		assertEquals(EntityType.SIGHT, TempContent.currentType);
		assertEquals(Color.WHITE, frame.findSearchTV().getCurrentTextColor());

		// home again: the prompt came once only
		int dialogs = ShadowDialog.getShownDialogs().size();
		Activity list = current(frame);
		frame.findMainLayout().performClick();
		home = next(list);
		// Runs the looper for half a second of wall time, so a second prompt, if one came, would
		// be in the count.
		long until = System.currentTimeMillis() + 500;
		Host.idleUntil(() -> System.currentTimeMillis() > until);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// Row 4 opens the map inside the frame and sets TempContent.isMap.
		tap((ListView) home.findViewById(R.id.text_list), 4);
		assertTrue(next(home) instanceof PoiSearchMapActivy);
		assertTrue(TempContent.isMap);
	}

	/** Pending downloads: photo and map never fetched, comment data newer at the service. */
	@Test
	public void gearCountsPendingDownloads() {
		Activity home = current(frame);
		ImageView gear = (ImageView) home.findViewById(R.id.imageView1);
		Context app = RuntimeEnvironment.getApplication();
		// Threads alive before the broadcast, so only the count thread that the broadcast starts
		// is waited on.
		Set<Thread> earlier = Host.threads();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Three pending downloads (photo, map and newer comment data) show as btn_gear_3.
		Host.idleUntil(() -> resource(gear) == R.drawable.btn_gear_3);
		// the count's thread ends with its work
		Host.idleUntil(() -> Host.newThreads(earlier, "check update") == 0);

		// With no active network, the same broadcast turns the gear to btn_gear_h.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idleUntil(() -> resource(gear) == R.drawable.btn_gear_h);
	}

	/** Waits for the frame to show another child than before. */
	Activity next(Activity before) {
		Host.idleUntil(() -> current(frame) != before);
		// Gives the new child 100 ms of posted work before it is inspected.
		Host.idleFor(100);
		return current(frame);
	}

	static AlertDialog prompt() {
		// Waits until the latest dialog is showing; the cast below fails if that dialog is not an
		// AlertDialog.
		Host.idleUntil(() -> {
			Dialog d = Host.latestDialog();
			return d != null && d.isShowing();
		});
		return (AlertDialog) Host.latestDialog();
	}
}
