/*
 * Robolectric tests for binding a third-party QQ account and a mobile number. setUp resets the
 * personal state, creates a server record with the password abc123 and signs that user in. The
 * tests then drive the bind screens and check both the rows on screen and the server record
 * itself: qqBound reads its "open" array, and the mobile test reads its "mobile" field.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.BindAccountActivity;
import com.velrodor.personal.activity.BindMobileActivity;
import com.velrodor.personal.module.CenterItem;
import com.velrodor.testutil.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding: third-party accounts (N7b, N8) and the mobile with an SMS code (N10). */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
	/**
	 * The server-side record of the signed-in user; mobileIsBoundWithTheTextedCode swaps it for a
	 * user taken from the records.
	 */
	private JsonObject server;

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
		server = PersonalTests.serverUser("j3b", "abc123");
		PersonalTests.signIn(server);
	}

	private static CenterItem row(BindAccountActivity bind, int position) {
		return (CenterItem) ((ListView) bind.findViewById(R.id.listview)).getAdapter().getItem(position);
	}

	/**
	 * True only if some entry in "open" has open_apply "qq" together with the given open_id; any
	 * other case, including an empty array, gives false.
	 */
	private boolean qqBound(String openId) {
		for (com.google.gson.JsonElement e : server.getAsJsonArray("open")) {
			if (e.getAsJsonObject().get("open_apply").getAsString().equals("qq")
					&& e.getAsJsonObject().get("open_id").getAsString().equals(openId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void qqAccountIsUnboundThenBoundAgainWithThePassword() throws Exception {
		// The open id is built from the user's uid, so each created user gets its own id.
		String openId = "QQB" + server.get("uid").getAsString();
		// The binding exists both on the server record and on the QQ side before the screen opens,
		// so the screen starts out showing it as bound.
		PersonalTests.bind(server, "qq", openId, "小Q");
		PersonalTests.qqAccount(openId, "小Q");
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
		ListView list = (ListView) bind.findViewById(R.id.listview);
		// Row 2 is the QQ row throughout this test; its value is the nickname while the account is
		// bound and "" while it is not.
		assertTrue(Looper.until(() -> "小Q".equals(row(bind, 2).getValue()), 8000));

		// Clicking a bound row unbinds it once the confirmation is accepted.
		list.performItemClick(null, 2, 2);
		PersonalTests.confirm();
		assertTrue(Looper.until(() -> "".equals(row(bind, 2).getValue()), 8000));
		assertTrue(!qqBound(openId));

		// Called before each further click, as in the message-centre test, because the previous
		// tap was only moments ago.
		PersonalTests.untap();
		list.performItemClick(null, 2, 2);
		// Rebinding asks for the account password in a dialog.
		assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_edit)).setText("wrong1");
		PersonalTests.confirm();
		// A wrong password brings up the error toast and leaves the server record unbound.
		assertTrue(Looper.until(() -> PersonalTests.toast().equals("密码不正确"), 8000));
		assertTrue(!qqBound(openId));

		PersonalTests.untap();
		list.performItemClick(null, 2, 2);
		assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog().isShowing(), 8000));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_edit)).setText("abc123");
		// abc123 is the password given to this user in setUp, so this attempt binds the account.
		PersonalTests.confirm();
		assertTrue(Looper.until(() -> "小Q".equals(row(bind, 2).getValue()), 8000));
		assertTrue(qqBound(openId));
	}

	/** A user of the records (each has its own card number) binds a mobile. */
	@Test
	public void mobileIsBoundWithTheTextedCode() {
		server = PersonalTests.find("users", "uid", "13900000002").get(0);
		PersonalTests.signIn(server);
		// The mobile is "158" plus the last eight digits of nanoTime, zero-padded. A nanoTime of
		// 1234567890123 gives 67890123, and so 15867890123. The number changes from run to run.
		String mobile = "158" + String.format("%08d", System.nanoTime() % 100000000L);
		BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.mobile)).setText(mobile);
		bind.findViewById(R.id.getcode_btn).performClick();
		assertTrue(Looper.until(() -> PersonalTests.toast().startsWith("验证码发送成功"), 8000));

		((EditText) bind.findViewById(R.id.authcode)).setText("999999".equals(PersonalTests.smsCode(mobile)) ? "888888" : "999999");
		bind.findViewById(R.id.bind_btn).performClick();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals("验证码错误"), 8000));
		// The wrong code must leave the record without a mobile field.
		assertTrue(!server.has("mobile"));

		((EditText) bind.findViewById(R.id.authcode)).setText(PersonalTests.smsCode(mobile));
		bind.findViewById(R.id.bind_btn).performClick();
		// The correct code binds the number and closes the screen.
		assertTrue(Looper.until(bind::isFinishing, 8000));
		assertEquals(mobile, server.get("mobile").getAsString());
	}
}
