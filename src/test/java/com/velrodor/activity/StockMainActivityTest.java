/*
 * Exercises the app shell from a start: start() runs the test servers and opens StockMainActivity
 * through Screens, and leave() closes screens after each test. Tests read started intents from
 * Robolectric's shadows, in the order they were started, to see which screen each action opens,
 * and poll with Looper.until for answers that arrive later. Expected message counts and the config
 * version come from Records rather than fixed numbers. Tests that sign a user in or store messages
 * undo that in finally blocks.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.velrodor.baidu.MessageContent;
import com.velrodor.db.DBHelper;
import com.velrodor.home.activity.LaunchActivity;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.PersonalTests;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shell: the start with its four tabs, top bar, sign-in messages, first-run guide, splash, privilege order. */
@RunWith(RobolectricTestRunner.class)
public class StockMainActivityTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	static StockMainActivity start() {
		Servers.start();
		return Screens.open(StockMainActivity.class, new Intent());
	}

	@Test
	public void startShowsTabsHomeNewsAndTopBar() {
		StockMainActivity main = start();
		TabWidget tabs = main.mTabHost.getTabWidget();
		// Four tabs; only the first and last titles are checked.
		assertEquals(4, tabs.getTabCount());
		assertEquals("行情", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.main_tab_title)).getText().toString());
		assertEquals("我的", ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.main_tab_title)).getText().toString());
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 5000));
		// first run: the guide
		assertEquals(RunAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		final ListView news = main.findViewById(R.id.group_listview);
		assertTrue(Looper.until(() -> news.getAdapter().getCount() > 0, 4000));
		news.performItemClick(news.getChildAt(0), 0, 0);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageShowActivity.class.getName(), article.getComponent().getClassName());
		// The first news row must open the article with nid 1002.
		assertEquals("1002", article.getStringExtra("nid"));

		// search, refresh and messages each in their own spot of the top bar
		View search = main.findViewById(R.id.stock_searchbtn), refresh = main.findViewById(R.id.refesh_btn);
		View msg = main.findViewById(R.id.msg_btn);
		// Window x positions: search ends before refresh starts and refresh before messages; a
		// width above zero shows layout has run.
		assertTrue(search.getWidth() > 0 && left(search) + search.getWidth() <= left(refresh)
				&& left(refresh) + refresh.getWidth() <= left(msg));
		main.findViewById(R.id.msg_btn).performClick();
		assertEquals(MessagCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.refesh_btn).performClick();
		// Refresh shows itself only as a broadcast, so the application's sent broadcasts are
		// searched for that action.
		assertTrue(Looper.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "REFESH_VIEW_BROCAST_ACTION".equals(i.getAction())), 4000));
	}

	static int left(View view) {
		int[] at = new int[2];
		// getLocationInWindow fills x and y; only x is used.
		view.getLocationInWindow(at);
		return at[0];
	}

	@Test
	public void signInBroadcastFetchesTheUsersOfflineMessages() {
		StockMainActivity main = start();
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13800000001");
		user.setIs_visitor(0);
		DBHelper db = DBHelper.getInstance(main);
		try {
			// The start's own work settles before the user is set, so the broadcast below is what
			// fetches the messages.
			Looper.run(500);
			PersonalCenterApp.USER = user;
			int expected = 0;
			for (JsonElement e : Records.get("messages").getAsJsonArray()) {
				String u = e.getAsJsonObject().get("u").getAsString();
				// A record counts when u is empty or equals this user's id: empty, this user and
				// another id give 2.
				expected += u.isEmpty() || u.equals("13800000001") ? 1 : 0;
			}
			final String count = String.valueOf(expected);
			// An ordered message broadcast with from -6 is expected to fetch this user's messages.
			main.sendOrderedBroadcast(new Intent("com.velrodor.metal.message").putExtra("from", -6), null);
			// The badge is read by reflection rather than found by id.
			final TextView badge = ReflectionHelpers.getField(main, "badgeView");
			assertTrue(Looper.until(() -> count.equals(badge.getText().toString()), 4000));
			assertTrue(Looper.until(() -> db.queryAllMessage().size() == Integer.parseInt(count), 4000));
			// asked again, only messages newer than the newest kept one come
			main.sendOrderedBroadcast(new Intent("com.velrodor.metal.message").putExtra("from", -6), null);
			// assertFalse on until: for 2000 ms the badge must never differ from the count.
			assertFalse(Looper.until(() -> !count.equals(badge.getText().toString()), 2000));
			assertEquals(Integer.parseInt(count), db.queryAllMessage().size());
		} finally {
			// Stored messages are cleared and the user restored whether or not the asserts passed.
			db.delAll(MessageContent.class);
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void pushDeepLinkOpensTheStock() {
		Servers.start();
		// a stock push while the app is closed: the manifest's receiver starts the app
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.velrodor.metal.message").putExtra("from", -4)
				.putExtra("code", "5121").putExtra("setCode", "9"));
		// Idling the main looper lets the receiver start the app before the intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StockMainActivity.class.getName(), push.getComponent().getClassName());
		StockMainActivity main = Screens.open(StockMainActivity.class, push);
		// The main screen may start other screens first; each poll takes the next intent until a
		// stock screen for 5121 appears.
		assertTrue(Looper.until(() -> {
			Intent next = shadowOf(main).getNextStartedActivity();
			return next != null && StockViewPagerActivity.class.getName().equals(next.getComponent().getClassName())
					&& "5121".equals(next.getStringExtra("STOCK_CODE_TAG"));
		}, 4000));
	}

	@Test
	public void guideEndsOnItsLastPageAndTheNextStartShowsTheSplash() {
		assertEquals(RunAppActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		RunAppActivity guide = Screens.open(RunAppActivity.class, null);
		ViewPager pages = guide.findViewById(R.id.mviewpager);
		View go = guide.findViewById(R.id.index_img);
		assertEquals(View.GONE, go.getVisibility());
		// Only on the last page does index_img become visible; run(50) lets the page change
		// settle.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Looper.run(50);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		assertTrue(guide.isFinishing());

		// A second start in the same test finds the guide done and opens the splash instead.
		StockMainActivity main = start();
		assertEquals(LaunchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		LaunchActivity splash = Screens.open(LaunchActivity.class, null);
		String version = Records.get("config").getAsJsonObject().get("ConfigVersion").getAsString();
		SharePerfenceUtil sp = SharePerfenceUtil.getInstance(splash);
		// The splash must store the records' ConfigVersion under that key.
		assertTrue(Looper.until(() -> version.equals(sp.getStringValue("APP_CONFIG_VEWSION_TAG")), 4000));
		// Moves the main looper's clock on 2100 ms, so a finish timed within that span has run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(splash.isFinishing());
	}

	/** A user of the records signs in and orders: the order names the user's product (dv, a number). */
	@Test
	public void privilegeOrderNeedsAValidPhoneAndGetsTheServersAnswer() throws Exception {
		start();
		PersonalCenterLoginActivity login = Screens.open(PersonalCenterLoginActivity.class, null);
		((EditText) login.findViewById(R.id.user_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// Login only finishes after the server accepts it, within 8000 ms.
		assertTrue(Looper.until(login::isFinishing, 8000));
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivilegeOpenActivity.class)
					.putExtra("classid", "tougu_zhibo_150829").putExtra("type", "type_live");
			PrivilegeOpenActivity order = Screens.open(PrivilegeOpenActivity.class, intent);
			EditText phone = order.findViewById(R.id.edit_phone);
			assertEquals(View.VISIBLE, phone.getVisibility());
			order.findViewById(R.id.btn_order).performClick();
			// An empty phone gives this toast, a short one phone_error, and an eleven-digit one
			// reaches the server.
			assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
			phone.setText("12345");
			order.findViewById(R.id.btn_order).performClick();
			assertEquals(order.getString(R.string.phone_error), ShadowToast.getTextOfLatestToast());
			phone.setText("13612345678");
			order.findViewById(R.id.btn_order).performClick();
			// A dialog is required that has alert_dialog_msg showing privilegeopen_msg, so another
			// dialog without that view can't pass.
			assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_msg) != null && order.getString(R.string.privilegeopen_msg)
					.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_msg)).getText().toString()), 8000));
		} finally {
			PersonalTests.reset(); // the next test's start: no signed-in user kept
		}
	}
}
