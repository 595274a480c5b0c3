/*
 * Tests the Settings screen, opened from the home screen's gear icon. Its list has one row each
 * for comment data, map data and photos, at positions 0, 1 and 2. Version checks, downloads and
 * unpacking run off the main thread, so every step waits until a row's state text starts with a
 * known prefix before it asserts anything. The saved download record is then read back as JSON
 * from the history table in the renvivik_temp database. The expected bytes come from the stub
 * service through served. The frame and settings fields are shared by the helpers:
 * openSettings(true) or keptPhotos has to set frame before openSettings(false) can open the screen
 * from it. Any setup of the database or of storage must come before the screen is opened, because
 * the rows are checked when it opens.
 */
package com.renvivik.mobile.cityguide;

import static com.renvivik.mobile.cityguide.Host.query;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.JsonUtil;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.entity.TempContent;
import com.renvivik.mobile.cityguide.ui.action.DownloadLogAction;
import com.renvivik.mobile.cityguide.ui.activity.MainFrame;
import com.renvivik.mobile.cityguide.ui.activity.Settings;
import com.renvivik.mobile.cityguide.ui.activity.map.common.impl.MapHelper;
import com.renvivik.mobile.cityguide.ui.entity.ContentType;

/**
 * Job 18: Settings, reached by the home screen's gear icon, downloads and unpacks comment data,
 * map data and photos from the service and keeps their progress in the history table.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	/**
	 * Row positions in the Settings list; row, title, state and tap all use them as child indexes.
	 */
	static final int COMMENT = 0, MAP = 1, PHOTO = 2;

	MainFrame frame;
	Activity settings;

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void commentDataUpdateScriptChangesTheDatabase() throws Exception {
		// Threads alive before the screen opens, so that the thread check at the end counts only
		// the new ones.
		Set<Thread> earlier = Host.threads();
		openSettings(true);
		waitState(COMMENT, "有可用更新");
		assertEquals("点评数据", title(COMMENT));
		assertEquals("地图数据", title(MAP));
		assertEquals("照片数据", title(PHOTO));
		assertEquals("尚未下载", state(MAP));
		assertEquals("尚未下载", state(PHOTO));
		// The base data holds 24 comments; the service's update script adds one.
		assertEquals("24", query("SELECT count(*) FROM comment"));

		tap(COMMENT);
		waitState(COMMENT, "更新于");
		assertEquals("25", query("SELECT count(*) FROM comment"));
		assertEquals("离虹桥机场和火车站都近，出差住很方便。",
				query("SELECT content FROM comment WHERE hotel_id = 200001005"));
		assertEquals("1", query("SELECT good FROM rate WHERE id = 200011005"));
		assertEquals("1", query("SELECT commentCount FROM sourceindex WHERE id = 200001005"));
		// The downloaded script file is deleted once it has run without error.
		assertFalse(new File(TempContent.APP_FILE + "sh_2.sql").exists());
		// The "更新于" prefix is three characters long, so substring(3) leaves the time shown in the
		// row. The saved record must carry that same time as its updateTime.
		FileInfo kept = record(ContentType.Comment, "\"updateTime\":\"" + state(COMMENT).substring(3));
		assertEquals(2, kept.getVersion().intValue());
		assertEquals(1, kept.getOldVersion().intValue());
		assertEquals(100, kept.getRatio().intValue());
		// the rows share one thread for unpacking and one for version checks; a tap's ends with it
		Host.idleUntil(() -> Host.newThreads(earlier, "download") <= 1
				&& Host.newThreads(earlier, "checkWithNet") <= 1);
	}

	@Test
	public void brokenUpdateScriptIsKeptAsErrAndTheVersionRestored() throws Exception {
		frame = Host.launch(screen -> {});
		// the comment that the service's script adds is here already, so the script fails
		assertTrue(update("INSERT INTO comment (id, title, hotel_id) VALUES (200012025, '旧', 200001005);"));
		openSettings(false);
		waitState(COMMENT, "有可用更新");
		tap(COMMENT);
		waitState(COMMENT, "更新于");
		// The failed script is kept with an _err suffix, and the plain script file is gone.
		assertTrue(new File(TempContent.APP_FILE + "sh_2.sql_err").exists());
		assertFalse(new File(TempContent.APP_FILE + "sh_2.sql").exists());
		// Neither the existing row nor the rate changes, which shows that none of the failed
		// script's changes were applied.
		assertEquals("旧", query("SELECT title FROM comment WHERE id = 200012025"));
		assertEquals("0", query("SELECT good FROM rate WHERE id = 200011005"));
		// The version goes back to 1 and the failed version is kept as errVersion 2.
		assertEquals(1, record(ContentType.Comment, "\"errVersion\":2").getVersion().intValue());
	}

	@Test
	public void baiduMapDataAndPhotosUnpackAndTheMapChoice() throws Exception {
		// The map and photo files unpack to external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openSettings(true);
		TextView mapText = (TextView) settings.findViewById(R.id.mapText);
		// The map starts in offline mode; choosing spinner item 1 switches TempContent to online.
		Host.idleUntil(() -> mapText.getText().toString().equals("离线地图"));
		assertFalse(TempContent.isOnlineMap);
		((Spinner) settings.findViewById(R.id.spinner1)).setSelection(1);
		Host.idleUntil(() -> mapText.getText().toString().equals("在线地图"));
		assertTrue(TempContent.isOnlineMap);

		download(MAP);
		// The path has no ".zip" ending, so served reads it from the stub data folder. The
		// unpacked file has to match that file byte for byte under BaiduMapSdk.
		assertArrayEquals(served("sh_baidu_1.zip/Mapdata/shanghai_289.dat"), read(new File(
				Environment.getExternalStorageDirectory(), "BaiduMapSdk/Mapdata/shanghai_289.dat")));
		assertEquals(1, record(ContentType.Map, "\"ratio\":100").getVersion().intValue());

		download(PHOTO);
		// With storage mounted, the app's file directory lies on the sdcard.
		assertTrue(TempContent.APP_FILE.startsWith("/mnt/sdcard/"));
		for (String photo : new String[] { "hotels/1001", "merchants/2001", "sights/3001",
				"lines/4001", "spots/5001" }) {
			assertArrayEquals(served("sh_photo_1.zip/2/" + photo + ".jpg"),
					read(new File(TempContent.APP_FILE + "2/" + photo + ".jpg")));
		}
		assertEquals(1, record(ContentType.Photo, "\"ratio\":100").getVersion().intValue());
	}

	@Test
	public void mbtilesMapForACityOutsideChina() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		frame = Host.launch(screen -> {});
		// Gives city 2 a country outside China. Reloading the first city into TempContent then
		// puts the app into its abroad mode.
		assertTrue(update("UPDATE city SET countryName = '新加坡' WHERE id = 2;"));
		boolean[] loaded = { false };
		Plugin.getInstance().findFirstCity(city -> {
			TempContent.initCity(city);
			loaded[0] = true;
		});
		Host.idleUntil(() -> loaded[0]);
		openSettings(false);
		// Abroad there is neither a map-properties row nor a map-setting text.
		assertNull(settings.findViewById(R.id.layoutMapProp));
		assertFalse(Host.describe(settings.getWindow().getDecorView()).contains("地图设置"));

		download(MAP);
		// The osm map file is named after the city, here Shanghai_2.mbtiles, and is stored in the
		// app's file directory.
		assertEquals(TempContent.APP_FILE + "Shanghai_2.mbtiles", MapHelper.getOsmFullPath());
		assertArrayEquals(served("sh_osm_1.mbtiles"), read(new File(MapHelper.getOsmFullPath())));
	}

	@Test
	public void keptProgressIsShownAndTheDownloadResumes() throws Exception {
		byte[] zip = served("sh_photo_1.zip");
		// Half of the package is kept on disk with a saved ratio of 50, as if an earlier download
		// had stopped halfway.
		FileInfo paused = keptPhotos(50, Arrays.copyOf(zip, zip.length / 2));
		openSettings(false);
		waitState(PHOTO, "已下载");
		DecimalFormat df = new DecimalFormat("#.##");
		// The sizes are shown in K with at most two decimals. A 10240-byte zip, for example, shows
		// as 已下载5K,共10K.
		assertEquals("已下载" + df.format(zip.length / 2.0 / 1024) + "K,共"
				+ df.format(zip.length / 1024.0) + "K", state(PHOTO));
		assertEquals(50, ((ProgressBar) row(PHOTO).findViewById(R.id.progressBar1)).getProgress());

		tap(PHOTO);
		waitState(PHOTO, "更新于");
		// After resuming, the kept file holds the whole package, not just the missing half
		// appended to something else.
		assertArrayEquals(zip, read(new File(TempContent.APP_FILE + paused.getFileName())));
		assertArrayEquals(served("sh_photo_1.zip/2/sights/3001.jpg"),
				read(new File(TempContent.APP_FILE + "2/sights/3001.jpg")));
	}

	/** A downloaded photo package that won't unpack is told, and a retry fetches it again. */
	@Test
	public void brokenPackageIsToldAndDownloadedAgain() throws Exception {
		// A record marked as complete but holding bytes that are not a zip.
		keptPhotos(100, "not a zip".getBytes("UTF-8"));
		openSettings(false);
		waitState(PHOTO, "下载中断");
		// The failed row shows its tap icon again so that the user can retry.
		assertEquals(View.VISIBLE, row(PHOTO).findViewById(R.id.imageView1).getVisibility());
		tap(PHOTO);
		waitState(PHOTO, "更新于");
		assertArrayEquals(served("sh_photo_1.zip/2/sights/3001.jpg"),
				read(new File(TempContent.APP_FILE + "2/sights/3001.jpg")));
	}

	@Test
	public void noSdCardAndNoNetworkAreToldAtTheTap() throws Exception {
		// With no storage mounted, tapping the map row only shows a toast; the row stays at "not
		// downloaded".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		openSettings(true);
		tap(MAP);
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(settings.getString(R.string.nosd), ShadowToast.getTextOfLatestToast());
		assertEquals("尚未下载", state(MAP));

		ShadowToast.reset();
		// With no active network and the service stopped, the screen is reopened from the same
		// frame, and the photo download stops with the no-network toast.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.stopService();
		openSettings(false);
		tap(PHOTO);
		waitState(PHOTO, "下载中断");
		assertEquals(settings.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Starts the app with the service's photo package downloaded to the ratio, the bytes in its
	 * file, as an earlier run left it.
	 */
	FileInfo keptPhotos(int ratio, byte[] bytes) throws Exception {
		// The app must be running before the record can be saved, and the record must be saved
		// before Settings opens, because the rows read it when the screen opens.
		frame = Host.launch(screen -> {});
		FileInfo kept = new FileInfo();
		kept.setFileName("sh_photo_1.zipPhotoDownload");
		kept.setDir(TempContent.APP_FILE);
		kept.setUrl("http://m.travelguide.example/download/sh_photo_1.zip?version=1");
		// The length is kept as text: the full size of the served package, which the row uses for
		// its total.
		kept.setLength(Integer.toString(served("sh_photo_1.zip").length));
		kept.setVersion(1);
		kept.setRatio(ratio);
		Files.write(new File(TempContent.APP_FILE + kept.getFileName()).toPath(), bytes);
		DownloadLogAction.getInstance().saveData(ContentType.Photo, kept);
		// Waits until the save, which may run on another thread, shows the ratio in the table.
		record(ContentType.Photo, "\"ratio\":" + ratio);
		return kept;
	}

	/** Opens Settings as a person does: the gear icon on the home screen. */
	void openSettings(boolean launch) {
		if (launch) {
			frame = Host.launch(screen -> {});
		}
		Activity home = Host.current(frame);
		home.findViewById(R.id.imageView1).performClick();
		settings = Host.openNext(home);
		assertEquals(Settings.class, settings.getClass());
		// Gives the list time to lay out its rows before row() reads its children.
		Host.idleFor(100);
	}

	View row(int position) {
		// getChildAt indexes the list's attached child views, which here are the three rows.
		return ((ListView) settings.findViewById(R.id.listView1)).getChildAt(position);
	}

	String title(int position) {
		return ((TextView) row(position).findViewById(R.id.textView1)).getText().toString();
	}

	String state(int position) {
		return ((TextView) row(position).findViewById(R.id.textView2)).getText().toString();
	}

	void tap(int position) {
		row(position).findViewById(R.id.imageView1).performClick();
	}

	void waitState(int position, String prefix) {
		// Polls the row's state text, since it is updated from background work.
		Host.idleUntil(() -> state(position).startsWith(prefix));
	}

	/** Taps the row once the service has named its file and waits until the download is in place. */
	void download(int position) {
		waitChecked(position);
		tap(position);
		waitState(position, "更新于");
	}

	/** Waits until the row's version check at the service has named the file to download. */
	void waitChecked(int position) {
		// The record that the tap will use is read through reflection from the listener's captured
		// fileInfo field. It holds a URL only once the service has answered the version check.
		FileInfo info = ReflectionHelpers.getField(shadowOf((View) row(position)
				.findViewById(R.id.imageView1)).getOnClickListener(), "val$fileInfo");
		Host.idleUntil(() -> info.getUrl() != null);
	}

	/**
	 * The download record kept in the history table, once it holds the text (the app saves it
	 * from several threads).
	 */
	static FileInfo record(ContentType type, String until) {
		// group_concat joins every content row saved under the type's id, so a save still in
		// progress can be waited on.
		String sql = "SELECT group_concat(content) FROM history WHERE id = '" + type.getPosition()
				+ "Download'";
		// String.valueOf turns a null result into "null", so the wait goes on instead of failing
		// while no row exists yet.
		Host.idleUntil(() -> String.valueOf(query(history(), sql)).contains(until));
		FileInfo info = new FileInfo();
		JsonUtil.toBean(query(history(), sql), info);
		return info;
	}

	static String history() {
		return RuntimeEnvironment.getApplication().getDatabasePath("renvivik_temp").getPath();
	}

	static boolean update(String script) {
		// Runs the SQL on the app's data database and returns the Boolean that the DAO reports.
		return Host.<Boolean>await(e -> Plugin.getInstance().updateData(e, script));
	}

	static byte[] served(String path) throws Exception {
		// Whole packages come over HTTP from the stub service. Any other path is read from its
		// local data folder, where an unpacked package lives in a folder named after the zip.
		if (path.endsWith(".zip")) {
			InputStream in = new URL("http://m.travelguide.example/download/" + path).openStream();
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		}
		return read(new File("stubs/guideservice/data/download/" + path));
	}

	static byte[] read(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}
}
