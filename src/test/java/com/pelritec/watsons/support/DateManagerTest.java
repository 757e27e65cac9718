package com.pelritec.watsons.support;

import static org.junit.Assert.*;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateManagerTest {
	private static final long M = 60000, H = 60 * M, D = 24 * H;
	private final DateManager dm = new DateManager();

	static String at(long offset) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offset));
	}

	@Test
	public void relativeTextTakesLargestWholeUnit() {
		Context c = RuntimeEnvironment.getApplication();
		assertTrue(dm.getActivityRemainingDay(c, at(-30000)).matches("3[01] saniye önce"));
		assertEquals("1 dakika önce", dm.getActivityRemainingDay(c, at(-90000)));
		assertEquals("59 dakika önce", dm.getActivityRemainingDay(c, at(-59 * M - 20000)));
		assertEquals("2 saat önce", dm.getActivityRemainingDay(c, at(-150 * M)));
		assertEquals("29 gün önce", dm.getActivityRemainingDay(c, at(-29 * D - 2 * H)));
		assertEquals("2 ay önce", dm.getActivityRemainingDay(c, at(-65 * D)));
		assertEquals("2 yıl önce", dm.getActivityRemainingDay(c, at(-800 * D)));
		assertEquals("", dm.getActivityRemainingDay(c, "dün"));
	}

	@Test
	public void dayCountsRoundAsDocumented() {
		assertEquals(14, dm.calcUsedDays(System.currentTimeMillis() - 14 * D - H));
		assertEquals(3, dm.getRemainingDay(at(2 * D + 12 * H)));
		assertEquals(0, dm.getRemainingDay(at(-12 * H)));
		assertEquals(0, dm.getRemainingDay(""));
	}
}
