package com.velrodor.butler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.butler.activity.FireLineActivity;
import com.velrodor.butler.module.FireLineExpress;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: the fire-line flash news (JewelBoxFragment item 4), paged by the last express id, with date headers. */
@RunWith(RobolectricTestRunner.class)
public class FireLineActivityTest {

	@Before
	public void setUp() {
		Servers.start();
	}

	/** The news rows shown (date headers, which carry no id, left out). */
	private static List<FireLineExpress> news(PullToRefreshListView view) {
		ListAdapter adapter = ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<FireLineExpress> rows = new ArrayList<FireLineExpress>();
		for (int i = 0; i < adapter.getCount(); i++) {
			FireLineExpress row = (FireLineExpress) adapter.getItem(i);
			if (row.getEid() != 0) {
				rows.add(row);
			}
		}
		return rows;
	}

	@Test
	public void newsPageThenNextPageWithDateHeaders() {
		FireLineActivity activity = Robolectric.buildActivity(FireLineActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pulltorefresh_listview);
		assertTrue(Looper.until(() -> news(list).size() == 20, 3000));
		assertEquals(20026, news(list).get(0).getEid());
		assertEquals("快讯第27条：宏观市场最新动态。", news(list).get(0).getC());
		ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		assertEquals(0, ((FireLineExpress) adapter.getItem(0)).getEid());
		TextView first = (TextView) adapter.getView(1, null, list.getRefreshableView()).findViewById(R.id.tv_content);
		assertEquals("快讯第27条：宏观市场最新动态。", first.getText().toString());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		Pull.up(list);
		assertTrue(Looper.until(() -> news(list).size() == 27, 3000));
		assertEquals(20000, news(list).get(26).getEid());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		Pull.down(list);
		assertTrue(Looper.until(() -> news(list).size() == 20, 3000));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
	}
}
