/*
 * Drives the fire-line flash news screen under Robolectric against the local test servers and
 * checks how it pages. The first load fills twenty news rows, pulling up adds the remaining rows,
 * and pulling down reloads the first page alone. The news helper keeps only adapter rows with a
 * non-zero eid, so the date header rows, which carry eid 0, never count toward the asserted sizes.
 * Servers.start runs before each test and Screens.leaveAll closes the opened screens after it.
 */
package com.velrodor.butler;

import static com.velrodor.testutil.Screens.open;
import static com.velrodor.testutil.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.butler.activity.FireLineActivity;
import com.velrodor.butler.activity.FireLineSubscribeActivity;
import com.velrodor.butler.module.FireLineExpress;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;
import com.velrodor.testutil.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fire-line flash news (JewelBoxFragment item 4), paged by the last id, with date headers. */
@RunWith(RobolectricTestRunner.class)
public class FireLineActivityTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	@After
	public void tearDown() {
		Screens.leaveAll();
	}

	/** The news rows shown (date headers, which carry no id, left out). */
	private static List<FireLineExpress> news(PullToRefreshListView view) {
		// The adapter is read afresh on each call, so a call made inside a Looper.until condition
		// sees rows added by later loads.
		List<FireLineExpress> rows = new ArrayList<FireLineExpress>();
		for (int i = 0; i < rows(view).getCount(); i++) {
			FireLineExpress row = (FireLineExpress) rows(view).getItem(i);
			// An eid of 0 marks a date header row, so such rows are left out of the result.
			if (row.getEid() != 0) {
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	public void newsPageThenNextPageWithDateHeaders() {
		FireLineActivity activity = open(FireLineActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pulltorefresh_listview);
		// Looper.until polls for up to 3000 ms; the first page holds twenty news rows, with the
		// highest id first.
		assertTrue(Looper.until(() -> news(list).size() == 20, 3000));
		assertEquals(20026, news(list).get(0).getEid());
		ListAdapter adapter = rows(list);
		// Adapter position 0 is a date header, so the first news row's view is built at position
		// 1.
		assertEquals(0, ((FireLineExpress) adapter.getItem(0)).getEid());
		TextView first = (TextView) adapter.getView(1, null, list.getRefreshableView()).findViewById(R.id.tv_content);
		assertEquals("快讯第27条：宏观市场最新动态。", first.getText().toString());
		// Mode BOTH keeps pull-up offered while more pages may follow.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		Pull.up(list);
		// The next page adds seven rows, 27 in all, ending at id 20000; with nothing left the list
		// offers only pull-from-start.
		assertTrue(Looper.until(() -> news(list).size() == 27, 3000));
		assertEquals(20000, news(list).get(26).getEid());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
		Pull.down(list);
		// Pulling down reloads the first page alone, so the count is back to twenty and pull-up
		// returns.
		assertTrue(Looper.until(() -> news(list).size() == 20, 3000));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
	}

	/** The subscription page shows its title; back closes it. */
	@Test
	public void subscribePage() {
		FireLineSubscribeActivity page = open(FireLineSubscribeActivity.class, null);
		assertEquals(page.getString(R.string.fireline_subscribe), ((TextView) page.findViewById(R.id.title)).getText().toString());
		// Back should finish the activity rather than start another screen.
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
