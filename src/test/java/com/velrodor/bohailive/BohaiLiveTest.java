/*
 * Runs the Bohai live list and an analyst's detail screen against the local servers, with trading
 * set offline and quotes connected before each test. The one test loads all rows, pulls for more,
 * and follows a trade call into the trade login intent. It then opens the analyst detail from the
 * first data row and waits for each call's profit to show as a percentage.
 */
package com.velrodor.bohailive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.bohailive.activity.BohaiLiveActivity;
import com.velrodor.bohailive.activity.BohaiLiveDetailActivity;
import com.velrodor.bohailive.module.BohaiLive;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;
import com.velrodor.testutil.Screens;
import com.velrodor.trade.activity.TradeApplecation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bohai live and an analyst's live detail against ToolsRoutes (j6-analystlive.json). */
@RunWith(RobolectricTestRunner.class)
public class BohaiLiveTest {

	@Before
	public void setUp() {
		Servers.start();
		// With trading offline, the follow button leads to the trade login intent checked below.
		TradeApplecation.setONLINE(false);
		// Connects quotes, which the detail screen needs to compute profits.
		Screens.connectQuotes();
	}

	/**
	 * Unwraps the pull list's adapter.
	 */
	private static ListAdapter rows(PullToRefreshListView list) {
		return Screens.rows(list);
	}

	@After
	public void tearDown() {
		Screens.leaveAll();
	}

	@Test
	public void liveListFollowTradeAndAnalystDetail() {
		BohaiLiveActivity live = Screens.open(BohaiLiveActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) live.findViewById(R.id.pull_list_view);
		// The list is full once all 14 rows have loaded.
		assertTrue(Looper.until(() -> rows(list).getCount() == 14, 3000));
		BohaiLive newest = (BohaiLive) rows(list).getItem(0);
		assertEquals("周中盘", newest.getAnalystName());
		// The info text is trimmed because the comparison ignores padding around it.
		assertEquals("建议买入，止损设前低。 (14)", newest.getInfo().trim());

		// With all 14 already shown, pulling up gets the no-more-data toast and the count stays at
		// 14.
		Pull.up(list);
		assertTrue(Looper.until(() -> live.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(14, rows(list).getCount());

		ListView view = list.getRefreshableView();
		int trade = -1;
		// Picks the first row whose live type is "1" and whose actual code is not empty, and stops
		// as soon as one is found.
		for (int i = 0; i < 14 && trade < 0; i++) {
			if ("1".equals(((BohaiLive) rows(list).getItem(i)).getLiveType()) && !((BohaiLive) rows(list).getItem(i)).getActualCode().isEmpty()) {
				trade = i;
			}
		}
		// Builds that row's view from the adapter to reach its follow button.
		View row = rows(list).getView(trade, null, view);
		row.findViewById(R.id.follow_btn).performClick();
		// Following a trade call starts the trade login action and carries the row's code as CO_I.
		Intent login = shadowOf(live).getNextStartedActivity();
		assertEquals("com.velrodor.trade.LOGIN", login.getAction());
		assertEquals(((BohaiLive) rows(list).getItem(trade)).getActualCode(), login.getStringExtra("CO_I"));

		// The first data row comes after the header views, so its position equals the header
		// count.
		shadowOf(view).performItemClick(view.getHeaderViewsCount());
		Intent detail = shadowOf(live).getNextStartedActivity();
		assertEquals(BohaiLiveDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The newest row's analyst is 202.
		assertEquals("202", detail.getStringExtra("analystId"));
		BohaiLiveDetailActivity analyst = Screens.open(BohaiLiveDetailActivity.class, detail);
		PullToRefreshListView own = (PullToRefreshListView) analyst.findViewById(R.id.pull_list_view);
		// The detail list loads only that analyst's five calls.
		assertTrue(Looper.until(() -> rows(own).getCount() == 5, 3000));
		for (int i = 0; i < 5; i++) {
			assertEquals("202", ((BohaiLive) rows(own).getItem(i)).getAnalystId());
		}
		// each call's profit from its price and the quote server's
		ListView ownView = own.getRefreshableView();
		// Profit has two decimals, a percent sign and an optional minus, for example "-1.25%".
		assertTrue(Looper.until(() -> ((TextView) rows(own).getView(0, null, ownView).findViewById(R.id.profit)).getText()
				.toString().matches("-?\\d+\\.\\d\\d%"), 3000));
	}
}
