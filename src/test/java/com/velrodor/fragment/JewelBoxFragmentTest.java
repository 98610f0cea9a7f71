/*
 * Drives the main screen through Robolectric to its box tab and checks which screen each list row
 * starts. Each test opens StockMainActivity and calls box to reach the tab's ListView. It clicks
 * rows and reads the started intents from the ShadowActivity. Sign-in is played by setting the
 * static PersonalCenterApp.USER and delivering a login result, and that static is restored in
 * finally.
 */
package com.velrodor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.velrodor.activity.PrivilegeOpenActivity;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.butler.activity.FireLineActivity;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.ResearcherActivity;
import com.velrodor.interact.activity.InteractRoomListActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The treasure box tab: live rooms (sign-in, then by product group), calendar and flash news. */
@RunWith(RobolectricTestRunner.class)
public class JewelBoxFragmentTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	/**
	 * The sleep runs before every click, the first included, so clicks in one test are 810 ms
	 * apart, 10 ms past the window. The position also serves as the row id.
	 */
	static void click(ListView items, int position) throws InterruptedException {
		// a second click within 800 ms (wall clock) counts as a double click and is ignored
		Thread.sleep(810);
		items.performItemClick(items.getChildAt(position), position, position);
	}

	/**
	 * If nothing was started, the intent is null and the chained call fails the test with a
	 * NullPointerException.
	 */
	static String next(ShadowActivity main) {
		return main.getNextStartedActivity().getComponent().getClassName();
	}

	/** The start, on its 宝盒 tab: the box's items. */
	static ListView box(StockMainActivity main) {
		Looper.run(300);
		// Child 2 of the tab widget is the tab whose fragment is tagged 宝盒, which the last line
		// looks up.
		main.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
		Looper.run(100);
		// Drops intents started while the main screen came up, so next() only sees what the tests'
		// own clicks start.
		shadowOf(main).clearNextStartedActivities();
		return main.getSupportFragmentManager().findFragmentByTag("宝盒").getView().findViewById(R.id.listview);
	}

	@Test
	public void itemsOpenToolsAndLiveRoomsAskForSignInThenTheProductGroup() throws InterruptedException {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		ListView items = box(main);
		ShadowActivity shadow = shadowOf(main);
		// Rows 3 and 4 open their screens at once, while rows 0 and 1 first ask for sign-in.
		assertEquals(5, items.getAdapter().getCount());
		click(items, 3);
		assertEquals(EconomicCalendaActivity.class.getName(), next(shadow));
		click(items, 4);
		assertEquals(FireLineActivity.class.getName(), next(shadow));

		User before = PersonalCenterApp.USER;
		try {
			click(items, 0);
			// Row 0 starts the login screen for a result, and the result is delivered back against
			// this same intent.
			ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
			assertEquals(PersonalCenterLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			User user = new User();
			user.setUid("13900000002");
			user.setIs_visitor(0);
			user.setDv("0");
			PersonalCenterApp.USER = user;
			// Result code 1 is taken as a finished sign-in. With dv "0" the flow goes on to
			// PrivilegeOpenActivity with a classid extra, not to the room list.
			shadow.receiveResult(login.intent, 1, null);
			Intent order = shadow.getNextStartedActivity();
			assertEquals(PrivilegeOpenActivity.class.getName(), order.getComponent().getClassName());
			assertEquals("tougu_zhibo_150829", order.getStringExtra("classid"));
			// With dv "28" the same row goes straight to the room list, with no login step.
			user.setDv("28");
			click(items, 0);
			assertEquals(InteractRoomListActivity.class.getName(), next(shadow));
		} finally {
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void researchersOpenOnceSignedInFromTheBox() throws InterruptedException {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		ListView items = box(main);
		ShadowActivity shadow = shadowOf(main);
		User before = PersonalCenterApp.USER;
		try {
			click(items, 1); // 达人观点
			ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
			assertEquals(PersonalCenterLoginActivity.class.getName(), login.intent.getComponent().getClassName());
			User user = new User();
			user.setUid("13900000002");
			PersonalCenterApp.USER = user;
			shadow.receiveResult(login.intent, 1, null);
			assertEquals(ResearcherActivity.class.getName(), next(shadow));
		} finally {
			PersonalCenterApp.USER = before;
		}
	}
}
