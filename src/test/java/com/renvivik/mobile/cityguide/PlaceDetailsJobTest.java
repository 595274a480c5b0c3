/*
 * Covers the detail screens of hotels, restaurants and sights, reached from the home menu's lists,
 * and the facilities and full comment screens they lead to. Each test starts from a fresh install
 * and the main frame. openPlace goes home, opens a menu list through homeList, taps a row and
 * opens the activity that row started. Views are read through the count, row and rows helpers,
 * which flatten list rows into space-joined text, and through Host's text and resource. History
 * and favourite records are read through stored, which queries them as the favourites screen does,
 * so their asynchronous writes can be awaited by polling.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.mobile.core.entity.IData;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.EntityType;
import com.renvivik.mobile.cityguide.entity.FavOrHisType;
import com.renvivik.mobile.cityguide.entity.FilterInfoUtil;
import com.renvivik.mobile.cityguide.sh.R;
import com.renvivik.mobile.cityguide.ui.activity.CommentList;
import com.renvivik.mobile.cityguide.ui.activity.DetailFaclitity;
import com.renvivik.mobile.cityguide.ui.activity.HotelInfo;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.MerchantInfo;
import com.renvivik.mobile.cityguide.ui.activity.SightInfo;

/** Jobs 8 to 10: a place's details, reached from a list row, its facilities and all comments. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsJobTest {

	MainFrame frame;

	@Before
	public void start() throws Exception {
		Host.freshInstall();
		frame = launch();
	}

	@Test
	public void hotelRowOpensItsDetailsRecordsTheVisitAndTogglesFavourite() {
		Activity info = openPlace(frame, HOTELS, 0);
		assertTrue(info instanceof HotelInfo);
		// The rating and comment lists fill in later, so the text checks wait until both adapters
		// hold five rows.
		Host.idleUntil(() -> count(info, R.id.rate_list) == 5 && count(info, R.id.comment_list) == 5);
		assertEquals("外滩江景大酒店", text(info, R.id.nameTX));
		assertEquals("黄浦区中山东二路 18 号", text(info, R.id.addressTX));
		assertEquals("021-5550 1001", text(info, R.id.phoneTx));
		assertEquals("¥1280 - ¥2680", text(info, R.id.priceTv));
		assertEquals("豪华型", text(info, R.id.starTx));
		assertEquals(R.drawable.star_50, resource(info, R.id.imageStar));
		// Joins rank, total and comment count into one string. The count says 6 comments, although
		// the preview list below shows only five.
		assertEquals("第1名  5家酒店 6条点评", text(info, R.id.tvRank) + text(info, R.id.totalTx) + " "
				+ text(info, R.id.rateCountTx));
		assertEquals(R.drawable.default_hotel, resource(info, R.id.imageView1));
		// Without a location fix the distance label stays invisible; the photo test sets a fix and
		// sees it shown.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.tvDistance4Info).getVisibility());
		// rows joins each rating row's label and count, so 2 plus 4 of the 6 comments fall under
		// 很好 and 较好.
		assertEquals("很好 2 较好 4 一般 0 较差 0 很差 0", rows(info, R.id.rate_list));
		assertEquals("“ 江景房值得 ” 2012-06-20 晚上拉开窗帘就是整片夜景，早餐品种也多。",
				row(info, R.id.comment_list, 0));
		assertEquals(View.VISIBLE, info.findViewById(R.id.moreCommentLayout).getVisibility());
		// The facility grid holds 8 cells, while DetailFaclitity later lists 9 names.
		assertEquals(8, count(info, R.id.gvFac));
		assertTrue(text(info, R.id.infoTX).startsWith("酒店临江而建，半数客房"));
		assertEquals("http://www.example.com/bund-riverside", text(info, R.id.websiteTx));
		// Opening the details records a visit, and after a fresh install this hotel is the only
		// entry in the history.
		Host.idleUntil(() -> stored(FavOrHisType.HIS).equals(Arrays.asList("外滩江景大酒店")));

		info.findViewById(R.id.phoneBtn).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		// The dial URI drops the dash and space from the displayed number 021-5550 1001.
		assertEquals(Intent.ACTION_DIAL + " tel:02155501001", dial.getAction() + " " + dial.getData());
		info.findViewById(R.id.websiteTx).performClick();
		assertEquals("http://www.example.com/bund-riverside", shadowOf(info).getNextStartedActivity()
				.getDataString());

		// The first click swaps the button image at once, but the stored favourite appears
		// asynchronously, so it is polled for.
		info.findViewById(R.id.favBtn).performClick();
		assertEquals(R.drawable.btn_addfav_a, resource(info, R.id.favBtn));
		Host.idleUntil(() -> stored(FavOrHisType.FAV).size() == 1);
		// The saved HOTEL record's key is this hotel's id, 200001001.
		List<IData> marks = await(e -> Plugin.getInstance().getData(e, data("HOTEL", null)));
		assertEquals("200001001", marks.get(0).getKey());
		// A second click undoes the favourite, restoring btn_addfav_n and emptying the favourites.
		info.findViewById(R.id.favBtn).performClick();
		assertEquals(R.drawable.btn_addfav_n, resource(info, R.id.favBtn));
		Host.idleUntil(() -> stored(FavOrHisType.FAV).isEmpty());
	}

	@Test
	public void facilityGridOpensAllFacilitiesAndCommentsOpenTheFullList() {
		Activity info = openPlace(frame, HOTELS, 0);
		Host.idleUntil(() -> count(info, R.id.comment_list) == 5);
		GridView grid = (GridView) info.findViewById(R.id.gvFac);
		// Clicking grid cell 2 starts DetailFaclitity, and its intent is then opened directly with
		// Host.open.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent facIntent = shadowOf(info).getNextStartedActivity();
		Activity fac = Host.open(DetailFaclitity.class, facIntent);
		assertEquals(9, count(fac, R.id.lvFac));
		assertEquals("免费高速上网 游泳池 健身中心 商务中心 餐厅 SPA 会议室 Wifi 免费停车",
				rows(fac, R.id.lvFac));
		// Row 5, SPA in the list above, shows the facility_20 icon.
		assertEquals(R.drawable.facility_20, resource(Host.row((AbsListView) fac.findViewById(R.id.lvFac), 5),
				R.id.imageIcon));
		// a name without an icon shows its text only
		facIntent.putExtra("HotelFacility", new String[] { "行李寄存" });
		// The intent is reused with the HotelFacility extra replaced, giving a one-row list. Its
		// name has no mapped icon, so the image view holds no drawable.
		Activity plain = Host.open(DetailFaclitity.class, facIntent);
		assertEquals("行李寄存", rows(plain, R.id.lvFac));
		assertNull(((ImageView) Host.row((AbsListView) plain.findViewById(R.id.lvFac), 0).findViewById(R.id.imageIcon))
				.getDrawable());

		info.findViewById(R.id.moreCommentLayout).performClick();
		Activity all = Host.openNext(info);
		assertTrue(all instanceof CommentList);
		Host.idleFor(10);
		// The full list's header carries the count, and the list holds all six comments, not the
		// five of the preview.
		assertEquals("最近6条点评", text(all, R.id.commentList));
		assertEquals(6, count(all, R.id.comment_alllist));
		assertEquals("“ 会再来 ” 2012-04-02 第二次入住，依然满意。", row(all, R.id.comment_alllist, 5));

		ListView preview = (ListView) info.findViewById(R.id.comment_list);
		// Clicking a preview row also opens CommentList and passes that row's index, 2 here, as
		// the position extra.
		preview.performItemClick(preview.getChildAt(2), 2, 0);
		Intent third = shadowOf(info).getNextStartedActivity();
		assertEquals(CommentList.class.getName() + " 2", third.getComponent().getClassName() + " "
				+ third.getIntExtra("position", -1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadedPhotosAndDistanceFromTheCurrentFix() throws Exception {
		// Borrows SettingsJobTest's helpers by handing it this frame, so the photo pack is
		// downloaded through the settings screen before any details open.
		SettingsJobTest settings = new SettingsJobTest();
		settings.frame = frame;
		settings.openSettings(false);
		settings.download(SettingsJobTest.PHOTO);
		// A GPS fix at 31.23, 121.47 makes the first hotel show a distance of 2.5km.
		fix(welcome, LocationManager.GPS_PROVIDER, 31.23, 121.47, 1000000L, 20f);
		Activity info = openPlace(frame, HOTELS, 0);
		// the service's photos are 320 by 240; the lines list crops its row photo to 147 by 147
		assertEquals(320, photoWidth(info.getWindow().getDecorView(), R.id.imageView1));
		assertEquals("距离: 2.5km", text(info, R.id.tvDistance4Info));
		assertEquals(View.VISIBLE, info.findViewById(R.id.tvDistance4Info).getVisibility());
		assertEquals(320, photoWidth(openPlace(frame, SIGHTS, 0).getWindow().getDecorView(), R.id.imageView1));
		assertEquals(320, photoWidth(openPlace(frame, RESTAURANTS, 0).getWindow().getDecorView(), R.id.imageView1));
		assertEquals(147, photoWidth(Host.row(homeList(frame, LINES, 0), 0), R.id.imageType));
	}

	/**
	 * Returns the width of the bitmap behind an ImageView. The cast fails unless the drawable is a
	 * BitmapDrawable, so it is called only after the photos have been downloaded.
	 */
	static int photoWidth(View root, int id) {
		return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void restaurantAndSightDetailsShowTheirOwnParts() {
		Activity info = openPlace(frame, RESTAURANTS, 0);
		assertTrue(info instanceof MerchantInfo);
		// Four views are joined with single spaces; the extra spaces after 菜系： belong to the
		// flavour text itself.
		assertEquals("老弄堂本帮菜馆 ¥90 菜系：   本帮菜 红烧肉、油爆虾、腌笃鲜", text(info, R.id.nameTX)
				+ " " + text(info, R.id.priceTv) + " " + text(info, R.id.textViewFlavor) + " "
				+ text(info, R.id.resonTX));
		// Restaurants hide the comment and facility sections that hotels show.
		assertEquals(View.GONE, info.findViewById(R.id.comment).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.facility_layout).getVisibility());
		info.findViewById(R.id.phoneBtn).performClick();
		assertEquals("tel:02155502001", shadowOf(info).getNextStartedActivity().getDataString());
		// no real phone number and no recommended dishes
		Activity plain = openPlace(frame, RESTAURANTS, 2);
		assertEquals("粤海茶餐厅", text(plain, R.id.nameTX));
		assertEquals(View.GONE, plain.findViewById(R.id.phoneTx).getVisibility());
		assertEquals(R.drawable.btn_call_d, resource(plain, R.id.phoneBtn));
		assertEquals(View.GONE, plain.findViewById(R.id.reson_layout).getVisibility());
		plain.findViewById(R.id.phoneBtn).performClick();
		assertNull(shadowOf(plain).getNextStartedActivity());

		Activity sight = openPlace(frame, SIGHTS, 0);
		assertTrue(sight instanceof SightInfo);
		// Sight details wait for five rating rows and four comments. With four comments the
		// more-comments link stays hidden, unlike for the hotel with six.
		Host.idleUntil(() -> count(sight, R.id.rate_list) == 5 && count(sight, R.id.comment_list) == 4);
		assertEquals("外滩 景点类别:  城市风光,历史古迹 第1名  5个景点 4条点评", text(sight, R.id.nameTX)
				+ " " + text(sight, R.id.tvTheme) + " " + text(sight, R.id.tvRank)
				+ text(sight, R.id.totalTx) + " " + text(sight, R.id.rateCountTx));
		assertEquals("很好 2 较好 2 一般 0 较差 0 很差 0", rows(sight, R.id.rate_list));
		assertEquals(View.GONE, sight.findViewById(R.id.moreCommentLayout).getVisibility());
	}

	@Test
	public void hotelsWithoutPriceRangeFacilitiesIntroOrWebsite() {
		Activity bare = openPlace(frame, HOTELS, 4);
		// Row 4 has no comments, so the wait is for the score image to be set rather than for list
		// counts.
		Host.idleUntil(() -> resource(bare, R.id.imageScore) != 0);
		// With no price range the price shows a dash, and the count reads 0条点评.
		assertEquals("虹桥商旅酒店 - 0条点评", text(bare, R.id.nameTX) + " " + text(bare, R.id.priceTv) + " "
				+ text(bare, R.id.rateCountTx));
		assertEquals(View.GONE, bare.findViewById(R.id.facility_layout).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.infoweb_layout).getVisibility());
		assertEquals(0, count(bare, R.id.rate_list));
		// The comment block is hidden only after loading finishes, so its visibility is polled.
		Host.idleUntil(() -> bare.findViewById(R.id.comment).getVisibility() == View.GONE);
		Activity one = openPlace(frame, HOTELS, 3);
		// Row 3 has a single price, shown without a range.
		assertEquals("¥199", text(one, R.id.priceTv));
		Activity noSite = openPlace(frame, HOTELS, 1);
		// For row 1 only the website line is checked, and it is hidden.
		assertEquals(View.GONE, noSite.findViewById(R.id.websiteLayout).getVisibility());
	}

	// --- helpers shared by this class's tests ---

	/** Taps a row of the home menu, then a row of the list it opens; returns the details. */
	static Activity openPlace(MainFrame frame, int menuRow, int row) {
		// homeList has already waited for the list to hold this row, so the tap has a row to hit.
		tap(homeList(frame, menuRow, row), row);
		Host.idleUntil(() -> shadowOf(frame).peekNextStartedActivity() != null);
		return Host.openNext(frame);
	}

	/** Goes home and taps a row of the home menu; returns its list once it holds the given row. */
	static ListView homeList(MainFrame frame, int menuRow, int row) {
		// Going home first means openPlace can be called several times in one test, each time
		// starting from the home menu.
		frame.findMainLayout().performClick();
		Host.idleFor(10);
		ListView list = (ListView) openFromHome(frame, menuRow).findViewById(R.id.data_list);
		// Waits until the requested row exists, so callers can tap or read it.
		Host.idleUntil(() -> list.getCount() > row);
		return list;
	}

	/** Names of the saved or viewed places, as the favourites screen queries them. */
	static List<String> stored(FavOrHisType type) {
		// Covers all entity types and is ordered by viewTime.
		return found(EntityType.ALL, FilterInfoUtil.getViewedOrSavedFilters(type, EntityType.ALL), "viewTime");
	}

	static int count(Activity a, int id) {
		AbsListView list = (AbsListView) a.findViewById(id);
		// A list with no adapter yet counts as 0, so idleUntil can poll before the data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The visible texts of a list row, joined by spaces. */
	static String row(Activity a, int id, int position) {
		// Host.describe puts each text and image marker on its own line. The image markers are
		// removed, and every line break with its surrounding spaces becomes a single space.
		return Host.describe(Host.row((AbsListView) a.findViewById(id), position)).replaceAll("\\[image\\]\\n", "").trim()
				.replaceAll("\\s*\\n\\s*", " ");
	}

	/** The texts of every row, joined by spaces. */
	static String rows(Activity a, int id) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count(a, id); i++) {
			// Rows are joined by single spaces, so an expected string cannot tell a row break from
			// a space inside a row.
			sb.append(i == 0 ? "" : " ").append(row(a, id, i));
		}
		return sb.toString();
	}
}
