package com.velrodor.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.choose.bean.ChooseBean;
import com.velrodor.choose.bean.OneKeyStockBean;
import com.velrodor.choose.bean.OneKeyTargetBean;
import com.velrodor.data.SocClient;
import com.velrodor.metal.R;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Servers;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.testutil.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stock picking: the menu, its data lists and the one-key models (ToolsRoutes: j6-choose.json, j6-stockpool.json). */
@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

	@Before
	public void setUp() {
		Servers.start();
		System.setProperty("velrodor.stockpool.host", Servers.address());
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
		SocClient.mContext = RuntimeEnvironment.getApplication();
		StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
		StockHelper.mHandler.setContext(RuntimeEnvironment.getApplication());
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static Intent clicked(ChooseActivity menu, int group, int row) {
		((ViewGroup) menu.findViewById(group)).getChildAt(row).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** J15/J16: the menu opens the pools and the six data lists; a list shows its rows (a lone row comes as one object). */
	@Test
	public void menuOpensPoolsAndDataLists() {
		ChooseActivity menu = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		assertEquals(StockPoolHardenActivity.class.getName(), clicked(menu, R.id.choose_group0, 0).getComponent().getClassName());
		assertEquals(StockPoolStubActivity.class.getName(), clicked(menu, R.id.choose_group0, 1).getComponent().getClassName());

		Intent attention = clicked(menu, R.id.choose_group1, 0);
		assertEquals(0, attention.getIntExtra("type_tag", -1));
		ChooseListActivity list = Robolectric.buildActivity(ChooseListActivity.class, attention).setup().get();
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview);
		assertTrue(Looper.until(() -> rows(view).getCount() == 3, 3000));
		assertEquals("贵州茅台", ((ChooseBean) rows(view).getItem(1)).getSa());
		View row = rows(view).getView(0, null, view.getRefreshableView());
		assertTrue(textsOf(row).contains("600519"));

		Intent qfii = clicked(menu, R.id.choose_group2, 2);
		assertEquals(5, qfii.getIntExtra("type_tag", -1));
		ChooseListActivity lone = Robolectric.buildActivity(ChooseListActivity.class, qfii).setup().get();
		PullToRefreshListView loneView = (PullToRefreshListView) lone.findViewById(R.id.pulltorefreshlistview);
		assertTrue(Looper.until(() -> rows(loneView).getCount() == 1, 3000));
		assertEquals("浦发银行", ((ChooseBean) rows(loneView).getItem(1)).getSa());
	}

	/** J17: one-key models by tab, a model's stocks with their quotes, and a model that picks nothing. */
	@Test
	public void oneKeyModelsAndTheirStocks() {
		ChooseActivity menu = Robolectric.buildActivity(ChooseActivity.class).setup().get();
		menu.findViewById(R.id.choose_onekey_layout).performClick();
		Intent onekey = shadowOf(menu).getNextStartedActivity();
		OneKeyChooseActivity models = Robolectric.buildActivity(OneKeyChooseActivity.class, onekey).setup().get();
		ListView list = (ListView) models.findViewById(R.id.onekey_choose_list);
		assertTrue(Looper.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 3000));
		assertEquals("突破形态", ((OneKeyTargetBean) list.getAdapter().getItem(0)).getM_name());

		models.findViewById(R.id.onekey_choose_feature).performClick();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(models).getNextStartedActivity();
		assertEquals("12", detail.getStringExtra("id"));
		assertEquals("201", detail.getStringExtra("m_id"));
		OneKeyChooseDetailActivity stocks = Robolectric.buildActivity(OneKeyChooseDetailActivity.class, detail).setup().get();
		assertEquals("资金流入", ((TextView) stocks.findViewById(R.id.title_name)).getText().toString());
		PullToRefreshListView stockList = (PullToRefreshListView) stocks.findViewById(R.id.detail_listview);
		assertTrue(Looper.until(() -> rows(stockList).getCount() == 1
				&& "中国平安".equals(((OneKeyStockBean) rows(stockList).getItem(0)).getName()), 4000));

		models.findViewById(R.id.onekey_choose_user).performClick();
		shadowOf(list).performItemClick(0);
		OneKeyChooseDetailActivity none = Robolectric.buildActivity(OneKeyChooseDetailActivity.class,
				shadowOf(models).getNextStartedActivity()).setup().get();
		assertTrue(Looper.until(() -> none.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 3000));
	}

	static String textsOf(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
