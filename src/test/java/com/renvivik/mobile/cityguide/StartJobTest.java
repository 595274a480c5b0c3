/*
 * Runs the app's start screen, Welcome, under Robolectric from a fresh install with mounted
 * external storage, and checks each path it can take: installing and logging the bundled database,
 * adding one launcher shortcut, offering an update at most once per 24 hours, and opening Settings
 * when the logged database holds no city or the bundled one cannot be written. The static helpers
 * read and write the download log and the stored check time through the app's own
 * DownloadLogAction and Plugin, and commentLog and logDatabase idle the main looper until the
 * asynchronous reply arrives.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.IData;
import com.mobile.core.entity.StaticContent;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Settings;
import com.renvivik.mobile.cityguide.ui.activity.Welcome;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;

/** Job 1: the start (Welcome) and its rules. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	/**
	 * The trailing slash matters: file names are appended straight to FILES, and the logged
	 * directory is compared with it for equality.
	 */
	static final String FILES = "/mnt/sdcard/Android/data/" + Host.PACKAGE + "/files/";

	@Before
	public void setUp() throws Exception {
		// Runs before storage is marked mounted so each test starts with no database, log entry or
		// shortcut left by another test.
		Host.freshInstall();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void firstStartInstallsDatabaseAndOffersUpdate() {
		// The hook runs for every screen that opens, and only a dialog showing over Welcome is
		// recorded, so exactly one entry means the update offer appeared once.
		final List<String> dialogs = new ArrayList<String>();
		MainFrame frame = Host.launch(screen -> {
			Dialog d = Host.latestDialog();
			if (screen instanceof Welcome && d != null && d.isShowing()) {
				dialogs.add(Host.describe(d.getWindow().getDecorView()));
			}
		});
		assertEquals(1, dialogs.size());
		assertTrue(dialogs.get(0), dialogs.get(0).contains("更新提醒")
				&& dialogs.get(0).contains("立即下载") && dialogs.get(0).contains("以后再说"));
		assertNotNull(frame);

		// The bundled file was copied to external storage and logged under the Comment type with
		// ratio 100 and version 1, and city 2 became the current city.
		assertTrue(new File(FILES + "sh.sqlite").length() > 0);
		FileInfo logged = commentLog();
		assertEquals("sh.sqlite", logged.getFileName());
		assertEquals(FILES, logged.getDir());
		assertEquals(100, logged.getRatio().intValue());
		assertEquals(1, logged.getVersion().intValue());
		assertEquals(2, TempContent.getCity().getId().intValue());
		assertEquals("上海", TempContent.getCity().getName());

		assertEquals(1, shortcuts().size());
		Intent shortcut = shortcuts().get(0);
		assertEquals("上海城市指南", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(Welcome.class.getName(), ((Intent) shortcut
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		// a second start: no second shortcut, and (checked just now) straight to the main frame
		Welcome again = start();
		// The second start must send no further INSTALL_SHORTCUT broadcast.
		assertEquals(1, shortcuts().size());
		assertEquals(MainFrame.class.getName(), shadowOf(again).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void updateCheckAtMostOncePerDay() {
		long now = System.currentTimeMillis();
		// Twenty-three hours ago is within a day, so no dialog may appear and the stored time must
		// stay as it was.
		storeCheckTime(now - 23 * 3600000L);
		int shown = ShadowDialog.getShownDialogs().size();
		Welcome welcome = start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(MainFrame.class.getName(), shadowOf(welcome).getNextStartedActivity()
				.getComponent().getClassName());
		assertEquals(now - 23 * 3600000L, checkTime());

		// Twenty-five hours ago exceeds a day, so the offer shows and a new check time is stored.
		storeCheckTime(now - 25 * 3600000L);
		welcome = start();
		AlertDialog offer = (AlertDialog) Host.latestDialog();
		assertTrue(offer.isShowing());
		// Waiting until the stored time reaches now makes sure the new check was recorded before
		// the button is pressed.
		Host.idleUntil(() -> checkTime() >= now);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, idling lets Welcome start the ACTION_VIEW download intent and
		// finish, and no second activity, such as the main frame, follows it.
		Host.idleFor(1500);
		Intent view = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.travelguide.example/download/apk/CityGuide_2.apk?version=1.1",
				view.getDataString());
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	/** The log names a database that is gone (e.g. the card was wiped): the bundled one again. */
	@Test
	public void loggedDatabaseMissingIsInstalledAgain() {
		// Logs a file that was never created, so the start must install the bundled database again
		// and replace this log entry.
		logDatabase("sh_2.sqlite");
		Host.launch(screen -> {});
		assertEquals("sh.sqlite", commentLog().getFileName());
		assertTrue(new File(FILES + "sh.sqlite").length() > 0);
		assertEquals("上海", TempContent.getCity().getName());
	}

	/** The logged database holds no city: the log entry goes and Settings opens. */
	@Test
	public void databaseWithoutCityOpensSettings() {
		logDatabase("sh_2.sqlite");
		new File(FILES).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(FILES + "sh_2.sqlite", null);
		// Only the city and intro tables are created, with no rows, so the file exists but yields
		// no city.
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, name VARCHAR, eName VARCHAR, countryName VARCHAR, hotelCount INTEGER, sightCount INTEGER, lineCount INTEGER)");
		db.execSQL("CREATE TABLE intro (id INTEGER PRIMARY KEY, title VARCHAR, content VARCHAR, city_id INTEGER)");
		db.close();
		Welcome welcome = start();
		assertTrue(welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Settings.class.getName(), next.getComponent().getClassName());
		assertEquals("点评数据", next.getStringExtra("title"));
		assertNull(commentLog());
	}

	/** The bundled database cannot be written (its folder is blocked by a file): Settings. */
	@Test
	public void databaseNotInstalledOpensSettings() throws Exception {
		// A plain file at the FILES path blocks the folder from being created, so the bundled
		// database cannot be copied and nothing gets logged.
		new File(FILES).getParentFile().mkdirs();
		new File(FILES).createNewFile();
		Welcome welcome = start();
		assertTrue(welcome.isFinishing());
		Activity settings = Host.openNext(welcome);
		assertTrue(settings instanceof Settings);
		assertEquals("点评数据", settings.getIntent().getStringExtra("title"));
		assertTrue(Host.describe(settings.getWindow().getDecorView()).contains("点评数据"));
		assertNull(commentLog());
	}

	/** Opens Welcome as the launcher does; runs until it finishes or shows a new dialog. */
	static Welcome start() {
		// Counted before opening, so that only a dialog shown by this start ends the wait.
		final int shown = ShadowDialog.getShownDialogs().size();
		final Welcome welcome = Host.open(Welcome.class, new Intent(Intent.ACTION_MAIN));
		Host.idleUntil(() -> {
			// Each round advances the clock by 100 ms so Welcome's posted work can run before the
			// check.
			Host.idleFor(100);
			return welcome.isFinishing() || ShadowDialog.getShownDialogs().size() > shown;
		});
		return welcome;
	}

	static List<Intent> shortcuts() {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * Sets the static context first because DownloadLogAction works through it.
	 */
	static FileInfo commentLog() {
		StaticContent.CONTEXT = RuntimeEnvironment.getApplication();
		final Object[] got = new Object[2];
		DownloadLogAction.getInstance().getData(ContentType.Comment, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.obj;
				// got[1] marks that a reply came at all, since got[0] is null when nothing is
				// logged.
				got[1] = Boolean.TRUE;
			}
		});
		Host.idleUntil(() -> got[1] != null);
		return got[0] == null ? null : FileInfo.newInstance((IData) got[0]);
	}

	static void logDatabase(String name) {
		StaticContent.CONTEXT = RuntimeEnvironment.getApplication();
		FileInfo info = new FileInfo();
		info.setFileName(name);
		info.setDir(FILES);
		info.setRatio(100);
		info.setVersion(2);
		DownloadLogAction.getInstance().saveData(ContentType.Comment, info);
		// Polling through commentLog makes sure the saved entry is readable before the test goes
		// on.
		Host.idleUntil(() -> commentLog() != null);
	}

	static void storeCheckTime(long time) {
		StaticContent.CONTEXT = RuntimeEnvironment.getApplication();
		// The time is stored as a decimal string under appinfo and 0001, and checkTime parses the
		// first row it reads back, so it must stay a plain long.
		Host.<Boolean>await(e -> Plugin.getInstance().addItem(e, Host.data("appinfo", "0001", String.valueOf(time))));
	}

	static long checkTime() {
		List<IData> got = Host.await(e -> Plugin.getInstance().getData(e, Host.data("appinfo", "0001", null)));
		return Long.parseLong(got.get(0).getString());
	}
}
