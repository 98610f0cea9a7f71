/*
 * Opens the fund menu screen with a TYPE extra and taps the inflow area of its first row. It then
 * follows the started intent into FundFlowDetailActivity and waits until the shown
 * FundFlowDetailFragment's left list has rows. setUp starts the servers and connects the quote
 * feed before every test, and tearDown closes all screens.
 */
package com.velrodor.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.velrodor.entity.FundFlowEntity;
import com.velrodor.fund.activity.FundFlowActivity;
import com.velrodor.fund.activity.FundFlowDetailActivity;
import com.velrodor.fund.fragment.FundFlowDetailFragment;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fund flow and DDE: the menu and the ranking with its periods, over the quote server's flows. */
@RunWith(RobolectricTestRunner.class)
public class FundFlowTest {

	@Before
	public void setUp() {
		Servers.start();
		Screens.connectQuotes();
	}

	@After
	public void tearDown() {
		Screens.leaveAll();
	}

	private static int rows(FragmentActivity a) {
		FundFlowDetailFragment f = Screens.shown(a.getSupportFragmentManager(), FundFlowDetailFragment.class);
		// Returns -1 while no FundFlowDetailFragment is shown yet, so a wait for rows > 0 keeps
		// polling both before the fragment appears and while its list is empty.
		return f == null ? -1 : ((ListView) f.getView().findViewById(R.id.contentListViewLeft)).getAdapter().getCount();
	}

	private static FundFlowDetailActivity openFromMenu(int showType) {
		Intent menuIntent = new Intent(RuntimeEnvironment.getApplication(), FundFlowActivity.class);
		menuIntent.putExtra("TYPE", showType);
		FundFlowActivity menu = Screens.open(FundFlowActivity.class, menuIntent);
		ListView list = (ListView) menu.findViewById(R.id.fund_type_list);
		// The row is built straight from the adapter with no recycled view, and only its
		// fund_in_layout area is clicked, not the row as a whole.
		list.getAdapter().getView(0, null, list).findViewById(R.id.fund_in_layout).performClick();
		Intent detail = shadowOf(menu).getNextStartedActivity();
		assertEquals(FundFlowDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Screens.open(FundFlowDetailActivity.class, detail);
	}

	@Test
	public void fundFlowRankingByPeriod() {
		// TYPE 0 opens the fund flow ranking, and TYPE 1 in ddeRanking opens the DDE ranking.
		FundFlowDetailActivity ranking = openFromMenu(0);
		assertTrue(Looper.until(() -> rows(ranking) > 0, 4000));
		ListView left = (ListView) Screens.shown(ranking.getSupportFragmentManager(), FundFlowDetailFragment.class).getView().findViewById(R.id.contentListViewLeft);
		FundFlowEntity first = (FundFlowEntity) left.getAdapter().getItem(0);
		assertTrue(first.getName() != null && !first.getName().isEmpty());

		FragmentTabHost tabs = (FragmentTabHost) ranking.findViewById(android.R.id.tabhost);
		// Tab 3, the fourth period, must load its own rows again from the quote server.
		tabs.setCurrentTab(3);
		assertTrue(Looper.until(() -> rows(ranking) > 0, 4000));
	}

	@Test
	public void ddeRanking() {
		FundFlowDetailActivity ranking = openFromMenu(1);
		assertTrue(Looper.until(() -> rows(ranking) > 0, 4000));
	}
}
