package com.renvivik.mobile.cityguide;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches Welcome as the launcher does, with the replacement service
 * running, lets the app run to its main screen and prints what each screen that opened shows
 * (a PNG of each goes to target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Counts the printed views, so the PNG names number them in the order printed, e.g.
	 * 1-Welcome.png, 2-Welcome-dialog.png.
	 */
	int n = 0;

	@Test
	public void start() throws Exception {
		Host.freshInstall();
		Host.launch(this::show);
	}

	void show(Activity activity) {
		try {
			Host.idleFor(100);
			print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
			Dialog dialog = Host.latestDialog();
			// The latest dialog may be null or already dismissed; only a showing one is printed.
			if (dialog != null && dialog.isShowing()) {
				print(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
			}
		} catch (Exception e) {
			// show declares no checked exceptions, so those from print are wrapped.
			throw new RuntimeException(e);
		}
	}

	void print(String name, View view) throws Exception {
		System.out.println("== " + name + " ==");
		System.out.print(Host.describe(view));
		Host.png(view, new File("target/screens/" + (++n) + "-" + name + ".png"));
	}
}
