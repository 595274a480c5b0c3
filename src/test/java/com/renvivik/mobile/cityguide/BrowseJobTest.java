package com.renvivik.mobile.cityguide;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.ui.activity.MainFrame;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void probe() throws Exception {
		MainFrame frame = Host.launch(screen -> {});
		Activity home = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("HOME " + home + "\n" + Host.describe(home.getWindow().getDecorView()));
		System.out.println("DIALOG " + Host.latestDialog() + " " + (Host.latestDialog() != null && Host.latestDialog().isShowing()));
		ListView menu = (ListView) home.findViewById(com.renvivik.mobile.cityguide.R.id.text_list);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Host.idleUntil(() -> frame.getLocalActivityManager().getCurrentActivity() != home);
		Activity list = frame.getLocalActivityManager().getCurrentActivity();
		Host.idleUntil(() -> ((ListView) list.findViewById(com.renvivik.mobile.cityguide.R.id.data_list)) != null && ((ListView) list.findViewById(com.renvivik.mobile.cityguide.R.id.data_list)).getAdapter() != null);
		Host.idleFor(100);
		System.out.println("LIST " + list + "\n" + Host.describe(list.getWindow().getDecorView()));
		ListView lv = (ListView) list.findViewById(com.renvivik.mobile.cityguide.R.id.data_list);
		System.out.println("children " + lv.getChildCount() + " count " + lv.getCount());
		System.out.println(Host.describe(lv.getAdapter().getView(0, null, lv)));
		System.out.println(Host.describe(lv.getAdapter().getView(5, null, lv)));
	}
}
