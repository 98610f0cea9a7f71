/*
 * Checks the personal info screen and the screens it leads to under Robolectric, with setUp
 * signing the app in as a fresh server account directly through PersonalTests.signIn. Each test
 * opens the screen it needs and judges the result by server records, toasts and the app-wide user.
 * The bind test changes the server record between two openings of the info screen. The nickname
 * test sets the PersonalModul fields it needs by hand, and the head-picture test feeds a bitmap
 * straight into onActivityResult. The password test follows modify-password into the login screen
 * it starts, and the sign-out test confirms the exit dialog.
 */
package com.velrodor.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.ModifyNickNameActivity;
import com.velrodor.personal.activity.ModifyPwdActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.PersonalInfomationActivity;
import com.velrodor.personal.util.PersonalModul;
import com.velrodor.testutil.Looper;
import com.velrodor.trade.util.BlowFish;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The personal info screen: bind states (N7a, N9), nickname (N16), head picture (N15), password change and sign-out (N2a). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private JsonObject server;

	@Before
	public void setUp() throws Exception {
		PersonalTests.reset();
		// signIn sets the app's user as a password sign-in would, without going through the login
		// screen.
		server = PersonalTests.serverUser("j3i", "abc123");
		PersonalTests.signIn(server);
	}

	private static PersonalInfomationActivity open() {
		// The info screen is opened with the current nickname in its "nick" extra.
		Intent intent = new Intent().putExtra("nick", "老昵称");
		return Robolectric.buildActivity(PersonalInfomationActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheAccountsBindingAndMobile() {
		// Adds a second-party binding record to the account's "open" array on the server.
		PersonalTests.bind(server, "wx", "WX" + server.get("uid").getAsString(), "微信友");
		server.addProperty("mobile", "13612345678");
		PersonalInfomationActivity info = open();
		// Both labels are filled from the server's reply, so they are polled; the mobile label
		// must end with the number's last four digits.
		assertTrue(Looper.until(() -> text(info, R.id.info_bind_mobile_state).endsWith("5678")
				&& text(info, R.id.info_bind_state).equals(info.getString(R.string.personal_info_bind)), 8000));

		// The binding just added is at index 0, since serverUser starts "open" empty; with it and
		// the mobile removed, a fresh screen must show both as unbound.
		server.getAsJsonArray("open").remove(0);
		server.remove("mobile");
		PersonalInfomationActivity again = open();
		assertTrue(Looper.until(() -> text(again, R.id.info_bind_mobile_state).equals("未绑定")
				&& text(again, R.id.info_bind_state).equals(again.getString(R.string.personal_info_unbind)), 8000));
	}

	@Test
	public void newNicknameIsStoredAndReturned() {
		String uid = server.get("uid").getAsString();
		// The cipher is made from the account's rd and uid with BlowFish, with newlines stripped,
		// and the nickname request carries it.
		PersonalModul.getInstance().cipher = BlowFish.encrypt(server.get("rd").getAsString(), uid).replaceAll("\n", "");
		PersonalModul.getInstance().hqrights = "0";
		// These module fields are set by hand here rather than by a sign-in flow.
		PersonalModul.getInstance().isGetInfo = true;
		ModifyNickNameActivity modify = Robolectric.buildActivity(ModifyNickNameActivity.class,
				new Intent().putExtra("nick", "老昵称")).setup().get();
		((EditText) modify.findViewById(R.id.modify_nick_name)).setText("金友新名");
		modify.findViewById(R.id.modify_nick_submit_btn).performClick();

		assertTrue(Looper.until(modify::isFinishing, 8000));
		// The new nickname is handed back in the result's "nick" extra as well as stored on the
		// server.
		assertEquals("金友新名", shadowOf(modify).getResultIntent().getStringExtra("nick"));
		assertEquals("金友新名", server.getAsJsonObject("info").get("name").getAsString());

		// A cipher that is not the account's makes the server refuse the change, so the stored
		// name stays the first new one.
		PersonalModul.getInstance().cipher = "bad";
		ModifyNickNameActivity refused = Robolectric.buildActivity(ModifyNickNameActivity.class,
				new Intent().putExtra("nick", "金友新名")).setup().get();
		((EditText) refused.findViewById(R.id.modify_nick_name)).setText("别人改的");
		refused.findViewById(R.id.modify_nick_submit_btn).performClick();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(refused.getString(R.string.personal_info_nick_name_fail)), 8000));
		assertEquals("金友新名", server.getAsJsonObject("info").get("name").getAsString());
	}

	@Test
	public void croppedPictureBecomesTheHeadPicture() {
		PersonalInfomationActivity info = open();
		// A 150 by 150 opaque bitmap stands for the cropped picture.
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffcc8800);
		// onActivityResult is called through reflection, with request code 1006 and the bitmap in
		// the "data" extra, as the crop result that the upload follows.
		ReflectionHelpers.callInstanceMethod(info, "onActivityResult", ClassParameter.from(int.class, 1006),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().putExtra("data", photo)));

		assertTrue(Looper.until(() -> PersonalTests.toast().equals(info.getString(R.string.personal_info_head_success)), 8000));
		// The server's headPic now holds the uploaded picture's address.
		assertTrue(server.getAsJsonObject("info").get("headPic").getAsString().startsWith("http://img.portal.example/head/"));
		// The module keeps the path of the local copy, whose file name is head.jpg.
		assertTrue(PersonalModul.getInstance().headPath.endsWith("head.jpg"));
	}

	/**
	 * New and confirm are given the same value, so only the old password decides the outcome.
	 */
	private static void type(Activity a, String old, String fresh) {
		((EditText) a.findViewById(R.id.old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.new_pwd)).setText(fresh);
		((EditText) a.findViewById(R.id.comfirm_pwd)).setText(fresh);
	}

	@Test
	public void changedPasswordIsTheOneThatSignsIn() {
		PersonalInfomationActivity info = open();
		info.findViewById(R.id.personal_info_modify_pwd_layout).performClick();
		// The modify-password row starts the screen, which is built from the intent it started.
		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// A wrong old password is refused with modify_pwd_error1.
		type(modify, "abc999", "new456");
		modify.findViewById(R.id.submit_btn).performClick();
		assertTrue(Looper.until(() -> PersonalTests.toast().equals(modify.getString(R.string.modify_pwd_error1)), 8000));
		type(modify, "abc123", "new456");
		modify.findViewById(R.id.submit_btn).performClick();
		// On success the screen finishes and starts the login screen, which is built next from the
		// intent it started.
		assertTrue(Looper.until(modify::isFinishing, 8000));

		PersonalCenterLoginActivity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class,
				shadowOf(modify).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(server.get("uid").getAsString());
		((EditText) login.findViewById(R.id.pwd)).setText("abc123");
		login.findViewById(R.id.login_btn).performClick();
		// The old password is now refused with the server's message.
		assertTrue(Looper.until(() -> PersonalTests.toast().equals("用户名或密码错误"), 8000));
		((EditText) login.findViewById(R.id.pwd)).setText("new456");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(Looper.until(login::isFinishing, 8000));
	}

	@Test
	public void signOutLeavesAVisitor() {
		String token = server.get("token").getAsString();
		PersonalInfomationActivity info = open();
		// The exit row opens a confirm dialog, and confirm clicks its positive button.
		info.findViewById(R.id.personal_info_exit_layout).performClick();
		PersonalTests.confirm();

		assertTrue(Looper.until(info::isFinishing, 8000));
		assertEquals(1, PersonalCenterApp.getUSER().getIs_visitor());
		assertEquals(info.getString(R.string.person_logout_succ), PersonalTests.toast());
		// Sign-out makes the server issue a new token, so the old one differs from the stored one.
		assertTrue(!token.equals(server.get("token").getAsString())); // the old token no longer signs in
	}
}
