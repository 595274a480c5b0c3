/*
 * Runs the DAO check class as its runner would, after one extra hotel (key 003) has been stored.
 * The check's logged results and the hotels left afterwards show that it adds one hotel and
 * removes another, leaving only 006.
 */
package com.renvivik.mobile.cityguide;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.mobile.core.entity.IData;
import com.mobile.core.entity.StaticContent;
import com.renvivik.mobile.cityguide.dao.Plugin;
import com.renvivik.mobile.cityguide.test.DaoTestCase;

/** Job 21: the original DAO check, run as its test runner would (context set, then test()). */
@RunWith(RobolectricTestRunner.class)
public class DaoTestCaseTest {

	@Before
	public void setUp() throws Exception {
		Host.freshInstall();
	}

	@Test
	public void addsOneHotelAndRemovesAnother() throws Throwable {
		StaticContent.CONTEXT = RuntimeEnvironment.getApplication();
		// The hotel 003 is stored and awaited before the check runs, so the check has a stored
		// hotel to remove.
		Plugin.getInstance().addItem(null, Host.data("hotel", "003"));
		Host.idleUntil(() -> hotels().size() == 1);

		DaoTestCase check = new DaoTestCase();
		check.setContext(RuntimeEnvironment.getApplication());
		check.test();
		Host.idleUntil(() -> ShadowLog.getLogsForTag("remove").size() > 0);

		// Both logs read true, and the only hotel left is 006.
		assertEquals("true", ShadowLog.getLogsForTag("result").get(0).msg);
		assertEquals("true", ShadowLog.getLogsForTag("remove").get(0).msg);
		List<IData> left = hotels();
		assertEquals(1, left.size());
		assertEquals("006", left.get(0).getKey());
	}

	/**
	 * Reads the stored hotels through the DAO, with the hotel type and a null key in the query
	 * data.
	 */
	static List<IData> hotels() {
		return Host.await(e -> Plugin.getInstance().getData(e, Host.data("hotel", null)));
	}
}
