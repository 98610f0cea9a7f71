/*
 * Checks the date wheel by seeding the static last-picked date on EconomicCalendaActivity,
 * starting the activity, turning the month wheel and pressing complete. The day wheel's item count
 * is read through its adapter field by reflection. The test then reads the result intent and the
 * static month the screen wrote back. The @After hook clears all three statics.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.WheelViewAdapter;

import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.metal.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The date wheel as the calendar and the trade searches open it, starting from the date last picked. */
@RunWith(RobolectricTestRunner.class)
public class StockTradePickDateActivityTest {

	@After
	public void forget() {
		// The activity opens on these statics and the complete button writes them back, so without
		// clearing them the next test would open on this test's date.
		EconomicCalendaActivity.PICK_DATE_YEAR = null;
		EconomicCalendaActivity.PICK_DATE_MONTH = null;
		EconomicCalendaActivity.PICK_DATE_DAY = null;
	}

	@Test
	public void turningToAShorterMonthTrimsTheDaysAndCompleteReturnsTheDate() {
		// Seeds January 31, 2024, a leap year, so February has 29 days.
		EconomicCalendaActivity.PICK_DATE_YEAR = "2024";
		EconomicCalendaActivity.PICK_DATE_MONTH = "01";
		EconomicCalendaActivity.PICK_DATE_DAY = "31";
		StockTradePickDateActivity wheel = Robolectric.buildActivity(StockTradePickDateActivity.class).setup().get();
		AbstractWheel day = wheel.findViewById(R.id.day);
		AbstractWheel month = wheel.findViewById(R.id.month);
		// Wheel items are zero-based, so day 31 sits at index 30.
		assertEquals(30, day.getCurrentItem());
		// Index 1 is February, so the day wheel should shrink to 29 items and clamp the day to its
		// last index, 28, which is day 29.
		month.setCurrentItem(1);
		// The wheel exposes no count directly, so its viewAdapter field is read by reflection.
		assertEquals(29, ((WheelViewAdapter) ReflectionHelpers.getField(day, "viewAdapter")).getItemsCount());
		assertEquals(28, day.getCurrentItem());
		wheel.findViewById(R.id.complete_btn).performClick();
		assertTrue(wheel.isFinishing());
		Intent picked = shadowOf(wheel).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(wheel).getResultCode());
		// The extras are one-based: day 29, month 2, year 2024.
		assertEquals(29, picked.getIntExtra("DAY", 0));
		assertEquals(2, picked.getIntExtra("MONTH", 0));
		assertEquals(2024, picked.getIntExtra("YEAR", 0));
		// Completing also stores the month back as a two-digit string for the next opening.
		assertEquals("02", EconomicCalendaActivity.PICK_DATE_MONTH);
	}
}
