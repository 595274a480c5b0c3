package com.renvivik.mobile.cityguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Welcome;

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

	@Test
	public void start() throws Exception {
		Host.startService();
		Activity screen = Host.open(Welcome.class, new Intent(Intent.ACTION_MAIN));
		int n = 0;
		while (screen != null) {
			final Activity current = screen;
			show(current, ++n);
			if (current instanceof MainFrame) {
				break;
			}
			Host.idleUntil(() -> current.isFinishing() || Host.latestDialog() != null && Host.latestDialog().isShowing());
			Dialog dialog = Host.latestDialog();
			if (dialog != null && dialog.isShowing() && !current.isFinishing()) {
				System.out.println("dialog: " + Host.describe(dialog.getWindow().getDecorView()));
				((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			}
			Host.idleFor(1500);
			screen = Host.openNext(current);
		}
	}

	static void show(Activity activity, int n) throws Exception {
		Host.idleFor(100);
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		System.out.print(Host.describe(activity.getWindow().getDecorView()));
		Host.png(activity.getWindow().getDecorView(), new File("target/screens/" + n + "-"
				+ activity.getClass().getSimpleName() + ".png"));
	}
}
