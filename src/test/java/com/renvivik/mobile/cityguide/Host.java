package com.renvivik.mobile.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import guideservice.GuideService;

/**
 * The host's part for the tests and the start: the replacement service on port 80 (the app's URLs
 * name no port; stubs/hosts points their host names at this machine), a clean app folder, and the
 * main looper run until the app's background work has come back.
 */
public final class Host {

	static GuideService service;

	public static final String PACKAGE = "com.renvivik.mobile.cityguide.sh";

	public static void startService() throws Exception {
		if (service == null) {
			service = GuideService.start(80, new File("stubs/guideservice/data"));
		}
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
