/*
 * Exercises the stock-picking menu, its data lists and the one-key model screens under Robolectric
 * against the local record servers. Each test opens ChooseActivity, clicks a menu entry, takes the
 * started Intent from the shadow and opens its target with Screens.open, so the screens chain
 * through real intents. Two tests edit the served JSON records in place and clear the HttpUtils
 * GET cache so the change is fetched. A finally block then restores the records and clears the
 * cache again, so later tests see the original data. setUp points the stock pool host at the test
 * server and connects quotes before any screen opens.
 */
package com.velrodor.choose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.velrodor.choose.bean.ChooseBean;
import com.velrodor.choose.bean.OneKeyStockBean;
import com.velrodor.choose.bean.OneKeyTargetBean;
import com.velrodor.metal.R;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.stockpool.activity.StockPoolHardenActivity;
import com.velrodor.stockpool.activity.StockPoolStubActivity;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Stock picking: the menu, its data lists and the one-key models (ToolsRoutes: j6-choose.json, j6-stockpool.json). */
@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	@Before
	public void setUp() {
		Servers.start();
		// The property must be set before any screen opens, so that the stock pool requests can
		// read this address.
		System.setProperty("velrodor.stockpool.host", Servers.address());
		Screens.connectQuotes();
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		return Screens.rows(list);
	}

	/**
	 * Clicks the given child of a menu group and returns the Intent the click started, or null
	 * when nothing was started.
	 */
	private static Intent clicked(ChooseActivity menu, int group, int row) {
		((ViewGroup) menu.findViewById(group)).getChildAt(row).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** The menu opens the pools and the six data lists; a list shows its rows (a lone row comes as one object). */
	@Test
	public void menuOpensPoolsAndDataLists() {
		ChooseActivity menu = Screens.open(ChooseActivity.class, null);
		// The first two rows of group 0 lead to the two stock pool screens.
		assertEquals(StockPoolHardenActivity.class.getName(), clicked(menu, R.id.choose_group0, 0).getComponent().getClassName());
		assertEquals(StockPoolStubActivity.class.getName(), clicked(menu, R.id.choose_group0, 1).getComponent().getClassName());

		Intent attention = clicked(menu, R.id.choose_group1, 0);
		// The menu passes the list kind as the type_tag extra; -1 is only the fallback here for a
		// missing extra.
		assertEquals(0, attention.getIntExtra("type_tag", -1));
		ChooseListActivity list = Screens.open(ChooseListActivity.class, attention);
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview);
		assertTrue(Looper.until(() -> rows(view).getCount() == 3, 3000));
		assertEquals("贵州茅台", ((ChooseBean) rows(view).getItem(1)).getSa());

		// The third row of group 2 opens the list with type_tag 5, whose record holds a single
		// entry.
		Intent qfii = clicked(menu, R.id.choose_group2, 2);
		assertEquals(5, qfii.getIntExtra("type_tag", -1));
		ChooseListActivity lone = Screens.open(ChooseListActivity.class, qfii);
		PullToRefreshListView loneView = (PullToRefreshListView) lone.findViewById(R.id.pulltorefreshlistview);
		assertTrue(Looper.until(() -> rows(loneView).getCount() == 1, 3000));
		assertEquals("浦发银行", ((ChooseBean) rows(loneView).getItem(1)).getSa());
	}

	/** One-key models by tab, a model's stocks with their quotes, and a model that picks nothing. */
	@Test
	public void oneKeyModelsAndTheirStocks() {
		ChooseActivity menu = Screens.open(ChooseActivity.class, null);
		menu.findViewById(R.id.choose_onekey_layout).performClick();
		Intent onekey = shadowOf(menu).getNextStartedActivity();
		OneKeyChooseActivity models = Screens.open(OneKeyChooseActivity.class, onekey);
		ListView list = (ListView) models.findViewById(R.id.onekey_choose_list);
		// The adapter is checked for null first, because it may not be set yet when polling
		// starts.
		assertTrue(Looper.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 3000));
		assertEquals("突破形态", ((OneKeyTargetBean) list.getAdapter().getItem(0)).getM_name());

		// The tab switch filters the same list's adapter at once, so the new count is read without
		// waiting.
		models.findViewById(R.id.onekey_choose_feature).performClick();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(models).getNextStartedActivity();
		// The detail intent carries the model's id and m_id as strings.
		assertEquals("12", detail.getStringExtra("id"));
		assertEquals("201", detail.getStringExtra("m_id"));
		OneKeyChooseDetailActivity stocks = Screens.open(OneKeyChooseDetailActivity.class, detail);
		assertEquals("资金流入", ((TextView) stocks.findViewById(R.id.title_name)).getText().toString());
		PullToRefreshListView stockList = (PullToRefreshListView) stocks.findViewById(R.id.detail_listview);
		// Waits up to 4000 ms for a single row whose name is filled.
		assertTrue(Looper.until(() -> rows(stockList).getCount() == 1
				&& "中国平安".equals(((OneKeyStockBean) rows(stockList).getItem(0)).getName()), 4000));

		models.findViewById(R.id.onekey_choose_user).performClick();
		shadowOf(list).performItemClick(0);
		OneKeyChooseDetailActivity none = Screens.open(OneKeyChooseDetailActivity.class,
				shadowOf(models).getNextStartedActivity());
		// A model that picks nothing shows no_data_layout in place of rows.
		assertTrue(Looper.until(() -> none.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE, 3000));
	}

	/** A group without models leaves the later groups' tabs and ids in place. */
	@Test
	public void aGroupWithoutModelsKeepsTheLaterTabs() {
		// The second config group sits behind the feature tab; emptying its models array checks
		// that the classics tab after it keeps its own models and ids.
		JsonObject feature = Records.get("j6-stockpool").getAsJsonObject().getAsJsonArray("config").get(1).getAsJsonObject();
		// The removed array is kept so that the finally block can put it back.
		JsonElement featureModels = feature.remove("models");
		feature.add("models", new JsonArray());
		// Clears cached GET answers so the edited record is fetched rather than an earlier reply.
		forgetAnswers();
		OneKeyChooseActivity models;
		ListView list;
		try {
			ChooseActivity menu = Screens.open(ChooseActivity.class, null);
			menu.findViewById(R.id.choose_onekey_layout).performClick();
			models = Screens.open(OneKeyChooseActivity.class, shadowOf(menu).getNextStartedActivity());
			list = (ListView) models.findViewById(R.id.onekey_choose_list);
			// An effectively final copy for the lambda to capture.
			ListView shown = list;
			assertTrue(Looper.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == 2, 3000));
			// Lets pending loads finish while the edited record is still served, before the
			// finally block restores it.
			Looper.run(200);
		} finally {
			feature.add("models", featureModels);
			forgetAnswers();
		}
		// The classics tab still lists its one model with id 13, so the empty group shifted
		// neither the tab nor the id.
		models.findViewById(R.id.onekey_choose_classics).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("均线多头", ((OneKeyTargetBean) list.getAdapter().getItem(0)).getM_name());
		shadowOf(list).performItemClick(0);
		assertEquals("13", shadowOf(models).getNextStartedActivity().getStringExtra("id"));
	}

	/** A fund without amount and market value shows the placeholder, not the numbers of the fund its row showed before. */
	@Test
	public void aFundWithoutAmountsShowsThePlaceholder() {
		// The second fund in list013 loses amt and mkt; the finally block puts both back.
		JsonObject second = Records.get("j6-choose").getAsJsonObject().getAsJsonArray("list013").get(1).getAsJsonObject();
		JsonElement amt = second.remove("amt");
		JsonElement mkt = second.remove("mkt");
		forgetAnswers();
		PullToRefreshListView view;
		try {
			ChooseActivity menu = Screens.open(ChooseActivity.class, null);
			Intent fund = clicked(menu, R.id.choose_group2, 0);
			// The first row of group 2 opens the fund list, with type_tag 3.
			assertEquals(3, fund.getIntExtra("type_tag", -1));
			ChooseListActivity list = Screens.open(ChooseListActivity.class, fund);
			view = (PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview);
			PullToRefreshListView shown = view;
			assertTrue(Looper.until(() -> rows(shown).getCount() == 2, 3000));
		} finally {
			second.add("amt", amt);
			second.add("mkt", mkt);
			forgetAnswers();
		}
		ListView inner = view.getRefreshableView();
		// Row 0 is built fresh, and its view is then passed back as convertView for row 1, so row
		// 1 reuses the fields that row 0 filled.
		View row = rows(view).getView(0, null, inner);
		assertEquals("5200.00", ((TextView) row.findViewById(R.id.choose_item_text4)).getText().toString());
		row = rows(view).getView(1, row, inner);
		assertEquals("中国平安", ((TextView) row.findViewById(R.id.choose_item_text0)).getText().toString());
		String none = view.getResources().getString(R.string.stock_quote_defaultval);
		// Both reused fields must show the stock_quote_defaultval placeholder, not the numbers
		// left over from row 0.
		assertEquals(none, ((TextView) row.findViewById(R.id.choose_item_text4)).getText().toString());
		assertEquals(none, ((TextView) row.findViewById(R.id.choose_item_text5)).getText().toString());
	}

	/** Drops the answers HttpUtils keeps for GET, so the changed records are asked for. */
	private static void forgetAnswers() {
		// Reaches the private static CACHE field of HttpUtils by reflection; clearing the map does
		// not need its key and value types.
		Map<?, ?> cache = ReflectionHelpers.getStaticField(HttpUtils.class, "CACHE");
		// Holds the map's monitor while clearing, so code that locks the same map cannot run at
		// the same time.
		synchronized (cache) {
			cache.clear();
		}
	}
}
