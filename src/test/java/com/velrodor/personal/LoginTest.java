/*
 * Checks the sign-in screen under Robolectric against the in-memory server records, each test with
 * a fresh account created by PersonalTests.serverUser. The tests cover four paths: a typed
 * password, the main screen's start-up sign-in from a user saved in the database, QQ sign-in for
 * an already bound open id, and QQ sign-in for an unknown open id that goes through fast
 * registration. Success is judged by the screen finishing and by the app-wide user from
 * PersonalCenterApp.getUSER(), its preferences and the server's records. setUp resets app statics
 * before each test, and leave closes screens opened through Screens afterwards.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.db.DBHelper;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterFastRegistActivity;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in: password (N1), saved token at the start (N2b), bound QQ account (N5), new QQ account's fast registration (N6). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs after each test, so screens opened with Screens.open do not carry into the next test.
	 */
	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Before
	public void setUp() throws Exception {
		// Restarts the servers and clears the static database, preferences and user, so each test
		// begins with no one signed in.
		PersonalTests.reset();
	}

	private static PersonalCenterLoginActivity open() {
		return Robolectric.buildActivity(PersonalCenterLoginActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen lower-cases the typed name; the account's name has capitals. */
	@Test
	public void passwordSignsInAndFinishes() {
		// The uid begins with capitals, and the server keeps only the MD5 of "abc123".
		JsonObject server = PersonalTests.serverUser("Jx", "abc123");
		PersonalCenterLoginActivity login = open();
		type(login, R.id.user_name, server.get("uid").getAsString());
		type(login, R.id.pwd, "abc123");
		login.findViewById(R.id.login_btn).performClick();

		// A successful sign-in finishes the screen with result code 1.
		assertTrue(Looper.until(login::isFinishing, 8000));
		assertEquals(1, shadowOf(login).getResultCode());
		// The app's uid may differ from the server's only in case, so they are compared ignoring
		// case.
		assertTrue(server.get("uid").getAsString().equalsIgnoreCase(PersonalCenterApp.getUSER().getUid()));
		assertEquals(0, PersonalCenterApp.getUSER().getIs_visitor());
		assertEquals(server.get("token").getAsString(), PersonalCenterApp.getUSER().getToken());
		// The signed-in uid is also written to preferences under "user_uid".
		assertEquals(PersonalCenterApp.getUSER().getUid(), SharePerfenceUtil.getInstance(login).getStringValue("user_uid"));
		// The push device record keyed by the uid arrives asynchronously, so the server's devices
		// list is polled until it appears.
		assertTrue(Looper.until(() -> !PersonalTests.find("devices", "UP_Userid", PersonalCenterApp.getUSER().getUid()).isEmpty(), 8000)); // push device (N19)
	}

	@Test
	public void savedTokenSignsInAtStart() {
		JsonObject server = PersonalTests.serverUser("136", "abc123");
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// The database holds a visitor row and an account row carrying uid, hashed password and
		// token; the start must end up signed in as the account, not the visitor.
		User visitor = new User();
		visitor.setIs_visitor(1);
		visitor.setUid(RuntimeEnvironment.getApplication().getString(R.string.visitor_uid));
		db.saveUser(visitor);
		User saved = new User();
		saved.setUid(server.get("uid").getAsString());
		saved.setPwd(server.get("pwd").getAsString());
		saved.setToken(server.get("token").getAsString());
		db.saveUser(saved);

		// Opening the main screen runs the start-up that reads the saved user and sends its token.
		Screens.open(StockMainActivity.class, new Intent());
		// the saved user is shown at once; the token's reply brings the account's fields (rd)
		assertTrue(Looper.until(() -> server.get("rd").getAsString().equals(PersonalCenterApp.getUSER().getRd()), 8000));
		assertEquals(server.get("uid").getAsString(), PersonalCenterApp.getUSER().getUid());
		// is_visitor 0 marks a real account.
		assertEquals(0, PersonalCenterApp.getUSER().getIs_visitor());
	}

	@Test
	public void wrongOrMissingPasswordIsRefused() {
		JsonObject server = PersonalTests.serverUser("138", "abc123");
		PersonalCenterLoginActivity login = open();
		type(login, R.id.user_name, server.get("uid").getAsString());
		// With no password typed, the refusal toast appears at once, before any request.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.pwd_error2), PersonalTests.toast());

		// Differs from the real password by one character, so only the server can refuse it.
		type(login, R.id.pwd, "abc124");
		login.findViewById(R.id.login_btn).performClick();
		// The text compared is the server's own error message, which arrives asynchronously.
		assertTrue(Looper.until(() -> PersonalTests.toast().equals("用户名或密码错误"), 8000));
		assertFalse(login.isFinishing());
		// After both refusals the app is still a visitor, with is_visitor 1.
		assertEquals(1, PersonalCenterApp.getUSER().getIs_visitor());
	}

	@Test
	public void boundQqAccountSignsIn() {
		JsonObject server = PersonalTests.serverUser("139", "abc123");
		// Built from the uid, so each run's open id is unique.
		String openId = "QQJ3" + server.get("uid").getAsString();
		// Binding on the server links the open id to the account, and qqAccount stores the same id
		// in the device's local ShareSDK account preferences, which the QQ button signs in with.
		PersonalTests.bind(server, "qq", openId, "小Q");
		PersonalTests.qqAccount(openId, "小Q");

		PersonalCenterLoginActivity login = open();
		login.findViewById(R.id.login_qq_btn).performClick();

		assertTrue(Looper.until(login::isFinishing, 8000));
		assertEquals(server.get("uid").getAsString(), PersonalCenterApp.getUSER().getUid());
		// The preference keys are spelled as the app writes them.
		assertEquals("qq", SharePerfenceUtil.getInstance(login).getStringValue("thirdplatfrom"));
		assertEquals(openId, SharePerfenceUtil.getInstance(login).getStringValue("openid"));
	}

	@Test
	public void newQqAccountRegistersWithAPhoneThenSignsIn() {
		// This open id is bound to no account, so the server cannot sign it in directly.
		String openId = "QQNEW" + System.nanoTime();
		PersonalTests.qqAccount(openId, "QQ友");
		PersonalCenterLoginActivity login = open();
		login.findViewById(R.id.login_qq_btn).performClick();

		// An unknown open id makes the login screen open fast registration for a result, carrying
		// the open id.
		assertTrue(Looper.until(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 8000));
		Intent fast = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(PersonalCenterFastRegistActivity.class.getName(), fast.getComponent().getClassName());
		assertEquals(openId, fast.getStringExtra("openid"));

		PersonalCenterFastRegistActivity regist = Robolectric.buildActivity(PersonalCenterFastRegistActivity.class, fast)
				.setup().get();
		// A five-digit phone is refused on the screen with phone_error, with no request sent.
		type(regist, R.id.phone, "12345");
		regist.findViewById(R.id.complete_btn).performClick();
		assertEquals(regist.getString(R.string.phone_error), PersonalTests.toast());
		// "135" plus eight zero-padded digits gives an eleven-digit phone.
		String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
		type(regist, R.id.phone, phone);
		regist.findViewById(R.id.complete_btn).performClick();
		assertTrue(Looper.until(regist::isFinishing, 8000));
		Intent result = shadowOf(regist).getResultIntent();
		// Registration answers its result through the "CRM_Regist" extra.
		assertNotNull(result.getStringExtra("CRM_Regist"));

		// receiveResult hands the registration's result to the login screen's onActivityResult,
		// which then signs in.
		shadowOf(login).receiveResult(fast, Activity.RESULT_OK, result);
		assertTrue(Looper.until(login::isFinishing, 8000));
		// The account made from the open id has the uid "qq_" followed by it, and it keeps the
		// phone typed in.
		assertEquals("qq_" + openId, PersonalCenterApp.getUSER().getUid());
		assertEquals(phone, PersonalTests.find("users", "uid", "qq_" + openId).get(0).get("mobile").getAsString());
	}
}
