/*
 * Walks the favourites tab through saving and viewing places. It starts from the empty
 * placeholders, then one saved hotel and three viewed places, then saving and unsaving from
 * details screens opened by the list's rows. Each change is awaited through the stored favourite
 * and history counts before the tab is read. The tab's list is read again by switching its Fav and
 * His buttons, each switch awaited by its row count.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.resource;
import static com.renvivik.mobile.cityguide.PlaceDetailsJobTest.openPlace;
import static com.renvivik.mobile.cityguide.PlaceDetailsJobTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvivik.mobile.cityguide.entity.FavOrHisType;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.FavAndHis;
import com.renvivik.mobile.cityguide.ui.activity.HotelInfo;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;

/** Job 12: the favourites tab lists saved and viewed places. */
@RunWith(RobolectricTestRunner.class)
public class FavAndHisJobTest {

	/**
	 * The main frame, set by the test and used by favouritesTab().
	 */
	MainFrame frame;

	@Test
	public void favouritesTabListsSavedAndViewedPlaces() throws Exception {
		Host.freshInstall();
		frame = Host.launch();
		Activity tab = favouritesTab();
		assertEquals("暂无收藏", Host.describe(tab.findViewById(R.id.listLayout)).trim());
		// The history placeholder appears only after the switch has loaded, so the test waits for
		// it.
		tab.findViewById(R.id.ButtonHis).performClick();
		Host.idleUntil(() -> Host.describe(tab.findViewById(R.id.listLayout)).contains("暂无浏览记录"));

		Activity hotel = openPlace(frame, Host.HOTELS, 0);
		hotel.findViewById(R.id.favBtn).performClick();
		openPlace(frame, Host.SIGHTS, 0);
		openPlace(frame, Host.SIGHTS, 1);
		// Three views (the hotel and two sights) and one save are awaited in storage before the
		// tab is opened.
		Host.idleUntil(() -> stored(FavOrHisType.HIS).size() == 3 && stored(FavOrHisType.FAV).size() == 1);
		Activity shown = favouritesTab();
		assertEquals(Arrays.asList("外滩江景大酒店"), names(shown));
		shown.findViewById(R.id.ButtonHis).performClick();
		Host.idleUntil(() -> names(shown).size() == 3);
		// Newest view first: the second sight, then the first, then the hotel opened before them.
		assertEquals(Arrays.asList("豫园", "外滩", "外滩江景大酒店"), names(shown));
		assertEquals(R.drawable.btn_tabright_p, shadowOf(shown.findViewById(R.id.ButtonHis).getBackground())
				.getCreatedFromResId());

		// a history row opens the place, which is saved there
		ListView list = (ListView) shown.findViewById(R.id.listContent);
		// Row 1 of the history is the first sight. It opens unsaved, and saving it raises the
		// favourites to two.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Activity sight = Host.openNext(frame);
		assertTrue(sight instanceof SightInfo);
		assertEquals(R.drawable.btn_addfav_n, resource(sight, R.id.favBtn));
		sight.findViewById(R.id.favBtn).performClick();
		Host.idleUntil(() -> stored(FavOrHisType.FAV).size() == 2);
		shown.findViewById(R.id.ButtonFav).performClick();
		Host.idleUntil(() -> names(shown).size() == 2);
		// The new favourite is listed above the older hotel.
		assertEquals(Arrays.asList("外滩", "外滩江景大酒店"), names(shown));

		// unsaving from the details removes the place from the favourites
		list.performItemClick(list.getChildAt(1), 1, 0);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		Activity saved = Host.openNext(frame);
		assertTrue(saved instanceof HotelInfo);
		assertEquals(R.drawable.btn_addfav_a, resource(saved, R.id.favBtn));
		saved.findViewById(R.id.favBtn).performClick();
		Host.idleUntil(() -> stored(FavOrHisType.FAV).size() == 1);
		// The list is read again by going to history and back, awaited by row counts 3 and then 1.
		shown.findViewById(R.id.ButtonHis).performClick();
		Host.idleUntil(() -> names(shown).size() == 3);
		shown.findViewById(R.id.ButtonFav).performClick();
		Host.idleUntil(() -> names(shown).size() == 1);
		assertEquals(Arrays.asList("外滩"), names(shown));
	}

	/**
	 * Opens the favourites tab from the frame and waits until it shows rows or one of its 暂无
	 * placeholders, so callers read a settled list.
	 */
	Activity favouritesTab() {
		frame.findFavLayout().performClick();
		Host.idleFor(10);
		Activity tab = Host.current(frame);
		assertTrue(tab instanceof FavAndHis);
		Host.idleUntil(() -> names(tab).size() > 0 || Host.describe(tab.findViewById(R.id.listLayout))
				.contains("暂无"));
		return tab;
	}

	/** The place names in the favourites list, top first. */
	static List<String> names(Activity tab) {
		ListView list = (ListView) tab.findViewById(R.id.listLayout).findViewById(R.id.listContent);
		List<String> names = new ArrayList<String>();
		// A list or adapter not yet there gives an empty result instead of failing.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(Host.text(Host.row(list, i), R.id.hotelName));
		}
		return names;
	}
}
