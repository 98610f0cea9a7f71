/*
 * Each test drives tracking screens against the local servers started by Servers: the ranking
 * list, following from a row or a trader's page, the "my tracks" list, and a trader's stats, deals
 * and positions. Follows are checked both on screen and in the "fans" object of the "traders"
 * record, which the server updates. Screens are opened through Screens so that tearDown can leave
 * them, and each wait goes through Looper.until, because replies come from background threads.
 */
package com.velrodor.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.track.bean.FansTradeEntity;
import com.velrodor.track.bean.PositionEntity;
import com.velrodor.track.my.fragment.MyTrackFragment;
import com.velrodor.track.personal.PersonalTradeListFragment;
import com.velrodor.track.personal.PersonalVolListFragment;
import com.velrodor.track.superior.fragment.VirtualFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tracking: ranking, follow/unfollow, my tracks, a trader's page (ToolsRoutes: traders.json, j6-track.json). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	private static final String UID = "13900000002";

	@Before
	public void setUp() {
		// The servers come first so that connectQuotes can read their address and quote port.
		Servers.start();
		Screens.connectQuotes();
		// A follow left over from an earlier test would change every follow count, so the user's
		// entry is dropped before and after each test.
		fans().remove(UID);
		User user = new User();
		user.setUid(UID);
		user.setCid("28");
		user.setIs_visitor(0);
		// A signed-in user (is_visitor 0), so a follow is sent instead of leading to the login
		// page.
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), user);
	}

	@After
	public void tearDown() {
		// Leaving the screens first ends their polling threads before the record and the user are
		// reset.
		Screens.leaveAll();
		fans().remove(UID);
		// Other tests start from a visitor, not from this user.
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), visitor());
	}

	private static User visitor() {
		User user = new User();
		user.setUid("visitor");
		user.setIs_visitor(1);
		return user;
	}

	private static JsonObject fans() {
		// Looked up on each call, so a condition polled by Looper.until sees follows booked after
		// the wait began.
		return Records.get("traders").getAsJsonObject().getAsJsonObject("fans");
	}

	private static JsonArray followed() {
		// Tag "0" is the same tag the pages get as "tracetag". With no entry yet, the result is an
		// empty array, so size() is 0 and not an exception.
		return fans().has(UID) && fans().getAsJsonObject(UID).has("0") ? fans().getAsJsonObject(UID).getAsJsonArray("0") : new JsonArray();
	}

	/** The rows of the shown fragment of the type (null while there is none). */
	private static ListAdapter rows(FragmentActivity a, Class<? extends Fragment> type, int listId) {
		Fragment f = Screens.shown(a.getSupportFragmentManager(), type);
		// The null lets callers poll before the fragment has a view.
		return f == null ? null : Screens.rows(f.getView().findViewById(listId));
	}

	private static int count(FragmentActivity a, Class<? extends Fragment> type, int listId) {
		// Gives -1 rather than 0 while no list is shown, so a wait for an empty list is only met
		// once the list exists.
		return rows(a, type, listId) == null ? -1 : rows(a, type, listId).getCount();
	}

	/** The ranking (total profit, virtual), a row's follow, then "my tracks" shows and drops the follow. */
	@Test
	public void rankingFollowAndMyTracks() {
		TrackActivity track = Screens.open(TrackActivity.class, null);
		// Five ranking rows must arrive before any row is read.
		assertTrue(Looper.until(() -> count(track, VirtualFragment.class, R.id.track_listview) == 5, 3000));
		ListAdapter ranking = rows(track, VirtualFragment.class, R.id.track_listview);
		View first = ranking.getView(0, null, null);
		assertEquals("金牛一号", ((TextView) first.findViewById(R.id.track_list_item_name)).getText().toString());
		// Checked as a prefix because the list shows the value with more text after it.
		assertTrue(((TextView) first.findViewById(R.id.track_list_item_icomeval)).getText().toString().startsWith("86.52"));

		View third = ranking.getView(2, null, null);
		assertEquals("稳健派老张", ((TextView) third.findViewById(R.id.track_list_item_name)).getText().toString());
		// The op button of the third row (position 2) sends a follow for that trader.
		third.findViewById(R.id.track_list_item_op).performClick();
		assertTrue(Looper.until(() -> followed().size() == 1, 3000));
		assertEquals("稳健派老张", followed().get(0).getAsString());
		assertTrue(Looper.until(() -> "1".equals(((EarningEntity) ranking.getItem(3)).getIsFans()), 3000));

		// Switches to the "my tracks" tab. Its list must then hold exactly the one trader just
		// followed.
		track.findViewById(R.id.stock_main_my).performClick();
		assertTrue(Looper.until(() -> count(track, MyTrackFragment.class, R.id.track_listview) == 1, 3000));
		TextView edit = (TextView) track.findViewById(R.id.track_my_op_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		// Edit mode makes the row's op button unfollow, which the click at the end of this test
		// relies on.
		edit.performClick();
		View row = rows(track, MyTrackFragment.class, R.id.track_listview).getView(0, null, null);
		assertEquals("稳健派老张", ((TextView) row.findViewById(R.id.track_list_item_name)).getText().toString());
		row.findViewById(R.id.track_list_item_op).performClick();
		// Both must hold: the server has dropped the follow, and the list has removed the row.
		assertTrue(Looper.until(() -> followed().size() == 0 && count(track, MyTrackFragment.class, R.id.track_listview) == 0, 3000));
	}

	/** Leaving the ranking before a follow is answered: the screen's answer is dropped without a crash; the follow is booked. */
	@Test
	public void leavingBeforeTheFollowIsAnswered() {
		TrackActivity track = Screens.open(TrackActivity.class, null);
		assertTrue(Looper.until(() -> count(track, VirtualFragment.class, R.id.track_listview) == 5, 3000));
		View third = rows(track, VirtualFragment.class, R.id.track_listview).getView(2, null, null);
		third.findViewById(R.id.track_list_item_op).performClick();
		// Leaving before the looper has idled means the reply comes back with no screen to take
		// it.
		Screens.leaveAll();
		assertTrue(Looper.until(() -> followed().size() == 1, 3000));
		// Lets any late posts run, so a crash from the dropped reply would happen before the last
		// assertion.
		Looper.run(500);
		assertEquals("稳健派老张", followed().get(0).getAsString());
	}

	/** Following is for signed-in users (a visitor goes to the login page); a user at the follow limit is refused. */
	@Test
	public void followNeedsLoginAndRespectsLimit() {
		// A visitor, so that the op button opens the login page instead of sending a follow.
		PersonalCenterApp.setUSER(RuntimeEnvironment.getApplication(), visitor());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperiorActivity.class);
		intent.putExtra("fansname", "白银猎手");
		intent.putExtra("tracetag", "0");
		SuperiorActivity page = Screens.open(SuperiorActivity.class, intent);
		// The page fills pbean from the server's reply. Clicking before that would test an empty
		// page.
		assertTrue(Looper.until(() -> page.pbean != null, 3000));
		page.findViewById(R.id.track_personal_op).performClick();
		assertEquals(PersonalCenterLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Runs setUp again to sign the user back in and clear the follows left by the visitor
		// part.
		setUp();
		JsonObject track = Records.get("j6-track").getAsJsonObject();
		// The limit comes from the j6-track record, so the test follows any change to it. A limit
		// of 3 gives the names 牛人0 to 牛人2.
		int max = track.get("maxFollow").getAsInt();
		JsonArray full = new JsonArray();
		for (int i = 0; i < max; i++) {
			full.add("牛人" + i);
		}
		JsonObject byTag = new JsonObject();
		byTag.add("0", full);
		// Books the full list under tag "0" for the user, so the next follow is over the limit.
		fans().add(UID, byTag);
		// Reuses the first intent. Both pages stay open until tearDown leaves them.
		SuperiorActivity again = Screens.open(SuperiorActivity.class, intent);
		assertTrue(Looper.until(() -> again.pbean != null, 3000));
		again.findViewById(R.id.track_personal_op).performClick();
		assertTrue(Looper.until(() -> "关注人数已达上限，请先取消部分关注".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// The refused trader must not have been added to the user's follows.
		assertFalse(followed().contains(new JsonPrimitive("白银猎手")));
	}

	/** A trader's page (as the push opens it): stats, deals tab, positions tab with quotes, and follow. */
	@Test
	public void traderPageShowsStatsDealsPositionsAndFollows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperiorActivity.class);
		intent.putExtra("fansname", "金牛一号");
		intent.putExtra("tracetag", "0");
		SuperiorActivity page = Screens.open(SuperiorActivity.class, intent);
		TextView total = (TextView) page.findViewById(R.id.total_val);
		// Waits on the total value, since the stats come from an answer sent after the page opens.
		assertTrue(Looper.until(() -> total.getText().toString().startsWith("86.52"), 3000));
		assertEquals("金牛一号", ((TextView) page.findViewById(R.id.track_personal_name)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.position_val)).getText().toString().startsWith("62.50"));
		assertTrue(((TextView) page.findViewById(R.id.total_capital_val)).getText().toString().startsWith("1250000"));

		// The deals tab is shown first and lists two deals.
		assertTrue(Looper.until(() -> count(page, PersonalTradeListFragment.class, R.id.personal_trade_listview) == 2, 3000));
		FansTradeEntity deal = (FansTradeEntity) rows(page, PersonalTradeListFragment.class, R.id.personal_trade_listview).getItem(1);
		assertEquals("贵州茅台", deal.getSecName());

		((FragmentTabHost) page.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The positions fragment uses the same list id as the deals fragment.
		int volList = R.id.personal_trade_listview;
		assertTrue(Looper.until(() -> count(page, PersonalVolListFragment.class, volList) == 2, 3000));
		ListAdapter positions = rows(page, PersonalVolListFragment.class, volList);
		// A position's current price only goes above 0 once a quote arrives over the socket set up
		// by connectQuotes. That takes longer, hence 4000 ms.
		assertTrue(Looper.until(() -> ((PositionEntity) positions.getItem(1)).getNow() > 0, 4000));

		page.findViewById(R.id.track_personal_op).performClick();
		assertTrue(Looper.until(() -> followed().contains(new JsonPrimitive("金牛一号")), 3000));
		// Once the follow is answered, the page's own bean is marked as followed too.
		assertTrue(Looper.until(() -> "1".equals(page.pbean.getIsFans()), 3000));
	}
}
