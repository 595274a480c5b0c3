/*
 * Checks four lower-level rules through their public calls. SQL update scripts are applied through
 * the settings job's helper and read back with direct queries. The DAO proxy's threading is
 * watched from a HandlerThread and from the main looper. The GBK unzip runs on zips built by zip()
 * below. The download record makes a round trip through JsonUtil. Each test starts from a fresh
 * install, and the zips live in a temporary folder that the rule removes after each test.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mobile.core.entity.FileInfo;
import com.mobile.core.entity.JsonUtil;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.vo.City;
import com.renvivik.mobile.cityguide.ui.entity.ZipUtil4GBK;

/**
 * Rules the downloads rest on: an update script commits whole or not at all, the DAO proxy
 * answers on the caller's looper, the GBK unzip, and the download record's JSON form.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void updateScriptCommitsWholeOrRollsBack() {
		Host.launch(screen -> {});
		// The first script wraps both updates in begin and commit and must apply both.
		assertTrue(SettingsJobTest.update("begin transaction;\r\n"
				+ "UPDATE rate SET good = 3 WHERE id = 200011005;\r\n"
				+ "UPDATE city SET hotelCount = 6 WHERE id = 2;\r\ncommit;\r\n"));
		assertEquals("3", Host.query("SELECT good FROM rate WHERE id = 200011005"));
		assertEquals("6", Host.query("SELECT hotelCount FROM city WHERE id = 2"));

		// The second script has no transaction lines, and its last statement names a missing
		// table; the false result and the unchanged 3 and 6 show that its two earlier updates were
		// undone too.
		assertFalse(SettingsJobTest.update("UPDATE rate SET good = 9 WHERE id = 200011005;\r\n"
				+ "UPDATE city SET hotelCount = 7 WHERE id = 2;\r\n"
				+ "INSERT INTO nosuchtable VALUES (1);"));
		assertEquals("3", Host.query("SELECT good FROM rate WHERE id = 200011005"));
		assertEquals("6", Host.query("SELECT hotelCount FROM city WHERE id = 2"));
	}

	@Test
	public void daoAnswersOnTheCallersLooperAndDropsAFailedCall() throws Exception {
		Host.launch(screen -> {});
		Object[] got = new Object[4];
		HandlerThread caller = new HandlerThread("caller");
		caller.start();
		// The lookup is issued on the caller thread's looper, and got[1] records which thread ran
		// the answer.
		new Handler(caller.getLooper()).post(() -> Plugin.getInstance().findFirstCity(city -> {
			got[0] = city;
			got[1] = Thread.currentThread();
		}));
		Host.idleUntil(() -> got[0] != null);
		assertEquals("上海", ((City) got[0]).getName());
		// The answer came back on the caller's own thread, not the main one.
		assertSame(caller, got[1]);
		caller.quit();

		// no entry to read comments of: the call fails on the worker and never answers
		Plugin.getInstance().getCommentList(comments -> got[2] = comments, null, 0L, 10L);
		// Issued right after the failing call. got[3] is still null straight after, so the answer
		// is asynchronous. When it comes it runs on the main looper, so the failed call did not
		// stop later ones.
		Plugin.getInstance().findFirstCity(city -> got[3] = Thread.currentThread());
		assertNull(got[3]);
		Host.idleUntil(() -> got[3] != null);
		assertSame(Looper.getMainLooper().getThread(), got[3]);
		// The sleep and idling give the failed call time to answer if it ever would; got[2] must
		// still be null.
		Thread.sleep(200);
		Host.idleFor(10);
		assertNull(got[2]);
	}

	@Test
	public void unzipReadsGbkNamesCutsAtTheDirNameAndRefusesAnEntryOutside() throws Exception {
		String target = folder.newFolder("out").getPath() + "/";
		String names = zip("names.zip", "上海/景点/外滩.txt");
		// With an empty dir name, a GBK-named entry unpacks under its full path, and the returned
		// path is that file.
		assertEquals(target + "上海/景点/外滩.txt", ZipUtil4GBK.unZip(names, target, ""));
		assertEquals("上海/景点/外滩.txt", text(target + "上海/景点/外滩.txt"));

		String map = zip("map.zip", "readme.txt", "sdk/Mapdata/a.dat", "sdk/Mapdata/b/c.dat",
				"sdk/other.txt");
		String sdk = folder.newFolder("BaiduMapSdk").getPath() + "/";
		// With Mapdata as the dir name, each path is cut to start at Mapdata: sdk/Mapdata/b/c.dat
		// lands at Mapdata/b/c.dat under the target, and that path is returned. readme.txt and
		// sdk/other.txt are not unpacked, so the folder ends with a single child.
		assertEquals(sdk + "Mapdata/b/c.dat", ZipUtil4GBK.unZip(map, sdk, "Mapdata"));
		assertEquals("sdk/Mapdata/a.dat", text(sdk + "Mapdata/a.dat"));
		assertEquals("sdk/Mapdata/b/c.dat", text(sdk + "Mapdata/b/c.dat"));
		assertEquals(1, new File(sdk).list().length);

		String evil = zip("evil.zip", "../evil.txt");
		try {
			ZipUtil4GBK.unZip(evil, target, "");
			fail("an entry outside the folder was unpacked");
		} catch (IOException e) {
			// An entry that climbs out of the target must fail with IOException and leave no file
			// beside the target.
			assertFalse(new File(target + "../evil.txt").exists());
		}
	}

	@Test
	public void downloadRecordRoundTripsThroughJson() {
		FileInfo info = new FileInfo();
		info.setFileName("sh_2.zipCommentDownload");
		info.setDir("/mnt/sdcard/Android/data/x/files/");
		info.setUrl("http://m.travelguide.example/download/sh_2.zip?version=2");
		info.setLength("3072");
		info.setRatio(45);
		info.setVersion(2);
		info.setErrVersion(3);
		info.setUpdateTime("2012-07-02 10:00");
		final String json = JsonUtil.toJsonString(info);
		FileInfo back = FileInfo.newInstance(Host.data("Download", "0", json));
		assertEquals(info.getFileName(), back.getFileName());
		assertEquals(info.getDir(), back.getDir());
		assertEquals(info.getUrl(), back.getUrl());
		assertEquals("3072", back.getLength());
		assertEquals(Integer.valueOf(45), back.getRatio());
		assertEquals(Integer.valueOf(2), back.getVersion());
		assertEquals(Integer.valueOf(3), back.getErrVersion());
		// A field that was never set stays null after the round trip.
		assertNull(back.getOldVersion());
		assertEquals("2012-07-02 10:00", back.getUpdateTime());

		FileInfo typed = new FileInfo();
		// Loose typing: the string 4 fills the Integer version, the number 2048 fills the String
		// length, the unknown key is skipped and the unset ratio reads 0.
		JsonUtil.toBean("{\"version\":\"4\",\"length\":2048,\"unknown\":1}", typed);
		assertEquals(Integer.valueOf(4), typed.getVersion());
		assertEquals("2048", typed.getLength());
		assertEquals(Integer.valueOf(0), typed.getRatio());
	}

	/** A zip whose entry names are written in GBK, each entry holding its own name. */
	String zip(String name, String... entries) throws Exception {
		File file = new File(folder.getRoot(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// Entry names are written in GBK, the encoding the unzip reads. The contents stay UTF-8,
		// so text() can tell each unpacked file by its own name.
		out.setEncoding("GBK");
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(entry.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		out.close();
		return file.getPath();
	}

	/**
	 * Reads a whole unpacked file as UTF-8, matching how zip() wrote it.
	 */
	static String text(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
