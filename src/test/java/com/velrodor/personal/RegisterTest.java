/*
 * Checks the registration screen under Robolectric against the in-memory server records.
 * Submitting a filled form with the terms ticked opens the terms screen for a result, and only an
 * OK returned through receiveResult sends the registration. A new name then becomes the signed-in
 * user with its password stored as MD5. A one-letter name is refused on the screen before the
 * terms appear, and a name already taken, even in other case, is refused by the server.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterRegistActivity;
import com.velrodor.personal.activity.ShowUPMessageDialogActivity;
import com.velrodor.testutil.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registration: the name check (N3), the account (N4) after the terms, and the sign-in that follows. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		// Gives each test fresh app statics and no signed-in user.
		PersonalTests.reset();
	}

	/** Fills the form, ticks the terms and submits; answers the terms page's intent the screen opened. */
	private static Intent submit(PersonalCenterRegistActivity regist, String name, String pwd) {
		((TextView) regist.findViewById(R.id.user_name)).setText(name);
		((TextView) regist.findViewById(R.id.pwd)).setText(pwd);
		((TextView) regist.findViewById(R.id.pwd_comfirm)).setText(pwd);
		((CheckBox) regist.findViewById(R.id.select_checkbox)).setChecked(true);
		// With the form filled and the terms ticked, submitting opens the terms screen for a
		// result instead of registering.
		regist.findViewById(R.id.submit_btn).performClick();
		Intent terms = shadowOf(regist).getNextStartedActivityForResult().intent;
		assertEquals(ShowUPMessageDialogActivity.class.getName(), terms.getComponent().getClassName());
		return terms;
	}

	@Test
	public void newNameRegistersAndSignsIn() {
		// A unique name for each run, from the low eight digits of nanoTime.
		String name = "j3u" + System.nanoTime() % 100000000L;
		PersonalCenterRegistActivity regist = Robolectric.buildActivity(PersonalCenterRegistActivity.class).setup().get();
		Intent terms = submit(regist, name, "pass88");
		// leaving the terms without OK registers nothing
		shadowOf(regist).receiveResult(terms, Activity.RESULT_CANCELED, null);
		// Runs the looper for 1000 ms, so any registration request would have reached the server
		// before the check.
		Looper.run(1000);
		assertTrue(PersonalTests.find("users", "uid", name).isEmpty());
		assertFalse(regist.isFinishing());
		// The cancel left nothing pending, so the form is submitted again to reach the terms a
		// second time.
		terms = submit(regist, name, "pass88");
		shadowOf(regist).receiveResult(terms, Activity.RESULT_OK, new Intent());

		assertTrue(Looper.until(regist::isFinishing, 8000));
		assertEquals(name, PersonalCenterApp.getUSER().getUid());
		assertEquals(0, PersonalCenterApp.getUSER().getIs_visitor());
		// The stored password is the MD5 of the one typed.
		assertEquals(PersonalTests.md5("pass88"), PersonalTests.find("users", "uid", name).get(0).get("pwd").getAsString());
		assertEquals(regist.getString(R.string.person_regist_succ), PersonalTests.toast());
	}

	@Test
	public void takenNameOrBadInputIsRefused() {
		JsonObject taken = PersonalTests.serverUser("j3t", "abc123");
		PersonalCenterRegistActivity regist = Robolectric.buildActivity(PersonalCenterRegistActivity.class).setup().get();
		((TextView) regist.findViewById(R.id.user_name)).setText("x");
		// A one-letter name is refused on the screen at once, before the terms are shown.
		regist.findViewById(R.id.submit_btn).performClick();
		assertEquals(regist.getString(R.string.username_error4), PersonalTests.toast());

		Intent terms = submit(regist, taken.get("uid").getAsString().toUpperCase(), "abc123"); // names are told apart ignoring case
		shadowOf(regist).receiveResult(terms, Activity.RESULT_OK, new Intent());
		// The server's refusal arrives asynchronously as username_error3.
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(regist.getString(R.string.username_error3)), 8000));
		assertFalse(regist.isFinishing());
		// The refused registration leaves the app a visitor.
		assertEquals(1, PersonalCenterApp.getUSER().getIs_visitor());
	}
}
