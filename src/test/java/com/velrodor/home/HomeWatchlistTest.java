/*
 * Exercises the quotes tab's home: its watchlist grid, the metal list tabs and the watchlist
 * editor. start brings up the main screen and waits for the quote connection and the first quotes.
 * Tests that sign a user in set the static PersonalCenterApp.USER and restore it in finally.
 * Server-side watchlists are dropped afterwards, and the local database rows are put back
 * afterwards.
 */
package com.velrodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.activity.StockViewPagerActivity;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Quote;
import com.velrodor.metal.R;
import com.velrodor.metal.activity.MetalChooseActivity;
import com.velrodor.optional.module.Optional;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.personal.PersonalTests;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The quotes tab's home: the watchlist grid (HomeOpFragment), the metal lists (MetalListFragment), the editor. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatchlistTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	static StockMainActivity start() {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		final GridView grid = main.findViewById(R.id.grid_layout);
		// Waits for more than one grid cell, because the last cell is always the add cell. A count
		// above 1 means at least one quote has arrived.
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT && grid.getAdapter().getCount() > 1, 5000));
		return main;
	}

	@Test
	public void gridShowsWatchlistQuotesAndOpensStockOrEditor() {
		StockMainActivity main = start();
		GridView grid = main.findViewById(R.id.grid_layout);
		ArrayList<Quote> quotes = ReflectionHelpers.callInstanceMethod(grid.getAdapter(), "getStocklists");
		// With 3 quotes the grid has 4 cells: cells 0 to 2 are quotes and cell 3 opens the editor.
		assertEquals(grid.getAdapter().getCount() - 1, quotes.size());
		assertTrue(quotes.get(0).getNow() > 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent stock = shadowOf(main).getNextStartedActivity();
		assertEquals(StockViewPagerActivity.class.getName(), stock.getComponent().getClassName());
		// The started stock screen gets the tapped quote's code as STOCK_CODE_TAG.
		assertEquals(quotes.get(1).getCode(), stock.getStringExtra("STOCK_CODE_TAG"));
		int plus = quotes.size();
		grid.performItemClick(grid.getChildAt(plus), plus, plus);
		assertEquals(MetalChooseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signingInOverTheHomeShowsTheUsersWatchlist() {
		StockMainActivity main = start();
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13800000001");
		user.setIs_visitor(0);
		PersonalCenterApp.USER = user;
		try {
			// signed in over the home (e.g. from an article's 收藏), back on the home
			Screens.comeBack(main);
			GridView grid = main.findViewById(R.id.grid_layout);
			assertTrue(Looper.until(() -> ReflectionHelpers.<List<Quote>>callInstanceMethod(grid.getAdapter(), "getStocklists")
					.stream().anyMatch(q -> "Au50".equals(q.getCode())), 5000));
		} finally {
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void campaignMemberGetsTheGroupsHomeTabs() {
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13700000010");
		user.setIs_visitor(0);
		user.setDv("5050");
		// the signed-in user the start finds kept from the last run
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// The user is saved in the database before start, so the start finds it signed in. Old
		// rows are deleted first so only this one is found.
		db.delAll(User.class);
		db.saveUser(user);
		PersonalCenterApp.USER = user;
		try {
			Fragment home = start().getSupportFragmentManager().findFragmentByTag("行情");
			FragmentTabHost tabs = ReflectionHelpers.getField(home, "mtabhost");
			// With dv "5050" the second home tab is titled 广贵.
			assertEquals("广贵", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tab_title)).getText().toString());
		} finally {
			db.delAll(User.class);
			PersonalTests.dropWatchlist("13700000010");
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void metalListTabShowsItsMarketAndOpensStock() {
		StockMainActivity main = start();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("行情");
		FragmentTabHost tabs = ReflectionHelpers.getField(home, "mtabhost");
		// Tab 4 shows the child fragment tagged 上海黄金, which is looked up after the looper runs.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		Looper.run(50);
		Fragment list = home.getChildFragmentManager().findFragmentByTag("上海黄金");
		final ListView rows = list.getView().findViewById(R.id.metal_listview);
		assertTrue(Looper.until(() -> rows.getAdapter().getCount() == 3, 4000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			names.add(((Quote) rows.getAdapter().getItem(i)).getName());
		}
		assertTrue(names.toString(), names.contains("黄金T+D") && names.contains("白银T+D") && names.contains("黄金9999"));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent stock = shadowOf(main).getNextStartedActivity();
		// Rows of this market carry STOCK_SETCODE_TAG "8" to the stock screen.
		assertEquals("8", stock.getStringExtra("STOCK_SETCODE_TAG"));
	}

	@Test
	public void editorAddsMetalAndUploadsTheListOnBack() {
		start();
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13700000009");
		user.setIs_visitor(0);
		PersonalCenterApp.USER = user;
		// This is the server's live record of watchlists, read after the editor closes to see what
		// was uploaded.
		JsonObject users = Records.get("watchlists").getAsJsonObject().getAsJsonObject("users");
		try {
			final MetalChooseActivity editor = Screens.open(MetalChooseActivity.class, null);
			final GridView mine = editor.findViewById(R.id.userGridView);
			final GridView others = editor.findViewById(R.id.otherGridView);
			assertTrue(Looper.until(() -> mine.getAdapter().getCount() == 3 && others.getAdapter().getCount() > 0, 4000));
			String added = ((Optional) others.getAdapter().getItem(0)).getSzLable();
			others.performItemClick(others.getChildAt(0), 0, 0);
			// Idling two seconds lets the delayed work after a tap finish before the count is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(4, mine.getAdapter().getCount());
			editor.onBackPressed();
			// The upload runs after back is pressed, so the wait ends only when the user's entry
			// exists and holds 4 stocks.
			assertTrue(Looper.until(() -> users.has("13700000009")
					&& users.getAsJsonObject("13700000009").getAsJsonArray("stocks").size() == 4, 4000));
			List<String> held = new ArrayList<String>();
			// The array is read while holding its user object's monitor so it does not change
			// mid-loop.
			synchronized (users.getAsJsonObject("13700000009")) { // the stand-in's lock
				for (JsonElement e : users.getAsJsonObject("13700000009").getAsJsonArray("stocks")) {
					held.add(e.getAsJsonObject().get("szLable").getAsString());
				}
			}
			// The upload keeps the existing "5120" as well as the newly added item.
			assertTrue(held.toString(), held.contains(added) && held.contains("5120"));
			assertTrue(Looper.until(editor::isFinishing, 4000));
		} finally {
			PersonalTests.dropWatchlist("13700000009");
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void visitorEditorKeepsAtLeastOneAndSavesLocallyOnBack() {
		start();
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// The visitor's saved list is emptied and put back in finally.
		List<Optional> saved = db.queryAll();
		db.deleteAll();
		try {
			MetalChooseActivity editor = Screens.open(MetalChooseActivity.class, null);
			final GridView mine = editor.findViewById(R.id.userGridView);
			// a tapped item goes back to its market's list: wait until the markets' lists have come
			assertTrue(Looper.until(() -> mine.getAdapter().getCount() == 3
					&& editor.dataOriginalMap.values().stream().noneMatch(List::isEmpty), 4000));
			// the tapped market tab stands out from the others
			ViewGroup markets = editor.findViewById(R.id.mRadioGroup_content);
			markets.findViewWithTag(1).performClick();
			assertNotEquals(((TextView) markets.findViewWithTag(0)).getCurrentTextColor(),
					((TextView) markets.findViewWithTag(1)).getCurrentTextColor());
			// The loop runs twice, taking the list from 3 items to 2 and then from 2 to 1.
			for (int left = 3; left > 1; left--) {
				mine.performItemClick(mine.getChildAt(0), 0, 0);
				shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				assertEquals(left - 1, mine.getAdapter().getCount());
			}
			mine.performItemClick(mine.getChildAt(0), 0, 0);
			// Tapping the last item is refused with this toast, and the item stays.
			assertEquals("至少保留一个", ShadowToast.getTextOfLatestToast());
			String kept = ((Optional) mine.getAdapter().getItem(0)).getSzLable();
			editor.onBackPressed();
			List<Optional> local = db.queryAll();
			// On back the one kept item is saved locally.
			assertEquals(1, local.size());
			assertEquals(kept, local.get(0).getSzLable());
		} finally {
			db.deleteAll();
			db.save(saved);
		}
	}
}
