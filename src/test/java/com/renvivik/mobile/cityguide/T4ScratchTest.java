package com.renvivik.mobile.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;

@RunWith(RobolectricTestRunner.class)
public class T4ScratchTest {
	@Test
	public void explore() throws Exception {
		Host.freshInstall();
		long t = System.currentTimeMillis();
		MainFrame frame = Host.launch(a -> {});
		System.out.println("launch ms " + (System.currentTimeMillis() - t));
		Activity cityMain = frame.getLocalActivityManager().getCurrentActivity();
		System.out.println("current " + cityMain + " ext " + Environment.getExternalStorageDirectory() + " state " + Environment.getExternalStorageState() + " APP_FILE " + TempContent.APP_FILE);
		cityMain.findViewById(R.id.imageView1).performClick();
		Activity settings = Host.openNext(cityMain);
		System.out.println("opened " + settings);
		Host.idleFor(100);
		System.out.println(Host.describe(settings.getWindow().getDecorView()));
		Thread.sleep(1000);
		Host.idleFor(100);
		System.out.println(Host.describe(settings.getWindow().getDecorView()));
		ListView list = settings.findViewById(R.id.listView1);
		System.out.println("children " + list.getChildCount());
		View row = list.getChildAt(0);
		row.findViewById(R.id.imageView1).performClick();
		t = System.currentTimeMillis();
		Host.idleUntil(() -> Host.describe(settings.getWindow().getDecorView()).contains("更新于"));
		System.out.println("dl ms " + (System.currentTimeMillis() - t));
		System.out.println(Host.describe(settings.getWindow().getDecorView()));
	}
}
