/*
 * Drives the stock pager the way the home screen opens it. Each test starts the servers, opens the
 * main screen, waits for the quote connection and a filled grid, clicks the first cell, and opens
 * the pager with the intent that click started. Pages are child activities that the pager's
 * LocalActivityManager keeps under their index as id, and small helpers read their texts,
 * side-panel prices and web views. The tests cover the quote header and intraday line, sell/buy
 * rows and ticks, swiping and back, and watchlist add and remove on the server records. They also
 * cover K-line pinch zoom and the minutes popup, the landscape refresh, the message tabs'
 * JavaScript bridge, and the warning button's sign-in round trip.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velrodor.entity.KLineEntity;
import com.velrodor.metal.R;
import com.velrodor.optional.util.OptionalOperation;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.activity.WarningSettingActivity;
import com.velrodor.personal.module.User;
import com.velrodor.personal.PersonalTests;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.view.KLineChart;
import com.velrodor.view.LineChart;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The stock pager as the home watchlist opens it: quote header, intraday chart, sell/buy 5, K-lines, swiping, back. */
@RunWith(RobolectricTestRunner.class)
public class StockViewPagerActivityTest {

	@After
	public void leave() {
		Screens.leaveAll();
	}

	/** Starts the app (the quote connection) and opens the pager from the home grid's first cell (伦敦金). */
	static StockViewPagerActivity openFromHome() {
		// The quote and data servers must be up before the main screen connects.
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		final GridView grid = main.findViewById(R.id.grid_layout);
		// Waits up to 5 s for both the connection flag and more than one grid cell, because the
		// click below needs a filled grid.
		assertTrue(Looper.until(() -> StockHelper.CONNECT_RESULT && grid.getAdapter().getCount() > 1, 5000));
		// Drops anything the main screen started while loading, so the next started activity is
		// the one from the grid click.
		shadowOf(main).clearNextStartedActivities();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		// The pager is opened with the same intent, so it gets whatever extras the grid cell put
		// in.
		return Screens.open(StockViewPagerActivity.class, open);
	}

	static StockActivity page(StockViewPagerActivity pager, int index) {
		// The manager field is read by reflection, and pages are looked up by their index as a
		// string, for example "0" for the first.
		LocalActivityManager manager = ReflectionHelpers.getField(pager, "manager");
		return (StockActivity) manager.getActivity(String.valueOf(index));
	}

	/** The first price row of the side panel's sell or buy column. */
	static String price(StockActivity page, int column) {
		// The column id names the sell or buy container, and findViewById returns its first price
		// view, which is the top row.
		return ((TextView) page.findViewById(column).findViewById(R.id.stock_trade_item_price)).getText().toString();
	}

	static String text(StockActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void headerIntradayAndSellBuyFiveThenSwipe() {
		StockViewPagerActivity pager = openFromHome();
		final StockActivity first = page(pager, 0);
		// The header price starts without digits, so a digits-dot-digits value means the quote has
		// arrived.
		assertTrue(Looper.until(() -> text(first, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));
		assertEquals("伦敦金", text(first, R.id.stock_name));
		final LineChart line = first.findViewById(R.id.linefragment_view);
		// At least two points are needed before any segment of the line is drawn.
		assertTrue(Looper.until(() -> line.getBeans() != null && line.getBeans().size() > 1, 4000));
		// the white price line reaches the latest point
		final List<Float> ends = new ArrayList<>();
		// This canvas overrides only drawLine and records the end x of white segments, so the test
		// can see where the price line stops without reading pixels.
		line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				if (paint.getColor() == Color.WHITE) {
					ends.add(stopX);
				}
			}
		});
		// One point's x spacing is the chart width over its maximum point count; for example, a
		// width of 240 and maxnum 240 give 1 px per point.
		final float step = line.xWidth * 1.0f / line.getMaxnum();
		// This is the expected x of the newest point: the left edge plus one step per bean already
		// loaded.
		float latest = line.left + step * line.getBeans().size();
		// Accepts any white segment ending within half a step of that x.
		assertTrue(ends.stream().anyMatch(x -> Math.abs(x - latest) < step / 2));
		// sell/buy 5 show the page's quote: sell 1 above buy 1
		assertTrue(Looper.until(() -> price(first, R.id.stock_trade_fragment_sell).matches("\\d+\\.\\d+")
				&& price(first, R.id.stock_trade_fragment_buy).matches("\\d+\\.\\d+"), 4000));
		float sell = Float.parseFloat(price(first, R.id.stock_trade_fragment_sell));
		float buy = Float.parseFloat(price(first, R.id.stock_trade_fragment_buy));
		// The top sell price (ask) must be above the top buy price (bid).
		assertTrue(sell > buy);
		// the last tab of the side panel lists the ticks
		TabHost side = first.findViewById(R.id.sellbuy_view);
		// The tick list is on the last tab, at index count − 1.
		side.getTabWidget().getChildTabViewAt(side.getTabWidget().getTabCount() - 1).performClick();
		assertTrue(Looper.until(() -> first.findViewById(R.id.stock_tick_list) != null
				&& ((ListView) first.findViewById(R.id.stock_tick_list)).getAdapter().getCount() > 0, 4000));

		ViewPager viewPager = pager.findViewById(R.id.stock_viewpage);
		// Swipes to the second page, which holds the grid's second instrument.
		viewPager.setCurrentItem(1);
		final StockActivity second = page(pager, 1);
		assertTrue(Looper.until(() -> text(second, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));
		assertEquals("伦敦银", text(second, R.id.stock_name));
	}

	@Test
	public void pagesBackClosesThePager() {
		StockViewPagerActivity pager = openFromHome();
		// Back on a page finishes the whole pager, not just that page.
		page(pager, 0).findViewById(R.id.stock_backbtn).performClick();
		assertTrue(pager.isFinishing());
	}

	static boolean held(String uid, String code) {
		// Reads the watchlists record: users, then the uid's object, then its stocks array.
		JsonObject users = Records.get("watchlists").getAsJsonObject().getAsJsonObject("users");
		JsonObject list;
		synchronized (users) { // the stand-in's locks
			list = users.getAsJsonObject(uid);
		}
		// A user with no list yet holds nothing.
		if (list == null) {
			return false;
		}
		synchronized (list) {
			// Matches the code with its quotes, so "5120" does not match an entry such as "51200".
			return list.getAsJsonArray("stocks").toString().contains("\"" + code + "\"");
		}
	}

	@Test
	public void signedInUserAddsAndRemovesOptionalOnTheServer() {
		StockViewPagerActivity pager = openFromHome();
		final StockActivity first = page(pager, 0);
		assertTrue(Looper.until(() -> text(first, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));
		// Keeps the current user so the finally block can restore it.
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13700000008");
		// is_visitor 0 makes this a signed-in user.
		user.setIs_visitor(0);
		PersonalCenterApp.USER = user;
		try {
			// Tapping the optional button once adds the page's instrument, and tapping again
			// removes it.
			first.findViewById(R.id.stock_op_layout).performClick();
			assertTrue(Looper.until(() -> held("13700000008", "5120"), 4000));
			// 9 and "5120" are the first cell's setcode and code, the same values the warning test
			// sees in its extras.
			assertTrue(Looper.until(() -> OptionalOperation.getOptionalStatus(first, 9, "5120") == 1, 4000));
			first.findViewById(R.id.stock_op_layout).performClick();
			// the server drops it first; the app's own list follows when the reply comes back
			assertTrue(Looper.until(() -> !held("13700000008", "5120")
					&& OptionalOperation.getOptionalStatus(first, 9, "5120") == 0, 4000));
		} finally {
			// Runs even when an assertion fails, so the record and the signed-in user do not carry
			// over into other tests.
			PersonalTests.dropWatchlist("13700000008");
			PersonalCenterApp.USER = before;
		}
	}

	@Test
	public void dayKLineZoomsAndPagesOnPinchAndMinutesPopupSwitchesPeriod() {
		StockViewPagerActivity pager = openFromHome();
		final StockActivity first = page(pager, 0);
		assertTrue(Looper.until(() -> text(first, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));
		// Tab 1 is the day K-line, for which K_TYPE reads 4 later on.
		first.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		// Waits up to 6 s for the first load of 180 day bars.
		assertTrue(Looper.until(() -> first.findViewById(R.id.kline_view) != null
				&& ((KLineChart) first.findViewById(R.id.kline_view)).getBeans() != null
				&& ((KLineChart) first.findViewById(R.id.kline_view)).getBeans().size() == 180, 6000));
		final KLineChart chart = first.findViewById(R.id.kline_view);
		// Draws once before itemWidth is read; the height is kept at least 1 because a bitmap
		// cannot be zero-sized.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888)));
		// Saves the static bar count, so the zoom can be checked against it.
		short shown = KLineChart.DEFAULT_K_NUM;
		float item = ReflectionHelpers.getField(chart, "itemWidth");
		// two fingers spread apart while the first one moves right past the older bars kept on screen
		float move = (KLineChart.displayFrom - 60) * item;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp, so they form a single gesture.
		chart.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 10, 10));
		// The pointer index 1 is shifted into the action, so this event is the second finger going
		// down.
		chart.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 10, 60));
		// The second finger moves 100 px further than the first, so the gap grows from 50 to 150:
		// a spread.
		chart.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 2, 10 + move, 60 + move + 100));
		// One spread shows 8 fewer bars but never fewer than 20; for example, 60 becomes 52.
		assertEquals(Math.max(20, shown - 8), KLineChart.DEFAULT_K_NUM);
		// Moving past the older bars on screen should load more, taking the count above 180.
		assertTrue(Looper.until(() -> chart.getBeans().size() > 180, 4000));

		// the minutes tab's popup: 15 minutes
		first.mTabHost.getTabWidget().getChildTabViewAt(4).performClick();
		// The minutes tab opens a popup held in the page's popupWindow field, and its third child
		// is the 15-minute choice.
		PopupWindow minutes = ReflectionHelpers.getField(first, "popupWindow");
		((ViewGroup) minutes.getContentView()).getChildAt(2).performClick();
		// K_TYPE 1 is the period set by that choice.
		assertEquals(1, StockHelper.K_TYPE);
		assertTrue(Looper.until(() -> {
			KLineChart k = first.findViewById(R.id.kline_view);
			List<KLineEntity> bars = k == null ? null : k.getBeans();
			// Two consecutive bars 15 minutes apart confirm the new period has loaded.
			return bars != null && bars.size() > 1 && bars.get(1).getMinute() - bars.get(0).getMinute() == 15;
		}, 4000));
		// back on the day tab, a refresh keeps the day bars
		first.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		// The action string is used exactly as the app registers it.
		pager.sendBroadcast(new Intent("REFESH_VIEW_BROCAST_ACTION"));
		Looper.run(100);
		// After the refresh the period is still 4, the day K-line.
		assertEquals(4, StockHelper.K_TYPE);
	}

	@Test
	@Config(qualifiers = "+land")
	public void landscapePageShowsTheQuoteAndTakesTheRefresh() {
		// Here the test only requires that opening in landscape and taking the refresh broadcast
		// do not throw.
		StockViewPagerActivity pager = openFromHome();
		final StockActivity first = page(pager, 0);
		assertTrue(Looper.until(() -> text(first, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));
		pager.sendBroadcast(new Intent("REFESH_VIEW_BROCAST_ACTION"));
		Looper.run(100);
	}

	/** Calls the page's JS bridge as the asset page does: up_java.Android_SendData(length, value, funid, form, callback, funid). */
	public static void send(WebView web, String funid, String value, String callback) throws Exception {
		// The page's bridge object is registered under the name up_java.
		Object bridge = shadowOf(web).getJavascriptInterface("up_java");
		// The method is found by reflection because the bridge's class is not visible here.
		Method m = bridge.getClass().getMethod("Android_SendData", String.class, String.class, String.class, String.class,
				String.class, String.class);
		m.setAccessible(true);
		// The first argument is the value's length as a string, for example "4" for "[{}]", and
		// funid is passed twice, matching the page's call.
		m.invoke(bridge, String.valueOf(value.length()), value, funid, "form", callback, funid);
	}

	static boolean called(WebView web, String callback, String text) {
		String url = shadowOf(web).getLastLoadedUrl();
		// The app answers by loading a javascript: URL that calls the callback with the data.
		return url != null && url.startsWith("javascript:" + callback) && url.contains(text);
	}

	static WebView messageTab(StockActivity page, String label) {
		TabHost tabs = page.findViewById(R.id.stock_moremsg);
		// Clicks every tab whose title matches the label.
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			TextView title = tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_title);
			if (label.equals(title.getText().toString())) {
				tabs.getTabWidget().getChildTabViewAt(i).performClick();
			}
		}
		// Lets the chosen tab load before its web view is read.
		Looper.run(100);
		return (WebView) tabs.findViewById(R.id.stock_message_layout).findViewById(R.id.stock_webview);
	}

	@Test
	public void metalMessageTabsFlashNewsF10AndCalendar() throws Exception {
		StockViewPagerActivity pager = openFromHome();
		final StockActivity first = page(pager, 0);
		assertTrue(Looper.until(() -> text(first, R.id.stock_now).matches("\\d+\\.\\d+"), 4000));

		final WebView flash = messageTab(first, "数据直击");
		// The flash-news tab loads a local asset page.
		assertEquals("file:///android_asset/mobile/Expensive_Metals/up_sjzj/sjzj.html", shadowOf(flash).getLastLoadedUrl());
		send(flash, "getjininfo", "[{}]", "ret_sjzj");
		assertTrue(Looper.until(() -> called(flash, "ret_sjzj", "央行开展逆回购操作"), 4000));
		// Asking for items older than an id returns a reply that no longer holds the newest item.
		send(flash, "getjinoldinfo", "[{\"id\":\"30103\"}]", "ret_sjzj");
		assertTrue(Looper.until(() -> called(flash, "ret_sjzj", "上海金交所黄金T+D开盘")
				&& !shadowOf(flash).getLastLoadedUrl().contains("央行开展逆回购操作"), 4000));

		final WebView f10 = messageTab(first, "F10");
		send(f10, "f10list", "[{}]", "ret_list");
		assertTrue(Looper.until(() -> called(f10, "ret_list", "交易规则"), 4000));
		// Takes one type from the list and asks for its content.
		send(f10, "f10cnt", "[{\"type\":\"交易时间\"}]", "ret_cnt");
		assertTrue(Looper.until(() -> called(f10, "ret_cnt", "周一06:00至周六05:00连续交易"), 4000));

		final WebView calendar = messageTab(first, "银家路线");
		// The calendar is asked for the events of one date.
		send(calendar, "get_YJLX", "[{\"date\":\"2026-12-15\"}]", "ret_yjlx");
		assertTrue(Looper.until(() -> called(calendar, "ret_yjlx", "美国11月零售销售月率"), 4000));
	}

	@Test
	public void bottomBarWarningAsksVisitorsToSignInThenOpensTheWarningSettings() throws InterruptedException {
		StockViewPagerActivity pager = openFromHome();
		// Clears earlier starts, so the next started activity comes from the warning button.
		shadowOf(pager).clearNextStartedActivities();
		Thread.sleep(810); // a click within 800 ms (wall clock) of another counts as a double click
		// The warning button is found by its tag inside the bottom bar.
		pager.findViewById(R.id.stock_op_tab).findViewWithTag("预警").performClick();
		// A visitor is first sent to sign in, which is started for a result.
		Intent login = shadowOf(pager).getNextStartedActivityForResult().intent;
		assertEquals(PersonalCenterLoginActivity.class.getName(), login.getComponent().getClassName());
		User before = PersonalCenterApp.USER;
		User user = new User();
		user.setUid("13900000002");
		user.setIs_visitor(0);
		PersonalCenterApp.USER = user;
		try {
			// Result code 1 stands for a finished sign-in, after which the pager opens the warning
			// settings for the page's instrument.
			shadowOf(pager).receiveResult(login, 1, null);
			Intent settings = shadowOf(pager).getNextStartedActivity();
			assertEquals(WarningSettingActivity.class.getName(), settings.getComponent().getClassName());
			assertEquals("5120", settings.getStringExtra("WARNING_STOCK_CODE"));
			assertEquals("9", settings.getStringExtra("WARNING_STOCK_SETCODE"));
		} finally {
			PersonalCenterApp.USER = before;
		}
	}

	/**
	 * Builds one event with pointer ids 0 up to fingers − 1: the first at x0, the second at x1,
	 * and all at y 20.
	 */
	static MotionEvent pinch(long time, int action, int fingers, float x0, float x1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 20;
		}
		// Down time and event time are the same, with no meta or button state, a precision of 1
		// and no flags.
		return MotionEvent.obtain(time, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
