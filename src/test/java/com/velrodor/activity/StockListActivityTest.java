/*
 * Opens the market lists after the shell has connected to quotes, reusing
 * StockMainActivityTest.start. The risers test opens StockListActivity with STOCK_LIST_TAG 1,
 * unwraps the pull-to-refresh list's header adapter, checks the rows run from highest to lowest
 * relative change and that a click opens the first row's stock. The hot-areas test goes through
 * StockUtils.btnClick as a home banner would and checks the first fragment's column headers
 * against a built row. leave() closes the opened screens after each test.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.entity.Quote;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The market lists as the market tab's "more" buttons open them: the risers list and the hot areas. */
@RunWith(RobolectricTestRunner.class)
public class StockListActivityTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	static void connect() {
		StockMainActivityTest.start();
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 5000));
	}

	static float change(Quote q) {
		// Relative change against the close: now 10.5 and close 10 give 0.05.
		return (q.getNow() - q.getClose()) / q.getClose();
	}

	@Test
	public void risersListSortsByChangeAndOpensTheStock() {
		connect();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockListActivity.class).putExtra("STOCK_LIST_TAG", 1);
		StockListActivity list = Screens.open(StockListActivity.class, intent);
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.stock_listview)).getRefreshableView();
		// The pull-to-refresh list wraps its rows in a HeaderViewListAdapter; the wrapped adapter
		// holds only the quotes, with no header offset.
		final ListAdapter adapter = ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertTrue(Looper.until(() -> adapter.getCount() > 2, 4000));
		// Each adjacent pair must not increase, so equal changes may come in either order.
		for (int i = 1; i < adapter.getCount(); i++) {
			assertTrue(change((Quote) adapter.getItem(i - 1)) >= change((Quote) adapter.getItem(i)));
		}
		// ListView position 1 is the first quote because the header takes position 0, which is why
		// item 0 of the wrapped adapter is the expected code.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent stock = shadowOf(list).getNextStartedActivity();
		assertEquals(StockViewPagerActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals(((Quote) adapter.getItem(0)).getCode(), stock.getStringExtra("STOCK_CODE_TAG"));
	}

	@Test
	public void hotAreasListTheBlocks() {
		StockMainActivity main = StockMainActivityTest.start();
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT, 5000));
		// Drops the intents queued by the start so the next one read is the area list.
		shadowOf(main).clearNextStartedActivities();
		// as a home banner of link 1 opens them, its description for the title
		StockUtils.btnClick(1, main, "热门板块");
		StockAreaListActivity areas = Screens.open(StockAreaListActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("热门板块", ((TextView) areas.findViewById(R.id.stock_name)).getText().toString());
		// Lets the tab fragment be attached before it is looked up.
		Looper.run(100);
		Fragment first = areas.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		final ListAdapter rows = Screens.rows(first.getView().findViewById(R.id.stock_listview));
		assertTrue(Looper.until(() -> rows.getCount() > 1, 4000));
		// 行业板块: the industry blocks, each header over the column it names
		Quote block = (Quote) rows.getItem(0);
		// The first block's code must be 8804 or 8805 followed by two characters; the code is the
		// failure message.
		assertTrue(block.getCode(), block.getCode().matches("8804..|8805.."));
		ViewGroup head = first.getView().findViewById(R.id.stock_list_menu);
		// Built with no parent, the row is checked cell by cell against the header above it.
		ViewGroup row = rows.getView(0, null, null).findViewById(R.id.stock_list_scrollcontent);
		assertEquals("涨幅", ((TextView) head.getChildAt(0)).getText().toString());
		assertTrue(((TextView) row.getChildAt(0)).getText().toString().endsWith("%"));
		assertEquals("领涨股", ((TextView) head.getChildAt(1)).getText().toString());
		assertEquals(block.getHeadname(), ((TextView) row.getChildAt(1)).getText().toString());
	}
}
