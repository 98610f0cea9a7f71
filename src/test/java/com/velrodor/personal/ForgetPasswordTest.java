/*
 * Drives the forgotten-password screen under Robolectric against the in-memory server records.
 * Typing the account name reveals the mobile panel. Requesting and typing the SMS code reveals the
 * new-password panel. Matching new passwords finish the screen and replace the stored hash. setUp
 * gives each test a fresh account with its own mobile, and accountAndCode performs the first two
 * steps, returning the code the server recorded for that mobile. One test follows the successful
 * path; the other checks that a wrong code, and then mismatched passwords, leave the stored hash
 * as it was.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterForgetPwdActivity;
import com.velrodor.testutil.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forgotten password's three steps (N17): account, SMS code to its mobile, new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	private PersonalCenterForgetPwdActivity screen;
	private JsonObject user;
	private String mobile;

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
		user = PersonalTests.serverUser("j3f", "old123");
		// "137" plus the low eight digits of nanoTime, zero-padded to eight, gives an eleven-digit
		// number; for example a nanoTime ending in 123456789 gives 13723456789, so tests rarely
		// share a mobile.
		mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		// The account is the live record inside the server's users list, so the mobile added here
		// is what the server finds when the screen looks the account up.
		user.addProperty("mobile", mobile);
		// setup() runs create, start and resume, so the screen's views can be found and clicked.
		screen = Robolectric.buildActivity(PersonalCenterForgetPwdActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private boolean shown(int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Steps one and two: the account is found and a code goes to its mobile; answers the code. */
	private String accountAndCode() {
		type(R.id.user_name, user.get("uid").getAsString());
		screen.findViewById(R.id.submit_btn).performClick();
		// Looper.until polls for up to 8000 ms; the mobile panel becoming visible is the sign that
		// the account lookup has answered.
		assertTrue(Looper.until(() -> shown(R.id.second_layout_1), 8000));
		type(R.id.phone, mobile);
		screen.findViewById(R.id.prompt3).performClick();
		assertTrue(Looper.until(() -> shown(R.id.prompt33), 8000)); // the code's countdown runs
		// Read only after the countdown shows, so the server has already recorded the code;
		// smsCode answers the latest code for this mobile, or null if none was sent.
		return PersonalTests.smsCode(mobile);
	}

	@Test
	public void codeFromTheMobileSetsANewPassword() {
		// The one submit button serves every step; which step it submits depends on the panel now
		// visible.
		type(R.id.pwd, accountAndCode());
		screen.findViewById(R.id.submit_btn).performClick();
		assertTrue(Looper.until(() -> shown(R.id.third_layout_1), 8000));
		type(R.id.new_pwd, "New456");
		type(R.id.comfirm_pwd, "New456");
		screen.findViewById(R.id.submit_btn).performClick();

		assertTrue(Looper.until(screen::isFinishing, 8000));
		assertEquals(screen.getString(R.string.forget_pwd_error6), PersonalTests.toast());
		// md5 answers the lower-case hex MD5 of the UTF-8 bytes, so matching the hash of "New456"
		// shows the password was stored with its capitals.
		assertEquals(PersonalTests.md5("New456"), user.get("pwd").getAsString()); // its capitals kept
	}

	@Test
	public void wrongCodeOrMismatchedPasswordChangesNothing() {
		String code = accountAndCode();
		// Chooses a six-digit code that differs from the real one whatever that is.
		type(R.id.pwd, code.equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.submit_btn).performClick();
		// Any toast is taken as the server's refusal, after which the mobile panel must still be
		// showing.
		assertTrue(Looper.until(() -> !PersonalTests.toast().isEmpty(), 8000));
		assertTrue(shown(R.id.second_layout_1));
		assertEquals(PersonalTests.md5("old123"), user.get("pwd").getAsString());

		type(R.id.pwd, code);
		screen.findViewById(R.id.submit_btn).performClick();
		assertTrue(Looper.until(() -> shown(R.id.third_layout_1), 8000));
		type(R.id.new_pwd, "new456");
		type(R.id.comfirm_pwd, "new789");
		screen.findViewById(R.id.submit_btn).performClick();
		// Checked at once, with no polling, so the mismatch must be reported on the click itself.
		assertEquals(screen.getString(R.string.forget_pwd_error_3), PersonalTests.toast());
		assertEquals(PersonalTests.md5("old123"), user.get("pwd").getAsString());
	}
}
