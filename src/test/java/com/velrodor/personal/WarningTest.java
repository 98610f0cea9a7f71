/*
 * Robolectric tests of the price-warning list and warning-setting screens, run against test
 * servers. setUp points the static SocClient fields at the quote server and signs in a server
 * user. That user's uid tags every warning the tests seed through warning() and every record that
 * mine() reads back. The tests drive the screens, then check both what the screens show and what
 * the server stored. Loading is asynchronous, so each step waits with Looper.until for at most a
 * few seconds instead of asserting at once.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrodor.data.SocClient;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.WarningManagerActivity;
import com.velrodor.personal.activity.WarningSettingActivity;
import com.velrodor.personal.module.Warning;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.view.UISwitchButton;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Price warnings: the list with its stock names and delete (N23), and one stock's warnings set and cleared, which the list then drops (N24). */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {
	/**
	 * Uid of the user signed in by setUp; warning() writes it into each record and mine() filters
	 * by it, so a test only sees its own user's warnings.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
		// SocClient's host, port and context are static, so they are set here before any activity
		// is built; screens that fetch quotes then reach the test quote server.
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
		SocClient.mContext = RuntimeEnvironment.getApplication();
		uid = PersonalTests.signIn(PersonalTests.serverUser("j3w", "abc123")).getUid();
	}

	/**
	 * Seeds one warning whose _id joins uid, m, s and t; for example uid "u1" with m "8", s
	 * "AuT+D" and t "1" gives "u18AuT+D1". The values are put into the JSON text as they are, so
	 * none may hold a single quote.
	 */
	private void warning(String m, String s, String t, String params) {
		PersonalTests.add("j3-warnings", String.format("{_id:'%s',s:'%s',m:'%s',t:'%s',params:'%s',uid:'%s'}",
				uid + m + s + t, s, m, t, params, uid));
	}

	/**
	 * The warning records the server holds for this user, used to check saves and deletes on the
	 * server side rather than on the screen.
	 */
	private List<JsonObject> mine() {
		return PersonalTests.find("j3-warnings", "uid", uid);
	}

	/**
	 * Names of the Warning items the list screen holds, found through PersonalTests.items.
	 */
	private static List<String> names(WarningManagerActivity manager) {
		return PersonalTests.items(manager, Warning.class).stream().map(Warning::getName).collect(Collectors.toList());
	}

	@Test
	public void listShowsEachStockOnceAndDeletesTheChosen() {
		// Two warnings on one stock and one on another: the list groups by stock, so two names are
		// expected, not three.
		warning("8", "AuT+D", "1", "600");
		warning("8", "AuT+D", "2", "500");
		warning("1", "600519", "5", "0");
		WarningManagerActivity manager = Robolectric.buildActivity(WarningManagerActivity.class,
				new Intent().putExtra("title", "预警管理")).setup().get();
		// Waits for both names and for the loading bar to hide, so the count checked next is the
		// final one.
		assertTrue(Looper.until(() -> names(manager).contains("黄金T+D") && names(manager).contains("贵州茅台")
				&& manager.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 8000));
		assertEquals(2, names(manager).size());

		// Edit mode must be on before the select-all checkbox and the delete button take effect.
		manager.findViewById(R.id.edit_btn).performClick();
		((CheckBox) manager.findViewById(R.id.selectall_checkbox)).setChecked(true);
		PersonalTests.frame();
		manager.findViewById(R.id.delete_btn).performClick();
		PersonalTests.confirm();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(manager.getString(R.string.delete_succ)), 8000));
		// Deleting the two rows must remove all three seeded records on the server, both warnings
		// of the grouped stock included.
		assertTrue(mine().isEmpty());
		assertEquals(View.VISIBLE, manager.findViewById(R.id.no_data_txt).getVisibility());
	}

	/**
	 * The setcode goes in as a String, so 8 is passed as "8".
	 */
	private static WarningSettingActivity open(String code, int setcode) {
		Intent intent = new Intent().putExtra("WARNING_STOCK_CODE", code).putExtra("WARNING_STOCK_SETCODE", String.valueOf(setcode));
		return Robolectric.buildActivity(WarningSettingActivity.class, intent).setup().get();
	}

	/**
	 * Current price shown on the screen; text that does not parse, as before the quote arrives,
	 * counts as 0, which the waits treat as not loaded yet.
	 */
	private static double price(WarningSettingActivity setting) {
		try {
			return Double.parseDouble(((TextView) setting.findViewById(R.id.now_price)).getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Test
	public void priceWarningIsSavedThenCleared() {
		WarningSettingActivity setting = open("AuT+D", 8);
		assertTrue(Looper.until(() -> price(setting) > 0, 8000));
		assertEquals("黄金T+D", ((TextView) setting.findViewById(R.id.name)).getText().toString());
		EditText up = (EditText) setting.findViewById(R.id.price_up);
		// A target at half the price must leave the up switch off; only a price above the current
		// one turns it on.
		up.setText(String.format("%.2f", price(setting) * 0.5));
		assertFalse(((UISwitchButton) setting.findViewById(R.id.switch_btn_1)).isChecked());
		// Rounds 1.1 times the price up to a whole number with two decimals; for example a price
		// of 400.50 gives 440.55, then "441.00".
		String wanted = String.format("%.2f", Math.ceil(price(setting) * 1.1));
		up.setText(wanted);
		assertTrue(((UISwitchButton) setting.findViewById(R.id.switch_btn_1)).isChecked());
		setting.findViewById(R.id.submit_btn).performClick();

		assertTrue(Looper.until(setting::isFinishing, 8000));
		assertEquals(1, mine().size());
		// The saved record must be of type "1" with the typed price as its params, exactly as
		// formatted.
		assertEquals("1", mine().get(0).get("t").getAsString());
		assertEquals(wanted, mine().get(0).get("params").getAsString());
		// Kept as a controller so the same list can be paused and resumed after the warning is
		// cleared.
		ActivityController<WarningManagerActivity> list = Robolectric.buildActivity(WarningManagerActivity.class,
				new Intent().putExtra("title", "预警管理")).setup();
		assertTrue(Looper.until(() -> names(list.get()).contains("黄金T+D"), 8000));

		WarningSettingActivity again = open("AuT+D", 8);
		EditText shown = (EditText) again.findViewById(R.id.price_up);
		// Reopening the stock loads the saved warning into the field; the switch is only turned
		// off after that, so the submit clears an existing warning.
		assertTrue(Looper.until(() -> shown.getText().toString().length() > 0, 8000));
		((UISwitchButton) again.findViewById(R.id.switch_btn_1)).setChecked(false);
		again.findViewById(R.id.submit_btn).performClick();
		assertTrue(Looper.until(again::isFinishing, 8000));
		assertTrue(mine().isEmpty());
		// back on the list, which reloads: the cleared stock is gone
		list.pause().resume();
		assertTrue(Looper.until(() -> list.get().findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 8000));
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.no_data_txt).getVisibility());
		assertTrue(names(list.get()).isEmpty());
	}
}
