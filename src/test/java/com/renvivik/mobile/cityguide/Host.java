package com.renvivik.mobile.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.j256.ormlite.dao.DaoManager;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Welcome;

import guideservice.GuideService;

/**
 * The host's part for the tests and the start: the replacement service on port 80 (the app's URLs
 * name no port; stubs/hosts points their host names at this machine), a clean app folder, and the
 * main looper run until the app's background work has come back.
 */
public final class Host {

	/**
	 * Where the running service's stop is kept: a system property, since each Robolectric sandbox
	 * (one per configuration) loads its own copy of this class.
	 */
	static final String SERVICE = "cityguide.test.service";

	public static final String PACKAGE = "com.renvivik.mobile.cityguide.sh";

	public static void startService() throws Exception {
		if (System.getProperties().get(SERVICE) == null) {
			GuideService service = GuideService.start(80, new File("stubs/guideservice/data"));
			System.getProperties().put(SERVICE, (Runnable) service::stop);
		}
	}

	public static void stopService() {
		Runnable stop = (Runnable) System.getProperties().remove(SERVICE);
		if (stop != null) {
			stop.run();
		}
	}

	/**
	 * A fresh install: the service running, the app's folders empty, and the app's process-wide
	 * state as a new process has it (the host runs every test in one process).
	 */
	public static void freshInstall() throws Exception {
		startService();
		clearAppFiles();
		DaoManager.clearCache();
		for (String[] field : new String[][] {
				{ "com.renvivik.mobile.cityguide.dao.PoiSqlite", "tempSqlite" },
				{ "com.renvivik.mobile.cityguide.dao.TempSqlite", "tempSqlite" },
				{ "com.renvivik.mobile.cityguide.dao.Dao", "connectionSource" },
				{ "com.renvivik.mobile.cityguide.ui.activity.help.SQLiteCountHelper", "mySQLiteDataBase" },
				{ "com.mobile.core.common.MyLocationListener", "locationHolder" },
				{ "com.mobile.core.common.MyLocationListener", "current" } }) {
			ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
		}
		ReflectionHelpers.setStaticField(TempContent.class, "content", new HashMap<String, Object>());
		TempContent.initFilters();
		TempContent.initAllPriceChosenState();
		TempContent.DB_NAME = "";
		TempContent.sourceIndex = null;
		TempContent.resource = null;
		TempContent.selectPoint = null;
		TempContent.comments = null;
		TempContent.isMap = false;
		TempContent.isOnlineMap = false;
		TempContent.isListNeedFresh = true;
		TempContent.currentType = EntityType.ALL;
		TempContent.currentCityId = 0;
		TempContent.latSpan = 50000;
		TempContent.longSpan = 50000;
	}

	/**
	 * Starts the app as the launcher does and runs it to its main screen, declining an offered
	 * update; each screen that opens goes to the consumer first. Returns the main screen.
	 */
	public static MainFrame launch(Consumer<Activity> onScreen) {
		Activity screen = open(Welcome.class, new Intent(Intent.ACTION_MAIN));
		while (!(screen instanceof MainFrame)) {
			final Activity current = screen;
			idleUntil(() -> current.isFinishing() || latestDialog() != null
					&& latestDialog().isShowing());
			onScreen.accept(current);
			Dialog dialog = latestDialog();
			if (dialog != null && dialog.isShowing() && !current.isFinishing()) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			idleFor(1500);
			screen = openNext(current);
			if (screen == null) {
				throw new AssertionError(current.getClass().getSimpleName() + " opened no screen");
			}
		}
		idleFor(100);
		onScreen.accept(screen);
		return (MainFrame) screen;
	}

	/** Removes what an earlier run of the app left in its folders. */
	public static void clearAppFiles() {
		delete(new File("/data/data/" + PACKAGE));
		delete(new File("/mnt/sdcard/Android/data/" + PACKAGE));
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets posted delays such as the splash's run out. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static <T extends Activity> T open(Class<T> clazz, Intent intent) {
		return Robolectric.buildActivity(clazz, intent).setup().get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static Activity openNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(next
					.getComponent().getClassName());
			return open(clazz, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts that a person sees in the view tree, one line each, indented by depth. */
	public static String describe(View view) {
		StringBuilder sb = new StringBuilder();
		describe(view, 0, sb);
		return sb.toString();
	}

	static void describe(View view, int depth, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = ((TextView) view).getText().toString().replace('\n', ' ');
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			line = "[image]";
		} else if (view instanceof AbsListView) {
			line = "[list of " + ((AbsListView) view).getCount() + "]";
		}
		if (line != null) {
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
			sb.append(line).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), line == null ? depth : depth + 1, sb);
			}
		}
	}

	/** Writes a PNG of the view, as laid out on the screen. */
	public static void png(View view, File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
