/*
 * Robolectric tests of the securities-trading screens against a trade-socket test server that
 * keeps its accounts in the "trade" JSON of Records. setUp starts the servers, points SocClient at
 * the quote server, links StockHelper's runnable to its handler, and clears the static TradeCons
 * state and toasts so no earlier login carries over. The helpers chain together: openLogin saves
 * dealer preferences, builds the login screen and waits for the socket. clickLogin presses the
 * button, and login waits for the intent the login starts, then builds the trade screen from it.
 * Tests then switch tabs, read lists, and read or change account records under lock to check what
 * the server booked.
 */
package com.velrodor.stocktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.activity.StockHelper;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.activity.StockTradePickDateActivity;
import com.velrodor.data.SocClient;
import com.velrodor.metal.R;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stocktrade.activity.StockTradeLoginActivity;
import com.velrodor.stocktrade.activity.StockTradeMainActivity;
import com.velrodor.stocktrade.activity.StockTradeSelectDealerActivity;
import com.velrodor.stocktrade.activity.StockTradeTransferActivity;
import com.velrodor.stocktrade.data.TradeSocketClient;
import com.velrodor.stocktrade.entity.Dealer;
import com.velrodor.stocktrade.entity.SearchCodeEntity;
import com.velrodor.stocktrade.util.TradeCons;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;
import com.velrodor.testutil.Screens;
import com.velrodor.trade.db.DBManager;
import com.velrodor.util.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Securities trading (stocktrade/) against the trade socket stand-in (TradeServer, data/trade.json). */
@RunWith(RobolectricTestRunner.class)
public class StockTradeTest {
	/**
	 * Dealer URL saved before login; pickDealer expects the first dealer of the resource list to
	 * carry the same URL.
	 */
	private static final String HOST = "trade.market-app.example";

	@Before
	public void setUp() {
		Servers.start();
		// what the app's start leaves: the quote server of GetAppConfig
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
		// StockHelper's runnable and handler are static; the handler gets the application context
		// before any screen uses it.
		StockHelper.mRunnable.setmHandler(StockHelper.mHandler);
		StockHelper.mHandler.setContext(RuntimeEnvironment.getApplication());
		// Login state kept in TradeCons statics; clearing it makes checks such as CLIENT_INFO !=
		// null prove a login of this test.
		TradeCons.CLIENT_INFO = null;
		TradeCons.banks = null;
		TradeCons.BUY_ENTITY = null;
		TradeCons.SALE_ENTITY = null;
		ShadowToast.reset();
	}

	@After
	public void leave() {
		Screens.leaveAll();
	}

	/**
	 * Shared preferences of the application, which the login and trade screens read.
	 */
	private static SharePerfenceUtil prefs() {
		return SharePerfenceUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The login screen as the quote screen opens it, with the last dealer and account saved, and the password typed. */
	private static StockTradeLoginActivity openLogin(String khh, String pwd) {
		prefs().setStringValue("TRADE_DEALER_NAME", "中金证券");
		prefs().setStringValue("TRADE_URL", HOST);
		// Port from the system property velrodor.trade.port, 7708 when it is not set.
		prefs().setIntValue("TRADE_URL_PORT", Integer.getInteger("velrodor.trade.port", 7708));
		prefs().setStringValue("TRADE_FUND_ACCOUNT", khh);
		StockTradeLoginActivity login = Robolectric.buildActivity(StockTradeLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.pwd)).setText(pwd);
		// Returns only once the trade socket reports a connection, so the login click has a
		// connection to send on.
		assertTrue(Looper.until(() -> TradeSocketClient.getInstance().isCnnectResult(), 4000));
		return login;
	}

	/** Clicks login (again after the screen's 1 s double-click guard if it was swallowed). */
	private static void clickLogin(StockTradeLoginActivity login) {
		login.findViewById(R.id.login_btn).performClick();
		// A swallowed click shows neither the loading bar nor a toast; only then the helper waits
		// out the guard and clicks once more.
		if (login.findViewById(R.id.progressbar_loading).getVisibility() != View.VISIBLE && ShadowToast.getLatestToast() == null) {
			Looper.run(1000);
			login.findViewById(R.id.login_btn).performClick();
		}
	}

	/** Logs in and opens the trade screen with the intent the login screen starts. */
	private static StockTradeMainActivity login(String khh, String pwd) {
		StockTradeLoginActivity login = openLogin(khh, pwd);
		clickLogin(login);
		// One-element array so the lambda can keep the intent it found, since locals captured by a
		// lambda must be effectively final.
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes intents off Robolectric's queue, so started screens other
		// than the trade screen are passed over while polling.
		assertTrue(Looper.until(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
				&& StockTradeMainActivity.class.getName().equals(next[0].getComponent().getClassName()), 5000));
		// Built from the intent the login started, so the trade screen gets the same extras as in
		// the app.
		return Robolectric.buildActivity(StockTradeMainActivity.class, next[0]).setup().get();
	}

	private static void tab(StockTradeMainActivity main, int index) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Gives the new tab's fragment 50 ms to attach before its views are looked up.
		Looper.run(50);
	}

	/** Data rows of a pull-to-refresh list (its header and footer left out). */
	private static int rows(Activity activity, int id) {
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		Adapter adapter = list.getAdapter();
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter; the
		// wrapped count leaves them out, and a list with no adapter counts 0.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter == null ? 0 : adapter.getCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirmDialog() {
		// Gives the dialog 50 ms to show, then presses the positive button of the latest dialog.
		Looper.run(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_pos).performClick();
	}

	/**
	 * Account record with the given KHH, or null if there is none. It is the server's own object,
	 * so later changes by the server are seen through it.
	 */
	private static JsonObject account(String khh) {
		JsonObject records = Records.get("trade").getAsJsonObject();
		synchronized (records) { // the stand-in's lock
			for (JsonElement e : records.getAsJsonArray("accounts")) {
				if (khh.equals(e.getAsJsonObject().get("KHH").getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static String day(int offset) {
		// Offsets today by whole days of 86400000 ms and formats as yyyyMMdd; -3 gives the date
		// three days ago, 0 today.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	/** This test class's own account 10000003, with orders, trades and a transfer of today and three days ago. */
	private static void ownAccount() {
		// Check and add sit under one lock, and the account stays in Records once added, so later
		// calls return without adding a second copy.
		synchronized (Records.class) {
			if (account("10000003") != null) {
				return;
			}
			String json = "{'KHH':'10000003','password':'303030','fundPassword':'404040','KHMC':'赵测试','YYB':'00010','KHQX':'0',"
					+ "'LDA':'','LTI':'','LMAC':'','BZ':'0','openingCash':'0.00',"
					+ "'holders':[{'GDDM':'A323456789','ZHLB':'1','JYSM':'1','JYMC':'上海A股','ZFBZ':'1','GDZT':'0','GDQX':''}],"
					+ "'holdings':[{'ZQDM':'600000','GDDM':'A323456789','ZQSL':'1000','CBJ':'10.0000'}],"
					+ "'orders':[{'WTBH':'1','WTDA':'B','WTTI':'10:00:00','ZQDM':'600000','GDDM':'A323456789','BSFG':'1','WTJG':'10.00',"
					+ "'WTSL':'500','CJSL':'500','CJJG':'10.00','WTTP':'8'},{'WTBH':'2','WTDA':'T','WTTI':'09:31:00','ZQDM':'600000',"
					+ "'GDDM':'A323456789','BSFG':'1','WTJG':'10.00','WTSL':'500','CJSL':'500','CJJG':'10.00','WTTP':'8'}],"
					+ "'trades':[{'CJBH':'1','CJDA':'B','CJTI':'10:00:05','WTBH':'1','ZQDM':'600000','GDDM':'A323456789','BSFG':'1',"
					+ "'CJJG':'10.00','CJSL':'500'},{'CJBH':'2','CJDA':'T','CJTI':'09:31:05','WTBH':'2','ZQDM':'600000',"
					+ "'GDDM':'A323456789','BSFG':'1','CJJG':'10.00','CJSL':'500'}],"
					+ "'banks':[{'YHDM':'0103','YHMC':'农业银行','YHKH':'6228480000001234567','password':'505050','balance':'10000.00',"
					+ "'CGFG':'1','KHQX':'','KHZT':'0','BZ':'0'}],"
					+ "'transfers':[{'LSH':'1','FSRQ':'B','ZZTI':'09:00:00','ZZFX':'1','YHDM':'0103','ZZJE':'100000.00'}]}";
			// Replaces the quoted placeholders 'B' and 'T' with the dates of three days ago and
			// today; with the quotes, only values made of that single letter are changed.
			// JsonParser.parseString reads leniently, which accepts the single-quoted JSON.
			JsonObject account = JsonParser.parseString(json.replace("'B'", "'" + day(-3) + "'").replace("'T'", "'" + day(0) + "'"))
					.getAsJsonObject();
			Records.get("trade").getAsJsonObject().getAsJsonArray("accounts").add(account);
		}
	}

	/** Broker login: certificate, login, shareholders, then the trade screen with the client's name; the password isn't saved. */
	@Test
	public void brokerLogin() {
		StockTradeMainActivity main = login("10000001", "123456");
		assertEquals("王小明", text(main, R.id.title));
		assertEquals("10000001", text(main, R.id.fund_account));
		// The account's two shareholder accounts are loaded at login.
		assertEquals(2, TradeCons.holers.size());
		assertEquals("10000001", prefs().getStringValue("TRADE_FUND_ACCOUNT"));
		// Only the account number is remembered; the password preference stays empty.
		assertEquals("", prefs().getStringValue("TRADE_PASSWORD"));
	}

	/** A wrong password is refused with the server's message; the login screen stays. */
	@Test
	public void wrongPasswordRefused() {
		StockTradeLoginActivity login = openLogin("10000001", "000000");
		clickLogin(login);
		assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 5000));
		assertEquals("客户号或交易密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login starts no screen and leaves no client info.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertEquals(null, TradeCons.CLIENT_INFO);
	}

	/** The login downloads the instrument dictionary from the quote server into the local database. */
	@Test
	public void dictionaryDownloadAtLogin() {
		// Clearing the download tag and the request time makes this login fetch the dictionary
		// again.
		prefs().setIntValue("DIC_DOWNLOAD_TAG", 0);
		prefs().setLongValue("Dictionary_REQ_TIME", 0);
		login("10000001", "123456");
		assertTrue(Looper.until(() -> prefs().getIntValue("DIC_DOWNLOAD_TAG") == 1, 5000));
		assertFalse(DBManager.getDBManager(RuntimeEnvironment.getApplication()).queryDictionary("600519").isEmpty());
	}

	/** A stored certificate that cannot be read (cut short) is not used: the login says so, and the next login fetches it again. */
	@Test
	public void loginAfterAnUnreadableCertificate() {
		// A certificate cut off after its first line; the next login must notice it cannot be
		// read.
		DataUtils.writeKey("-----BEGIN CERTIFICATE-----\nMIIB\n".getBytes(), RuntimeEnvironment.getApplication(), "cacert.pem");
		StockTradeLoginActivity login = openLogin("10000001", "123456");
		clickLogin(login);
		assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 5000));
		// After the failure the loading bar is hidden again, so the second click is accepted.
		assertEquals(View.GONE, login.findViewById(R.id.progressbar_loading).getVisibility());
		Looper.run(1000); // the screen's double-click guard
		clickLogin(login);
		assertTrue(Looper.until(() -> TradeCons.CLIENT_INFO != null, 5000));
	}

	/** Picking a dealer fills the login screen, which connects to it; a login then goes through. */
	@Test
	public void pickDealer() {
		// No saved dealer, so the login screen has no dealer to connect to until one is picked.
		prefs().setStringValue("TRADE_DEALER_NAME", "");
		prefs().setStringValue("TRADE_URL", "");
		prefs().setIntValue("TRADE_URL_PORT", 0);
		// No GetAppConfig dealers saved yet: the list comes from the resource arrays.
		com.velrodor.db.DBHelper.getInstance(RuntimeEnvironment.getApplication()).delAll(com.velrodor.home.bean.QSJYS.class);
		StockTradeLoginActivity login = Robolectric.buildActivity(StockTradeLoginActivity.class).setup().get();
		login.findViewById(R.id.dealer_layout).performClick();
		// The dealer row starts the selection screen for a result; that intent is handed to the
		// selection screen and later answered.
		Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
		StockTradeSelectDealerActivity select = Robolectric.buildActivity(StockTradeSelectDealerActivity.class, pick).setup().get();
		ListView dealers = (ListView) select.findViewById(R.id.listview);
		// Two dealers are expected from the resource arrays.
		assertTrue(Looper.until(() -> dealers.getAdapter() != null && dealers.getAdapter().getCount() == 2, 3000));
		dealers.performItemClick(null, 0, 0);
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(HOST, ((Dealer) result.getSerializableExtra("DEALER_NAME")).getUrl());
		// Delivers the selection as if the selection screen had returned to the login screen.
		shadowOf(login).receiveResult(pick, Activity.RESULT_OK, result);
		assertEquals("中金证券", text(login, R.id.dealer_name));
		assertTrue(Looper.until(() -> TradeSocketClient.getInstance().isCnnectResult(), 4000));
		((EditText) login.findViewById(R.id.user_name)).setText("10000001");
		((EditText) login.findViewById(R.id.pwd)).setText("123456");
		clickLogin(login);
		assertTrue(Looper.until(() -> TradeCons.CLIENT_INFO != null, 5000));
		// The picked dealer's URL is saved after the login.
		assertEquals(HOST, prefs().getStringValue("TRADE_URL"));
	}

	/** Assets tab: the funds header and a row per holding. */
	@Test
	public void assetsTab() {
		StockTradeMainActivity main = login("10000001", "123456");
		// One data row for the funds header plus one per holding of the server's account.
		assertTrue(Looper.until(() -> rows(main, R.id.pull_list_view) == 1 + account("10000001").getAsJsonArray("holdings").size(), 4000));
		assertEquals(TradeCons.TOTAL_ASSETS, text(main, R.id.asset));
		assertEquals(TradeCons.TOTAL_USE, text(main, R.id.usable));
		assertTrue(TradeCons.TOTAL_ASSETS.length() > 0);
	}

	/** Assets tab: once the only holding is sold the header's floating profit reads 0, not the sold holding's profit. */
	@Test
	public void profitClearsOnceEveryHoldingIsSold() {
		// Account 10000004 is added once and kept for later runs; its single holding has a cost
		// price of 1.0000, and the wait below requires a positive profit before the sale.
		synchronized (Records.class) {
			if (account("10000004") == null) {
				String json = "{'KHH':'10000004','password':'404040','fundPassword':'505050','KHMC':'钱测试','YYB':'00010','KHQX':'0',"
						+ "'LDA':'','LTI':'','LMAC':'','BZ':'0','openingCash':'50000.00',"
						+ "'holders':[{'GDDM':'A423456789','ZHLB':'1','JYSM':'1','JYMC':'上海A股','ZFBZ':'1','GDZT':'0','GDQX':''}],"
						+ "'holdings':[{'ZQDM':'600000','GDDM':'A423456789','ZQSL':'1000','CBJ':'1.0000'}],"
						+ "'orders':[],'trades':[],'banks':[],'transfers':[]}";
				Records.get("trade").getAsJsonObject().getAsJsonArray("accounts").add(JsonParser.parseString(json).getAsJsonObject());
			}
		}
		// Cleared so the wait below only passes on a profit loaded by this login.
		TradeCons.TOTAL_PROFIT = null;
		StockTradeMainActivity main = login("10000004", "404040");
		PullToRefreshListView assets = (PullToRefreshListView) main.findViewById(R.id.pull_list_view);
		assertTrue(Looper.until(() -> rows(main, R.id.pull_list_view) == 2 && TradeCons.TOTAL_PROFIT != null
				&& Double.parseDouble(TradeCons.TOTAL_PROFIT) > 0, 4000));

		JsonObject records = Records.get("trade").getAsJsonObject();
		// Empties the holdings under the records lock.
		synchronized (records) { // sold: the server lists no holding any more
			JsonArray holdings = account("10000004").getAsJsonArray("holdings");
			while (holdings.size() > 0) {
				holdings.remove(0);
			}
		}
		Pull.down(assets);
		// The zero text is formatted with the same call and arguments, so the comparison does not
		// depend on how 0 is written.
		String zero = DataUtils.amount2Str3(0d, 2, 9);
		// Builds the header row from position 0 with no view to reuse and reads its profit field.
		assertTrue(Looper.until(() -> zero.equals(((TextView) Screens.rows(assets).getView(0, null, assets.getRefreshableView())
				.findViewById(R.id.profit)).getText().toString()), 4000));
	}

	/** Bank to securities transfer from the assets header, beyond the securities cash: the server books it (a wrong bank password is refused). */
	@Test
	public void bankTransfer() {
		StockTradeMainActivity main = login("10000002", "222222");
		// At least the funds header and one holding, so the header holding the transfer button is
		// shown.
		assertTrue(Looper.until(() -> rows(main, R.id.pull_list_view) >= 2, 4000));
		main.findViewById(R.id.transfer_btn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StockTradeTransferActivity.class.getName(), open.getComponent().getClassName());
		StockTradeTransferActivity transfer = Robolectric.buildActivity(StockTradeTransferActivity.class, open).setup().get();
		assertTrue(Looper.until(() -> "建设银行".equals(text(transfer, R.id.bank_text)), 4000));
		JsonArray transfers = account("10000002").getAsJsonArray("transfers");
		int before = transfers.size();

		// The first attempt uses a wrong bank password and must be refused; the second must
		// succeed. Both ask for 60000.
		String[][] attempts = { { "111111", "银行密码错误" }, { "246810", transfer.getString(R.string.trade_transfer_success) } };
		for (String[] attempt : attempts) {
			// Reset so the wait below only sees the toast of this attempt.
			ShadowToast.reset();
			((EditText) transfer.findViewById(R.id.trans_num)).setText("60000");
			((EditText) transfer.findViewById(R.id.bank_pwd)).setText(attempt[0]);
			((EditText) transfer.findViewById(R.id.fund_pwd)).setText("333333");
			transfer.findViewById(R.id.transfer_btn).performClick();
			confirmDialog();
			assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 4000));
			// startsWith lets the toast carry more text after the expected message; the full toast
			// text is the failure message.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(attempt[1]));
		}
		// Exactly one transfer is booked, so the refused attempt added none.
		assertEquals(before + 1, transfers.size());
		// The booked amount carries two decimals, 60000 becoming "60000.00".
		assertEquals("60000.00", transfers.get(before).getAsJsonObject().get("ZZJE").getAsString());
	}

	/** Buy tab: types the code, picks the first stock listed from the local dictionary; its quote fills the price. */
	private static void buy(StockTradeMainActivity main, String code) {
		// The search reads the local dictionary, so it waits for the download tag first.
		assertTrue(Looper.until(() -> prefs().getIntValue("DIC_DOWNLOAD_TAG") == 1, 5000));
		tab(main, 1);
		// A touch-down on the search field opens the code search; the event has zero times, zero
		// coordinates and no meta state.
		main.findViewById(R.id.stock_code_search).dispatchTouchEvent(
				android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		((EditText) main.findViewById(R.id.stock_code_search_txt)).setText(code);
		ListView found = (ListView) main.findViewById(R.id.search_list);
		// Waits until the first match carries exactly the typed code, so partial matches are not
		// picked.
		assertTrue(Looper.until(() -> found.getAdapter().getCount() > 0
				&& code.equals(((SearchCodeEntity) found.getAdapter().getItem(0)).getCodestr()), 5000));
		found.performItemClick(null, 0, 0);
		EditText price = (EditText) main.findViewById(R.id.price_edit_text);
		assertTrue(Looper.until(() -> price.getText().length() > 0, 4000));
	}

	/** After the start (its metal dictionary) and the login (the stock dictionary), the buy search finds the stock; the confirmed order fills. */
	@Test
	public void buyOrder() {
		// Zero request times stand for a first use, so both dictionaries are downloaded again.
		prefs().setLongValue("Dictionary_REQ_TIME", 0); // a first use: neither dictionary downloaded yet
		prefs().setLongValue("METAL_Dictionary_REQ_TIME", 0);
		// Opening the main screen starts the metal dictionary download, which must finish before
		// the login.
		Screens.open(StockMainActivity.class, new Intent());
		assertTrue(Looper.until(() -> prefs().getIntValue("METAL_DIC_DOWNLOAD_TAG") == 1, 8000));
		StockTradeMainActivity main = login("10000002", "222222");
		buy(main, "601318");
		// A metal dictionary entry is still in the database after the login's stock dictionary
		// download.
		assertFalse(DBManager.getDBManager(RuntimeEnvironment.getApplication()).queryDicByWhere("codestr='Au50'").isEmpty());
		JsonArray orders = account("10000002").getAsJsonArray("orders");
		int before = orders.size();

		((EditText) main.findViewById(R.id.number_edit_text)).setText("150");
		main.findViewById(R.id.buy_sale_btn).performClick();
		confirmDialog();
		assertTrue(Looper.until(() -> "买入数量必须为100股的整数倍".equals(ShadowToast.getTextOfLatestToast()), 4000));
		assertEquals(before, orders.size());

		((EditText) main.findViewById(R.id.number_edit_text)).setText("100");
		main.findViewById(R.id.buy_sale_btn).performClick();
		confirmDialog();
		assertTrue(Looper.until(() -> orders.size() == before + 1, 4000));
		JsonObject order = orders.get(before).getAsJsonObject();
		assertEquals("601318", order.get("ZQDM").getAsString());
		// BSFG "1" is the buy flag, as in the seeded buy orders.
		assertEquals("1", order.get("BSFG").getAsString());
		assertEquals("100", order.get("WTSL").getAsString());
		assertTrue(Looper.until(() -> ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.trade_order_success)), 4000));
	}

	/** The buy hint keeps the decimals of 万 (最多可买1.76万股, not 2万股). */
	@Test
	public void buyHintKeepsTheDecimalsOfWan() {
		StockTradeMainActivity main = login("10000001", "123456");
		buy(main, "600000");
		TextView max = (TextView) main.findViewById(R.id.max_number);
		assertTrue(Looper.until(() -> max.getHint() != null && max.getHint().toString().contains("万"), 4000));
		// Requires a number with exactly two decimals before the unit, an optional space after the
		// prefix allowed; a hint with "1.76" passes and one with "2" fails.
		assertTrue(max.getHint().toString(), max.getHint().toString().matches("最多可买 ?\\d+\\.\\d\\d万股"));
	}

	/** Cancel tab: an open order is listed and cancelled after confirmation. */
	@Test
	public void cancelOrder() {
		// The test's own account, so the order added here does not touch the accounts other tests
		// check.
		ownAccount();
		JsonObject open = new JsonObject();
		JsonArray orders = account("10000003").getAsJsonArray("orders");
		synchronized (Records.class) {
			// Order number 100 plus the current count keeps it apart from the seeded numbers; with
			// two orders it is "102".
			open.addProperty("WTBH", String.valueOf(100 + orders.size()));
			// An unfilled sell order of today: BSFG "2", filled quantity 0 and WTTP "2".
			for (String[] f : new String[][] { { "WTDA", day(0) }, { "WTTI", "11:11:11" }, { "ZQDM", "600000" }, { "GDDM", "A323456789" },
					{ "BSFG", "2" }, { "WTJG", "11.00" }, { "WTSL", "100" }, { "CJSL", "0" }, { "CJJG", "0" }, { "WTTP", "2" } }) {
				open.addProperty(f[0], f[1]);
			}
			orders.add(open);
		}
		StockTradeMainActivity main = login("10000003", "303030");
		tab(main, 3);
		assertTrue(Looper.until(() -> rows(main, R.id.pull_list_view) >= 1, 4000));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_list_view)).getRefreshableView();
		// Position 1 skips the list's header view, which makes it the first data row.
		list.performItemClick(null, 1, 0);
		confirmDialog();
		// The server changes WTTP of the same record to "6", which the test reads through the
		// object it added.
		assertTrue(Looper.until(() -> "6".equals(open.get("WTTP").getAsString()), 4000));
		assertTrue(Looper.until(() -> main.getString(R.string.trade_order_cancel_ok).equals(ShadowToast.getTextOfLatestToast()), 4000));
	}

	/** Query tab: each of the six queries opens its screen, which lists the account's rows. */
	@Test
	public void queryMenu() {
		ownAccount();
		StockTradeMainActivity main = login("10000003", "303030");
		tab(main, 4);
		int[] items = { R.id.search_fragment_day_order, R.id.search_fragment_day_commission, R.id.search_fragment_his_order,
				R.id.search_fragment_his_commission, R.id.search_fragment_delivery, R.id.search_fragment_transfer };
		for (int item : items) {
			main.findViewById(item).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(next);
			Activity query = Robolectric.buildActivity(activityClass(next), next).setup().get();
			// The transfer query uses its own list id; the other query screens use the pull list.
			int list = query.findViewById(R.id.pull_list_view) != null ? R.id.pull_list_view : R.id.transfer_list_view;
			assertTrue(next.getComponent().getShortClassName(), Looper.until(() -> rows(query, list) > 0, 4000));
			assertEquals(View.GONE, query.findViewById(R.id.no_data_layout).getVisibility());
			// Finished before the next item, so the next started intent belongs to the next item.
			query.finish();
		}
	}

	/** 历史成交, 历史委托, 交割单, 转账查询: after a date is picked the list holds the server's rows once; pulling up adds the next page. */
	@Test
	public void datedQueriesShowTheServersRows() {
		ownAccount();
		StockTradeMainActivity main = login("10000003", "303030");
		tab(main, 4);
		int[][] screens = { { R.id.search_fragment_his_order, R.id.order_end_date_layout, R.id.pull_list_view },
				{ R.id.search_fragment_his_commission, R.id.end_date_layout, R.id.pull_list_view },
				{ R.id.search_fragment_delivery, R.id.delivery_end_date_layout, R.id.pull_list_view },
				{ R.id.search_fragment_transfer, R.id.stransfer_end_date_layout, R.id.transfer_list_view } };
		for (int[] s : screens) {
			// Only these two screens load a further page on a pull-up.
			boolean pages = s[0] == R.id.search_fragment_his_order || s[0] == R.id.search_fragment_his_commission;
			main.findViewById(s[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(next), next).setup();
			Activity query = screen.get();
			assertTrue(Looper.until(() -> rows(query, s[2]) > 0, 4000));
			// Lets the first load settle so the count taken next is complete.
			Looper.run(300);
			int shown = rows(query, s[2]);
			// the end date picked (today on the wheel): the screen stops, starts again and gets the wheel's answer
			query.findViewById(s[1]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(query).getNextStartedActivityForResult();
			// The query screen stops as it would when the date wheel opens over it.
			screen.pause().stop();
			Activity wheel = Robolectric.buildActivity(StockTradePickDateActivity.class, pick.intent).setup().get();
			wheel.findViewById(R.id.complete_btn).performClick();
			screen.restart();
			// The wheel's result code and intent go back to the query screen between restart and
			// resume, in the order the app would see them.
			shadowOf(query).receiveResult(pick.intent, shadowOf(wheel).getResultCode(), shadowOf(wheel).getResultIntent());
			screen.resume();
			Looper.run(800);
			// Reloading for the picked date must not add the same rows a second time.
			assertEquals(shown, rows(query, s[2]));
			if (pages) { // 历史成交 and 历史委托 page on a pull-up
				Pull.up((PullToRefreshListView) query.findViewById(s[2]));
				Looper.run(800);
				// The pull-up must leave the count unchanged, so rows already shown are not added
				// again.
				assertEquals(shown, rows(query, s[2]));
			}
			screen.pause().stop().destroy();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A failed connect (the login screen opened before a dealer is chosen) leaves no dead connection: the next login connects. */
	@Test
	public void loginConnectsAfterAFailedConnect() {
		TradeSocketClient.getInstance().setmSocket(null); // no trade connection yet, as on a fresh start
		// No dealer URL, so the login screen's connect fails.
		prefs().setStringValue("TRADE_URL", "");
		ActivityController<StockTradeLoginActivity> first = Robolectric.buildActivity(StockTradeLoginActivity.class).setup();
		// Waits until the client reports no connection, then gives the screen 1.5 s before closing
		// it.
		assertTrue(Looper.until(() -> !TradeSocketClient.getInstance().isCnnectResult(), 4000));
		Looper.run(1500);
		first.pause().stop().destroy();
		// This login must still connect and reach the trade screen.
		login("10000001", "123456");
	}

	/** A lost session (the server answers -88) makes the trade screen log in again by itself. */
	@Test
	public void lostSessionLogsInAgain() {
		StockTradeMainActivity main = login("10000001", "123456");
		assertTrue(Looper.until(() -> rows(main, R.id.pull_list_view) >= 2, 4000));
		// A session id the server does not know makes the next request fail.
		prefs().setStringValue("SESSION_ID", "lost");
		// Cleared so the last wait only passes on assets loaded after the new login.
		TradeCons.TOTAL_ASSETS = null;
		// Switching away and back makes the assets tab request again with the lost session.
		tab(main, 3);
		tab(main, 0);
		// A new session id and client info show the screen logged in again by itself.
		assertTrue(Looper.until(() -> !"lost".equals(prefs().getStringValue("SESSION_ID")) && TradeCons.CLIENT_INFO != null, 5000));
		// A second round trip reloads the assets with the new session.
		tab(main, 3);
		tab(main, 0);
		assertTrue(Looper.until(() -> TradeCons.TOTAL_ASSETS != null, 4000));
	}
}
