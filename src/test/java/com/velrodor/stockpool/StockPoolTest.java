/*
 * Robolectric tests of the four stock-pool screens (harden, stub, trade and win), each of which
 * lists pools under tabs. setUp starts the test servers, points both pool hosts at them through
 * system properties and connects quotes. After each test, Screens.leaveAll closes the screens. Row
 * names come with quotes, so names() returns null until every row is named. shows() then compares
 * the shown names, ignoring order, with the expected ones after each tab click, polling through
 * Looper.until.
 */
package com.velrodor.stockpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velrodor.data.SocClient;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.stockpool.activity.StockPoolTradeActivity;
import com.velrodor.stockpool.activity.StockPoolWinActivity;
import com.velrodor.stockpool.bean.BSBean;
import com.velrodor.stockpool.bean.HardenBean;
import com.velrodor.stockpool.bean.StubBean;
import com.velrodor.stockpool.bean.WinBean;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stock pools against ToolsRoutes (j6-stockpool.json, dates as days before today) and the quote server. */
@RunWith(RobolectricTestRunner.class)
public class StockPoolTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Before
	public void setUp() {
		Servers.start();
		// Both pool hosts are read from system properties, so they are set before any pool screen
		// is opened.
		System.setProperty("velrodor.stockpool.host", Servers.address());
		System.setProperty("velrodor.stockpool.bpoint.host", Servers.address());
		Screens.connectQuotes();
	}

	/**
	 * The adapter behind the screen's pull-to-refresh list, found through Screens.rows.
	 */
	private static ListAdapter rows(View root) {
		return Screens.rows(root.findViewById(R.id.pull_list_view));
	}

	/** The shown rows' names (quotes filled in), or null while a row has no name yet. */
	private static List<String> names(View root) {
		ListAdapter rows = rows(root);
		List<String> names = new ArrayList<String>();
		// The row's type picks its name getter; any type other than the first three is cast to
		// BSBean, so an unexpected row type ends the test with a ClassCastException.
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			String name = row instanceof HardenBean ? ((HardenBean) row).getName()
					: row instanceof StubBean ? ((StubBean) row).getName()
							: row instanceof WinBean ? ((WinBean) row).getName() : ((BSBean) row).getName();
			// One unnamed row makes the whole result null, so callers keep waiting instead of
			// comparing a partial list.
			if (name == null) {
				return null;
			}
			names.add(name);
		}
		return names;
	}

	/**
	 * True only when the counts match and each expected name is shown, in any order; shown [A, A]
	 * against expected (A, B) fails because B is not found.
	 */
	private static boolean shows(View root, String... expected) {
		List<String> names = names(root);
		if (names == null || names.size() != expected.length) {
			return false;
		}
		for (String e : expected) {
			if (!names.contains(e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The window's decor view, so the lookups search the whole screen.
	 */
	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The harden pool's today records in three tabs (storage, run, harden), named by the quotes. */
	@Test
	public void hardenPoolTabs() {
		StockPoolHardenActivity pool = Screens.open(StockPoolHardenActivity.class, null);
		// The first tab shows two names; once they are shown, the no-data layout must be hidden.
		assertTrue(Looper.until(() -> shows(root(pool), "贵州茅台", "中国平安"), 4000));
		assertEquals(View.GONE, pool.findViewById(R.id.no_data_layout).getVisibility());
		pool.findViewById(R.id.run_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "万科A"), 4000));
		pool.findViewById(R.id.harden_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "东方财富"), 4000));
	}

	private static StockPoolStubActivity openStubPool() {
		return Screens.open(StockPoolStubActivity.class, null);
	}

	/** The stub pool's four tabs (held, strong, fund, hunt). */
	@Test
	public void stubPoolTabs() {
		StockPoolStubActivity pool = openStubPool();
		assertTrue(Looper.until(() -> shows(root(pool), "平安银行"), 4000));
		pool.findViewById(R.id.strong_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "贵州茅台"), 4000));
		pool.findViewById(R.id.fund_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "浦发银行"), 4000));
		pool.findViewById(R.id.hunt_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "东方财富"), 4000));
	}

	/** The pool loads while the quote server cannot be reached; the user leaves, comes back and gets prices. */
	@Test
	public void stubPoolPricesItsRowsWhenComingBack() {
		// With no host and the quote connection closed, the pool's first load gets no prices.
		SocClient.host = null; // as before the start has the quote server's address
		SocClient.getInstance().closeServer();
		StockPoolStubActivity pool = openStubPool();
		// Gives the pool a second to load its rows without quotes.
		Looper.run(1000);
		// Quotes are reconnected first, then pause and resume run through the instrumentation, as
		// when the user leaves and returns; the rows only gain names after the resume.
		Screens.connectQuotes();
		Instrumentation screens = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		screens.callActivityOnPause(pool);
		screens.callActivityOnResume(pool);
		assertTrue(Looper.until(() -> shows(root(pool), "平安银行"), 4000));
	}

	/**
	 * View of the fragment Screens.shown reports as shown; null when none is found, which callers
	 * check before reading rows.
	 */
	private static View shownFragment(FragmentActivity a) {
		Fragment f = Screens.shown(a.getSupportFragmentManager(), Fragment.class);
		return f == null ? null : f.getView();
	}

	/** B points of the last week, five-star signals (3 to 5 stars) and SB signals (psp 1 to 3). */
	@Test
	public void tradePoolTabs() {
		StockPoolTradeActivity pool = Screens.open(StockPoolTradeActivity.class, null);
		assertTrue(Looper.until(() -> shownFragment(pool) != null && shows(shownFragment(pool), "贵州茅台", "万科A", "东方财富", "浦发银行"), 4000));
		pool.findViewById(R.id.five_tv).performClick();
		assertTrue(Looper.until(() -> shows(shownFragment(pool), "贵州茅台", "万科A", "东方财富"), 4000));
		for (int i = 0; i < 3; i++) {
			// F2 of each of the first three rows must be one of "3", "4" or "5".
			assertTrue("345".contains(((BSBean) rows(shownFragment(pool)).getItem(i)).getF2()));
		}
		pool.findViewById(R.id.sb_tv).performClick();
		assertTrue(Looper.until(() -> shows(shownFragment(pool), "贵州茅台", "万科A", "东方财富"), 4000));
	}

	/** A tap on the signal-time label itself sorts each tab by signal time, down and then up. */
	@Test
	public void tradePoolSortsBySignalTimeFromItsLabel() {
		StockPoolTradeActivity pool = Screens.open(StockPoolTradeActivity.class, null);
		assertTrue(Looper.until(() -> shownFragment(pool) != null && shows(shownFragment(pool), "贵州茅台", "万科A", "东方财富", "浦发银行"), 4000));
		// 0 stands for the tab already shown on opening, so no click is made for it.
		for (int tab : new int[] { 0, R.id.five_tv, R.id.sb_tv }) {
			if (tab != 0) {
				pool.findViewById(tab).performClick();
				// After a tab switch, waits for exactly three named rows before the sorting
				// clicks.
				assertTrue(Looper.until(() -> names(shownFragment(pool)) != null && names(shownFragment(pool)).size() == 3, 4000));
			}
			View shown = shownFragment(pool);
			TextView label = (TextView) shown.findViewById(R.id.sign_time);
			// The first click labels the sort as down, the second as up.
			int[] texts = { R.string.pool_trade_b_time_down, R.string.pool_trade_b_time_up };
			for (int i = 0; i < texts.length; i++) {
				label.performClick();
				assertEquals(pool.getString(texts[i]), label.getText().toString());
				ListAdapter rows = rows(shown);
				// Compares adjacent rows with BSBean.compareTo: after the first click each pair
				// must give 0 or more, after the second 0 or less. Lists of zero or one row have
				// no pair, so they pass.
				for (int r = 0; r + 1 < rows.getCount(); r++) {
					int order = ((BSBean) rows.getItem(r)).compareTo((BSBean) rows.getItem(r + 1));
					assertTrue(i == 0 ? order >= 0 : order <= 0);
				}
			}
		}
	}

	/** The win pool's two models with their fund flows. */
	@Test
	public void winPoolModels() {
		StockPoolWinActivity pool = Screens.open(StockPoolWinActivity.class, null);
		assertTrue(Looper.until(() -> shows(root(pool), "贵州茅台", "平安银行")
				&& pool.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE, 4000));
		pool.findViewById(R.id.add_tv).performClick();
		assertTrue(Looper.until(() -> shows(root(pool), "中国平安", "万科A"), 4000));
	}
}
