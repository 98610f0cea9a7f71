/*
 * Opens the ranked-account screen with its tabbed fragments against the local servers and the
 * quote server. The activity's fragments are found by the tags 冠军 and 亚军. Each account fragment
 * holds its own trade and position fragments, also found by tag, and each of these has a
 * pull-to-refresh list. setUp points the static SocClient host and port at the quote server, and
 * tearDown restores them. The second test opens the screen without a YMS extra and checks that a
 * pull still ends.
 */
package com.velrodor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.data.SocClient;
import com.velrodor.find.Activity.YMSAActivity;
import com.velrodor.metal.R;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 云妙手 A: each ranked account shows its summary, its trades and its positions (priced live). */
@RunWith(RobolectricTestRunner.class)
public class YMSAActivityTest {
	/**
	 * SocClient's static host and port, kept here to be restored after each test.
	 */
	private String host;
	private int port;

	@Before
	public void setUp() {
		Servers.start();
		host = SocClient.host;
		port = SocClient.port;
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
	}

	@After
	public void tearDown() {
		SocClient.host = host;
		SocClient.port = port;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(Fragment f) {
		// Needs the fragment's view, so callers wait for it on tabs that are shown later.
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_list_view)).getRefreshableView();
	}

	private static View row(ListView list, int i) {
		// Index i counts from the first data row, past the header views.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void accountsShowSummaryTradesAndPositions() {
		// MessagCenterActivity opens a tpc 5 message's account page with YMS "a"
		Intent intent = new Intent().putExtra("YMS", "a");
		YMSAActivity activity = Robolectric.buildActivity(YMSAActivity.class, intent).setup().get();
		assertEquals("云妙手A", text(activity.getWindow().getDecorView(), R.id.yms_title));
		Fragment top = activity.getSupportFragmentManager().findFragmentByTag("冠军");
		// last_results reading 4.76% shows that the account summary has arrived.
		assertTrue(Looper.until(() -> "4.76%".equals(text(top.getView(), R.id.last_results)), 3000));
		assertEquals("1047550.00", text(top.getView(), R.id.capital));
		assertEquals("68.18%", text(top.getView(), R.id.posRatio));

		Fragment trades = top.getChildFragmentManager().findFragmentByTag("成交");
		// Data rows only: the adapter count minus headers and footers must reach four trades.
		assertTrue(Looper.until(() -> list(trades).getAdapter().getCount() - list(trades).getHeaderViewsCount()
				- list(trades).getFooterViewsCount() == 4, 3000));
		View first = row(list(trades), 0);
		assertEquals("东方财富", text(first, R.id.name));
		assertEquals("4000股", text(first, R.id.number));
		assertEquals("95600.00", text(first, R.id.deal_amount));
		first.findViewById(R.id.trade_layout).performClick();
		Intent stock = shadowOf(activity).getNextStartedActivity();
		// Clicking a trade opens the stock screen with the stock's code in STOCK_CODE_TAG.
		assertEquals("300059", stock.getStringExtra("STOCK_CODE_TAG"));

		// the positions tab: holdings with their cost, priced from the quote server
		((FragmentTabHost) top.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Lets the tab switch create the positions fragment before it is looked up by tag.
		Looper.run(50);
		Fragment positions = top.getChildFragmentManager().findFragmentByTag("持仓");
		assertTrue(Looper.until(() -> positions.getView() != null && list(positions).getAdapter().getCount()
				- list(positions).getHeaderViewsCount() - list(positions).getFooterViewsCount() == 3, 3000));
		View maotai = row(list(positions), 0);
		assertEquals("贵州茅台", text(maotai, R.id.name));
		assertEquals("1450.00", text(maotai, R.id.cost_price));
		assertEquals("300股", text(maotai, R.id.current_hold));
		// Waits for float_profit to get any text, which the test expects once the quote server has
		// priced the holding.
		assertTrue(Looper.until(() -> text(row(list(positions), 0), R.id.float_profit).length() > 0, 3000));

		// pulling the list down asks again and the summary stays
		Pull.down((PullToRefreshListView) positions.getView().findViewById(R.id.pull_list_view));
		// A fixed wait for the reload, after which the summary must still read 4.76%.
		Looper.run(300);
		assertEquals("4.76%", text(top.getView(), R.id.last_results));

		// the runner-up's tab shows the second account
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Looper.run(50);
		Fragment second = activity.getSupportFragmentManager().findFragmentByTag("亚军");
		assertTrue(Looper.until(() -> second.getView() != null
				&& "1.04%".equals(text(second.getView(), R.id.last_results)), 3000));
		assertEquals("1010400.00", text(second.getView(), R.id.capital));
	}

	@Test
	public void pullEndsWhenTheServerListsNoAccount() {
		// a push without its contest ("YMS"): the server has no accounts for it
		YMSAActivity activity = Robolectric.buildActivity(YMSAActivity.class, new Intent()).setup().get();
		Fragment top = activity.getSupportFragmentManager().findFragmentByTag("冠军");
		Fragment trades = top.getChildFragmentManager().findFragmentByTag("成交");
		PullToRefreshListView pull = (PullToRefreshListView) trades.getView().findViewById(R.id.pull_list_view);
		// Lets the first load settle before pulling, so the pull's own request is the one that
		// must end.
		Looper.run(300);
		Pull.down(pull);
		// The pull must stop refreshing even though the server lists no account.
		assertTrue(Looper.until(() -> !pull.isRefreshing(), 3000));
	}
}
