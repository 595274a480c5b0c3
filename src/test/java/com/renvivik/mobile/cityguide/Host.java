package com.renvivik.mobile.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.j256.ormlite.dao.DaoManager;
import com.mobile.core.entity.FilterInfo;
import com.mobile.core.entity.IData;
import com.renvivik.mobile.cityguide.dao.IOfflineDaoHolder;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Welcome;
import com.renvivik.mobile.cityguide.vo.SourceIndex;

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
		// Only the first call in the process starts the service; later sandboxes find its stop
		// already stored.
		if (System.getProperties().get(SERVICE) == null) {
			GuideService service = GuideService.start(80, new File("stubs/guideservice/data"));
			// The stop is stored as a Runnable, a JDK class that every sandbox shares, so any copy
			// of Host can cast it and run it.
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
		// ORMLite caches DAOs per connection source; the cache is cleared so no DAO stays bound to
		// the database deleted above.
		DaoManager.clearCache();
		// These static holders keep database, connection and location objects across tests;
		// nulling them makes the app build new ones.
		for (String[] field : new String[][] {
				{ "com.renvivik.mobile.cityguide.dao.PoiSqlite", "instance" },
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
			// && binds tighter than ||, so this waits for the screen to finish or for a dialog
			// that is both present and showing.
			idleUntil(() -> current.isFinishing() || latestDialog() != null
					&& latestDialog().isShowing());
			// The consumer sees each screen before its dialog is declined.
			onScreen.accept(current);
			Dialog dialog = latestDialog();
			// An offered update is declined only while its screen is still open.
			if (dialog != null && dialog.isShowing() && !current.isFinishing()) {
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			// 1.5 s of looper time lets posted delays, such as the splash's, start the next
			// screen.
			idleFor(1500);
			screen = openNext(current);
			// A screen that neither finished into another nor started one would loop forever, so
			// this fails instead.
			if (screen == null) {
				throw new AssertionError(current.getClass().getSimpleName() + " opened no screen");
			}
		}
		idleFor(100);
		onScreen.accept(screen);
		return (MainFrame) screen;
	}

	/** The Welcome screen of the last launch(): the app listens to its location service. */
	public static Activity welcome;

	/** As launch(Consumer), keeping the Welcome screen in welcome. */
	public static MainFrame launch() {
		return launch(screen -> {
			if (screen instanceof Welcome) {
				welcome = screen;
			}
		});
	}

	/** Removes what an earlier run of the app left in its folders. */
	public static void clearAppFiles() {
		delete(new File("/data/data/" + PACKAGE));
		delete(new File("/mnt/sdcard/Android/data/" + PACKAGE));
	}

	static void delete(File f) {
		// listFiles is null for a plain file or a missing path, so a folder that was never made is
		// no error.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				// Children go first, because File.delete does not remove a folder that still holds
				// anything.
				delete(c);
			}
		}
		f.delete();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Posted work runs before each check, so a condition that only a posted task makes
			// true can pass on the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested after the condition, so a condition met on the last pass
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// The sleep lets the app's background threads run and post their results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The threads alive now. */
	public static Set<Thread> threads() {
		// The keys are copied into a snapshot that later thread starts do not change.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** How many threads of the name are alive that were not among the earlier ones. */
	public static long newThreads(Set<Thread> earlier, String name) {
		// Threads are matched by identity, so a thread alive in the snapshot is never counted,
		// even with the same name.
		return threads().stream().filter(t -> t.getName().equals(name) && !earlier.contains(t)).count();
	}

	/** Lets posted delays such as the splash's run out. */
	public static void idleFor(long ms) {
		// This advances the paused looper's clock by ms, running each task that falls due on the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static <T extends Activity> T open(Class<T> clazz, Intent intent) {
		return Robolectric.buildActivity(clazz, intent).setup().get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	public static Activity openNext(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each started screen is
		// opened once.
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
		// GONE and INVISIBLE views are skipped together with all their children.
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
				// Depth grows only under a view that printed a line: a layout holding a TextView
				// "A" gives "A" at depth 0.
				describe(group.getChildAt(i), line == null ? depth : depth + 1, sb);
			}
		}
	}

	/** Writes a PNG of the view, as laid out on the screen. */
	public static void png(View view, File file) throws Exception {
		file.getParentFile().mkdirs();
		// createBitmap rejects a width or height of 0, so a view not yet laid out still gives a
		// 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	// ---- what the job tests share ----

	/** Rows of the home screen's discover menu. */
	public static final int SIGHTS = 0, LINES = 1, RESTAURANTS = 2, HOTELS = 3;

	/** The screen shown in the main frame's tab. */
	public static Activity current(MainFrame frame) {
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a row of the home screen's discover menu and returns the screen it shows. */
	public static Activity openFromHome(MainFrame frame, int row) {
		ListView menu = current(frame).findViewById(R.id.text_list);
		tap(menu, row);
		idleFor(100);
		return current(frame);
	}

	/** Taps a row of the home screen's discover menu, then the first row of the list it opens. */
	public static void tapFirstRow(MainFrame frame, int menuRow) {
		ListView list = openFromHome(frame, menuRow).findViewById(R.id.data_list);
		idleUntil(() -> list.getChildCount() > 1);
		tap(list, 0);
	}

	/** Taps a row as it is drawn from the adapter's present state. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, 0);
		idleFor(10);
	}

	/** A row (or cell) as the adapter draws it now. */
	public static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new row from its present data rather than
		// reuse a drawn one.
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of the given view in each row that has it. */
	public static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			TextView tv = row(list, i).findViewById(textId);
			if (tv != null) {
				texts.add(tv.getText().toString());
			}
		}
		return texts;
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The image view's drawable resource id (0 for none), set in code or by the layout. */
	public static int resource(View v) {
		// mResource is set only by setImageResource; for a drawable given in another way it is 0,
		// and the shadow's source id is used.
		int id = (Integer) ReflectionHelpers.getField(v, "mResource");
		Drawable d = ((ImageView) v).getDrawable();
		return id != 0 || d == null ? id : shadowOf(d).getCreatedFromResId();
	}

	public static int resource(View root, int id) {
		return resource(root.findViewById(id));
	}

	public static int resource(Activity a, int id) {
		return resource(a.findViewById(id));
	}

	/** The next screen that the given one started, once the looper has run a moment. */
	public static Intent nextStarted(Activity from) {
		idleFor(100);
		return shadowOf(from).getNextStartedActivity();
	}

	static long fixes;

	/**
	 * A location fix from the given provider, at a time in ms, as the phone reports it to the
	 * location service of where; each fix 10 s after the last on the phone's clock.
	 */
	public static void fix(Context where, String provider, double lat, double lon, long time, float accuracy) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		l.setAccuracy(accuracy);
		// The counter keeps growing across tests: the first fix is at 10 s (10,000,000,000 ns),
		// the second at 20 s.
		l.setElapsedRealtimeNanos(++fixes * 10000000000L);
		shadowOf((LocationManager) where.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idleFor(10);
	}

	/** Runs a DAO call and waits for its answer on the main looper. */
	@SuppressWarnings("unchecked")
	public static <T> T await(Consumer<IOfflineDaoHolder.IDataEvent<T>> call) {
		Object[] answer = { null, null };
		call.accept(r -> {
			answer[0] = r;
			// This separate flag lets a callback that answers null still end the wait.
			answer[1] = true;
		});
		idleUntil(() -> answer[1] != null);
		return (T) answer[0];
	}

	/** An item of the app's history table. */
	public static IData data(String type, String key) {
		return data(type, key, "");
	}

	public static IData data(String type, String key, String content) {
		return new IData() {
			public String getType() {
				return type;
			}

			public String getString() {
				return content;
			}

			public String getKey() {
				return key;
			}
		};
	}

	/** Names of the places the DAO finds of the type with the filters, in the order. */
	public static List<String> found(EntityType type, Map<EntityType, Map<String, FilterInfo>> filters, String order) {
		return names(await(e -> Plugin.getInstance().getResourceByFilter(e, type, 200L, filters, order)));
	}

	public static List<String> names(List<SourceIndex> places) {
		List<String> names = new ArrayList<String>();
		for (SourceIndex place : places) {
			names.add(place.getName());
		}
		return names;
	}

	/** The answer of a query in the installed guide's database. */
	public static String query(String sql) {
		return query(TempContent.getDBFullPath(), sql);
	}

	public static String query(String path, String sql) {
		// The database is opened read-only and closed even when the query throws; stringForQuery
		// gives the first column of the first row.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.stringForQuery(db, sql, null);
		} finally {
			db.close();
		}
	}
}
