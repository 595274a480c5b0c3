package com.renvivik.mobile.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;

@RunWith(RobolectricTestRunner.class)
public class T3ScratchTest {
	@Test
	public void explore() throws Exception {
		Host.freshInstall();
		MainFrame frame = Host.launch(a -> {});
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("HOME " + home + "\n" + Host.describe(home.getWindow().getDecorView()));
		ListView menu = (ListView) home.findViewById(R.id.text_list);
		menu.performItemClick(menu.getChildAt(3), 3, 0);
		Host.idleFor(100);
		Activity list = frame.getLocalActivityManager().getCurrentActivity();
		Host.idleUntil(() -> ((ListView) list.findViewById(R.id.data_list)).getCount() > 1);
		System.out.println("LIST " + list + "\n" + Host.describe(list.getWindow().getDecorView()));
		ListView rows = (ListView) list.findViewById(R.id.data_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Activity info = Host.openNext(frame);
		Host.idleFor(500);
		System.out.println("INFO " + info + "\n" + Host.describe(info.getWindow().getDecorView()));
	}
}
