/*
 * Robolectric tests for the live-room screens. Each test opens InteractRoomActivity through
 * openRoom, or the room list or analyst screen. It then polls with Looper.until until the list
 * adapter in the currently shown fragment reaches an expected row count, and checks the rows, tab
 * changes, paging modes and started intents. PersonalCenterApp.USER is static, shared across
 * tests, and is reset in tearDown. Screens.leaveAll closes whatever the test opened, so each test
 * starts from a fresh screen stack.
 */
package com.velrodor.interact;

import static com.velrodor.testutil.Screens.open;
import static com.velrodor.testutil.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.butler.activity.ImageActivity;
import com.velrodor.interact.activity.AnalystActivity;
import com.velrodor.interact.activity.InteractRoomActivity;
import com.velrodor.interact.activity.InteractRoomListActivity;
import com.velrodor.interact.fragment.AnalystInteractLiveFragment;
import com.velrodor.interact.fragment.AnasyltIntroFragment;
import com.velrodor.interact.module.Analyst;
import com.velrodor.interact.module.AnalystLive;
import com.velrodor.interact.module.InteractRoom;
import com.velrodor.interact.module.Viewpoint;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;
import com.velrodor.testutil.Screens;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Live rooms (interact): the room list, a room's tabs, paging, pictures and the analyst homepage (ToolsRoutes, j6-interact.json). */
@RunWith(RobolectricTestRunner.class)
public class InteractRoomTest {

	@Before
	public void setUp() {
		// Runs before every test, so each screen opened below gets replies to the requests it
		// makes.
		Servers.start();
	}

	@After
	public void tearDown() {
		// USER is a static field; clearing it stops a user signed in by one test, such as the
		// follow step in analystHomepageShowsTabs, from carrying into the next.
		PersonalCenterApp.USER = null;
		Screens.leaveAll();
	}

	/** Opens a room with the extras InteractRoomListActivity gives an unlocked room. */
	private static InteractRoomActivity openRoom(int... analystIds) {
		// Each id becomes an Analyst named "A" plus the id, so openRoom(101, 102) passes A101 and
		// A102 under the "analyst" extra.
		ArrayList<Analyst> analysts = new ArrayList<Analyst>();
		for (int id : analystIds) {
			analysts.add(new Analyst("A" + id, "", id));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractRoomActivity.class);
		intent.putExtra("roomid", 1);
		intent.putExtra("title", "黄金直播室");
		intent.putExtra("analyst", analysts);
		return open(InteractRoomActivity.class, intent);
	}

	private static View list(FragmentActivity a) {
		// Looks inside the fragment that Screens.shown picks, so after a tab click the lookup
		// reaches the list of the newly shown tab, not the list of the previous one.
		return Screens.shown(a.getSupportFragmentManager(), Fragment.class).getView().findViewById(R.id.pulltorefresh_listview);
	}

	private static ListAdapter shownList(FragmentActivity a) {
		// The adapter is fetched afresh on every call, so the lambdas polled by Looper.until
		// always see the current adapter.
		return rows(list(a));
	}

	/** A group user's room list (asked over https) holds the rooms of the user's market, locked without their rights. */
	@Test
	public void roomListShowsTheRoomsOfTheUsersMarket() {
		// The previous user is saved and restored in the finally block, so a failed assertion
		// still leaves USER as it was.
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13900000002");
		user.setIs_visitor(0);
		user.setDv("28");
		PersonalCenterApp.USER = user;
		try {
			View list = open(InteractRoomListActivity.class, null).findViewById(R.id.pulltorefresh_listview);
			// The list loads asynchronously, so the test waits up to 8000 ms for exactly two rooms
			// before reading them.
			assertTrue(Looper.until(() -> rows(list).getCount() == 2, 8000));
			assertEquals("黄金直播室", ((InteractRoom) rows(list).getItem(0)).getRname());
			assertEquals("白银VIP室", ((InteractRoom) rows(list).getItem(1)).getRname());
			// The second room is expected to be locked for this user.
			assertTrue(((InteractRoom) rows(list).getItem(1)).isLock());
		} finally {
			PersonalCenterApp.USER = before;
		}
	}

	/** All posts (newest 20), the new-call dot, the strategy tab that clears it, an expert's tab. */
	@Test
	public void roomShowsPostsCallsAndExperts() {
		// firstnews is zeroed before the room opens; the later wait for redball_call to become
		// visible depends on this starting value.
		SharePerfenceUtil.getInstance(RuntimeEnvironment.getApplication()).setLongValue("firstnews", 0);
		InteractRoomActivity room = openRoom(101, 102, 103, 104);
		// The first page holds 20 rows with the newest post first; its content ends in "#26",
		// which is the newest of the 26 posts that the paging test reaches.
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		Viewpoint newest = (Viewpoint) shownList(room).getItem(0);
		assertTrue(newest.getContent().endsWith("#26"));
		assertEquals("张金明", newest.getAnalystName());
		assertEquals("黄金直播室", ((TextView) room.findViewById(R.id.title)).getText().toString());
		// Four analyst ids were passed in, so the fourth expert slot is shown.
		assertEquals(View.VISIBLE, room.findViewById(R.id.layout_expert4).getVisibility());
		assertTrue(Looper.until(() -> room.findViewById(R.id.redball_call).getVisibility() == View.VISIBLE, 3000));

		// Opening the strategy tab both swaps the list to its four rows and hides the call dot.
		room.findViewById(R.id.img_strategy).performClick();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 4, 3000));
		assertEquals(View.GONE, room.findViewById(R.id.redball_call).getVisibility());
		assertTrue(((Viewpoint) shownList(room).getItem(0)).getContent().contains("策略4"));

		// The second expert slot maps to the second id passed, 102, and every one of its five rows
		// must belong to that analyst.
		room.findViewById(R.id.img_expert2).performClick();
		assertTrue(Looper.until(() -> shownList(room).getCount() == 5, 3000));
		for (int i = 0; i < 5; i++) {
			assertEquals(102, ((AnalystLive) shownList(room).getItem(i)).getAnalystId());
		}
	}

	/** The all tab pages to the end (a short page stops paging); a pull-down refresh pages again. */
	@Test
	public void allTabPagesToTheEndThenRefreshes() {
		InteractRoomActivity room = openRoom(101);
		PullToRefreshListView list = (PullToRefreshListView) room.findViewById(R.id.pulltorefresh_listview);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		// Pulling up asks for the next page: 20 rows plus the 6 that remain gives 26, and the last
		// row is the oldest post, "#1".
		Pull.up(list);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 26, 3000));
		assertTrue(((Viewpoint) shownList(room).getItem(25)).getContent().endsWith("#1"));
		// The second page held fewer than 20 rows, so pulling up is switched off and only
		// PULL_FROM_START remains.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		// A pull-down reloads the first page, bringing the list back to 20 rows and re-enabling
		// both directions.
		Pull.down(list);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
	}

	/** A post's picture opens the full-screen image with its address; a tap closes it. */
	@Test
	public void postPictureOpensImage() {
		InteractRoomActivity room = openRoom(101);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		// The inner ListView is used as the parent for getView, so the row is inflated just as the
		// list itself would inflate it.
		ListView view = ((PullToRefreshListView) list(room)).getRefreshableView();
		shownList(room).getView(0, null, view).findViewById(R.id.image_live).performClick();
		// The shadow records the started intent instead of launching it, so the URL extra can be
		// read directly.
		Intent started = shadowOf(room).getNextStartedActivity();
		assertEquals("http://app.vipfund.example/upload/live/gold1.png", started.getStringExtra("URL"));
		ImageActivity image = open(ImageActivity.class, started);
		// Tapping the full-screen image finishes its activity.
		image.findViewById(R.id.image).performClick();
		assertTrue(image.isFinishing());
	}

	/** The user leaves a room before its posts arrive: the late reply finds the room gone and is dropped. */
	@Test
	public void leavingTheRoomBeforeItsPostsArrive() throws Exception {
		ArrayList<Analyst> analysts = new ArrayList<Analyst>();
		analysts.add(new Analyst("A101", "", 101));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractRoomActivity.class);
		intent.putExtra("roomid", 1);
		intent.putExtra("title", "黄金直播室");
		intent.putExtra("analyst", analysts);
		// The activity is built step by step instead of through openRoom, so the test controls
		// exactly when it is destroyed.
		ActivityController<InteractRoomActivity> room = Robolectric.buildActivity(InteractRoomActivity.class, intent)
				.create().start().postCreate(null).resume();
		Thread.sleep(500); // the posts' reply is back and waits for the main looper
		// The room is destroyed while the reply is still queued on the main looper.
		room.pause().stop().destroy();
		// Draining the looper delivers the late reply to the destroyed room; the test passes only
		// if nothing throws and the activity reports itself destroyed.
		Looper.run(500);
		assertTrue(room.get().isDestroyed());
	}

	/** A post's avatar opens the analyst homepage: name, sign, strategy calls, jiepan posts, intro. */
	@Test
	public void analystHomepageShowsTabs() {
		InteractRoomActivity room = openRoom(101);
		assertTrue(Looper.until(() -> shownList(room).getCount() == 20, 3000));
		ListView view = ((PullToRefreshListView) list(room)).getRefreshableView();
		// Clicking the avatar in the first row starts AnalystActivity, and the shadow's recorded
		// intent is opened as that screen.
		shownList(room).getView(0, null, view).findViewById(R.id.icon_head).performClick();
		AnalystActivity analyst = open(AnalystActivity.class, shadowOf(room).getNextStartedActivity());
		TextView name = (TextView) analyst.findViewById(R.id.tv_name);
		assertTrue(Looper.until(() -> "张金明".equals(name.getText().toString()), 3000));
		assertEquals("顺势而为，严控风险", ((TextView) analyst.findViewById(R.id.tv_label)).getText().toString());
		// The homepage first shows the strategy calls: two rows, both for analyst 101.
		assertTrue(Looper.until(() -> shownList(analyst).getCount() == 2, 3000));
		assertEquals(101, ((AnalystLive) shownList(analyst).getItem(0)).getAnalystId());
		analyst.findViewById(R.id.tv_jiepan).performClick();
		// The jiepan tab replaces them with 11 rows.
		assertTrue(Looper.until(() -> shownList(analyst).getCount() == 11, 3000));
		analyst.findViewById(R.id.tv_intro).performClick();
		// Gives the tab switch time to settle before the shown fragment is looked up.
		Looper.run(100);
		View intro = Screens.shown(analyst.getSupportFragmentManager(), Fragment.class).getView();
		assertTrue(texts(intro).contains("十年贵金属研究经验"));

		// +关注 sends the follow, loading meanwhile
		User user = new User();
		// The follow button acts for a signed-in user, so one is installed just before the click.
		user.setUid("13800000001");
		user.setCid("28");
		PersonalCenterApp.USER = user;
		analyst.findViewById(R.id.btn_att).performClick();
		// The latest popup window is the loading indicator, and it must be showing right after the
		// click.
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loading != null && loading.isShowing());
		// The loading popup must hide once the follow reply arrives.
		assertTrue(Looper.until(() -> !loading.isShowing(), 3000));

		// turned (rotated): the rebuilt jiepan tab still loads this analyst's posts, the intro still shows
		FragmentManager turned = Screens.recreate(analyst).getSupportFragmentManager();
		// The jiepan fragment is found by its class, so the check does not depend on which tab is
		// marked as shown after recreation.
		View jiepan = Screens.shown(turned, AnalystInteractLiveFragment.class).getView().findViewById(R.id.pulltorefresh_listview);
		assertTrue(Looper.until(() -> rows(jiepan).getCount() == 11, 3000));
		assertEquals(101, ((AnalystLive) rows(jiepan).getItem(0)).getAnalystId());
		assertTrue(texts(Screens.shown(turned, AnasyltIntroFragment.class).getView()).contains("十年贵金属研究经验"));
	}

	/**
	 * Walks the view tree depth first, joining the text of every TextView, each followed by a
	 * newline. For a view that is not a ViewGroup the loop runs zero times. For example, a layout
	 * holding TextViews "a" and "b" gives "a\nb\n".
	 */
	static String texts(View view) {
		StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
