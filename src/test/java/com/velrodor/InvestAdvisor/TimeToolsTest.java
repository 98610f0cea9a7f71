/*
 * Checks that TimeTools.fixedTime labels an article from the gap between its time and a given now,
 * using fixed calendar times so the result never depends on the real clock.
 */
package com.velrodor.InvestAdvisor;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The investor pages label each article with how long ago it was written. */
@RunWith(RobolectricTestRunner.class)
public class TimeToolsTest {

	private static Date at(int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so each Date is exact and repeatable;
		// the month is 1-based here and shifted to Calendar's 0-based form.
		c.clear();
		c.set(2026, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	@Test
	public void labelsRecentArticlesByElapsedTimeAndOlderOnesByDate() {
		Date now = at(12, 16, 15, 0, 0);
		assertEquals("刚刚", TimeTools.fixedTime(at(12, 16, 14, 59, 30), now));
		// Two and a half minutes back is expected as 2 minutes, so the label truncates rather than
		// rounds.
		assertEquals("2分钟之前", TimeTools.fixedTime(at(12, 16, 14, 57, 30), now));
		assertEquals("2小时之前", TimeTools.fixedTime(at(12, 16, 13, 0, 0), now));
		// Sixteen hours back but on the day before is expected as month-day, not as hours.
		assertEquals("12-15", TimeTools.fixedTime(at(12, 15, 23, 0, 0), now));
	}
}
