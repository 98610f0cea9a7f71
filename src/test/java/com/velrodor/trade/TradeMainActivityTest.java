/*
 * Each test drives the metal trading screen through login, quotes, orders, queries and session
 * timeout against a local server that answers the app's trade requests. The test then checks both
 * the screen and the "j4-metal" record, whose "orders" and "sessions" lists the server changes.
 * setUp points every trade host at that server and clears the login state held as statics on
 * TradeApplecation, so each test starts offline. Replies come back on background threads, so each
 * check waits with Looper.until.
 */
package com.velrodor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrodor.SearchActivity;
import com.velrodor.activity.SearchActivityTest;
import com.velrodor.activity.StockViewPagerActivity;
import com.velrodor.entity.CodeEntity;
import com.velrodor.metal.R;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.trade.activity.TradeApplecation;
import com.velrodor.trade.activity.TradeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Metal trading (TradeMainActivity) against the XML servlet stand-in (MetalTradeRoutes, j4-metal.json). */
@RunWith(RobolectricTestRunner.class)
public class TradeMainActivityTest {

	@After
	public void leave() {
		// Only screens opened through Screens are left here. open() below builds its screen
		// directly, without Screens.
		Screens.leaveAll();
	}

	@Before
	public void setUp() {
		Servers.start();
		for (int i = 1; i <= 6; i++) {
			// Sets the properties host1 to host6 to the local server's address before any screen
			// opens.
			System.setProperty("velrodor.metaltrade.host" + i, Servers.address());
		}
		// The session, the user and the commodity are kept as statics on TradeApplecation and
		// would outlast a test. They are cleared so that no screen starts online with an old
		// session.
		TradeApplecation.setONLINE(false);
		TradeApplecation.setSESSION_ID(null);
		TradeApplecation.setLOGIN_ID(null);
		TradeApplecation.setCO_I(null);
		TradeApplecation.setCOMMODITY_INFO(null);
		TradeApplecation.setTRANDE_FIRMINFO_RESULT(null);
	}

	/** Opens the screen as StockViewPagerActivity does for a metal quote (action com.velrodor.trade.LOGIN, CO_I). */
	private TradeMainActivity open(String coi) {
		// Uses the same action and CO_I extra that a quote page sends, so the screen takes the
		// commodity from the intent.
		Intent intent = new Intent("com.velrodor.trade.LOGIN");
		intent.putExtra("CO_I", coi);
		// Limits the intent to the app's package.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(TradeMainActivity.class, intent).setup().get();
	}

	private static void login(TradeMainActivity activity, int site, String user, String pwd) {
		((Spinner) activity.findViewById(R.id.login_site)).setSelection(site);
		((EditText) activity.findViewById(R.id.user_name)).setText(user);
		((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
		// The answer comes back later on the looper, so callers wait for its effect afterwards.
		activity.findViewById(R.id.login_btn).performClick();
	}

	private static String text(TradeMainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JsonObject row(String list, String field, String value) {
		// Gives the first element of the named list whose field has the given value, or null when
		// there is none. The null is how a removed session is seen.
		JsonObject records = Records.get("j4-metal").getAsJsonObject();
		synchronized (records) { // the stand-in's lock
			for (JsonElement e : records.getAsJsonArray(list)) {
				if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Login on a site: firm, quote of the chosen commodity and its holding are shown. */
	@Test
	public void loginShowsQuoteAndHolding() {
		TradeMainActivity activity = open("PT");
		// The login form shows before anyone signs in.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		login(activity, 2, "880001", "111111");
		// A filled holding line is the last step after login, so once it is filled the firm name
		// and the quote are set as well.
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).length() > 0, 4000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.trade_layout).getVisibility());
		assertEquals("天通金属一号会员", text(activity, R.id.firm_name));
		assertTrue(text(activity, R.id.commodity_info), text(activity, R.id.commodity_info).startsWith("天通铂 (99PT)"));
		// The price field is filled from the chosen commodity's quote.
		assertEquals("218.45", ((EditText) activity.findViewById(R.id.price_edit_text)).getText().toString());
		assertEquals(activity.getString(R.string.metal_trade_holding, "0", "0"), text(activity, R.id.holding_info));
		// The short code "PT" from the intent has turned into the full code 99PT.
		assertEquals("99PT", TradeApplecation.getCO_I());
	}

	/** From the start: search finds a 渤海 quote, whose page's 交易 opens metal trading on that commodity. */
	@Test
	public void bohaiQuotePageTradesItsCommodity() throws InterruptedException {
		SearchActivity search = SearchActivityTest.open();
		// Switches the search keypad to letters and types B and H.
		search.findViewById(R.id.num_key_abc).performClick();
		search.findViewById(R.id.eng_key_B).performClick();
		search.findViewById(R.id.eng_key_H).performClick();
		ListView list = search.findViewById(R.id.search_list);
		assertTrue(Looper.until(() -> list.getAdapter().getCount() > 0
				&& "渤海现货银".equals(((CodeEntity) list.getAdapter().getItem(0)).getCodename()), 4000));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Opens the quote page from the intent that the search result started.
		StockViewPagerActivity pager = Screens.open(StockViewPagerActivity.class, shadowOf(search).getNextStartedActivity());
		Thread.sleep(810); // a click within 800 ms (wall clock) of another counts as a double click
		// The trading tab is found by its tag.
		pager.findViewById(R.id.stock_op_tab).findViewWithTag("交易").performClick();
		Intent trade = shadowOf(pager).getNextStartedActivity();
		assertEquals("com.velrodor.trade.LOGIN", trade.getAction());
		// Opens the trading screen with exactly the intent the quote page sent.
		TradeMainActivity activity = Screens.open(TradeMainActivity.class, trade);
		login(activity, 0, "880001", "111111");
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).length() > 0, 4000));
		assertTrue(text(activity, R.id.commodity_info), text(activity, R.id.commodity_info).startsWith("渤海现货银 (99BHAG)"));
	}

	/** A wrong password, an unknown user and a forbidden one are refused with their messages. */
	@Test
	public void loginRefused() {
		TradeMainActivity activity = open("Ag");
		// Each case is a user, a password and the name of the string resource with the expected
		// message.
		String[][] cases = { { "880001", "000000", "pwd_error" }, { "123", "111111", "user_not_exist" },
				{ "880009", "999999", "login_forbidden" } };
		for (String[] c : cases) {
			// Reset for each case, so the wait sees this case's toast and not the one before.
			ShadowToast.reset();
			login(activity, 0, c[0], c[1]);
			assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 4000));
			// Finds the message by resource name. For example, pwd_error gives the message shown
			// for a wrong password.
			int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
			assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
		}
		// No refused login may leave the app online.
		assertTrue(!TradeApplecation.isONLINE());
	}

	/** A buy (订立) at the ask fills: the holding grows and the trade query lists the trade. */
	@Test
	public void buyFillsAndTradeIsListed() {
		TradeMainActivity activity = open("PD");
		login(activity, 4, "880002", "222222");
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).length() > 0, 4000));
		((EditText) activity.findViewById(R.id.price_edit_text)).setText("236.15");
		((EditText) activity.findViewById(R.id.number_edit_text)).setText("3");
		activity.findViewById(R.id.buy_btn).performClick();
		// Three bought at the ask fill at once, so the buy holding grows to 3.
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).startsWith("买持仓 3"), 4000));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.trade_order_success)));

		// The trade query lists the fill, with its commodity, its type and its count.
		activity.findViewById(R.id.query_trade_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.query_list);
		assertTrue(Looper.until(() -> list.getAdapter().getCount() > 0, 4000));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("天通钯", ((TextView) first.findViewById(R.id.commodity_name)).getText().toString());
		assertEquals(activity.getString(R.string.buy_make), ((TextView) first.findViewById(R.id.type)).getText().toString());
		assertEquals("3", ((TextView) first.findViewById(R.id.number)).getText().toString());
	}

	/** An order below the ask stays open; its row in the order query cancels it after confirmation. */
	@Test
	public void openOrderIsCancelled() {
		TradeMainActivity activity = open("Ag");
		login(activity, 0, "880002", "222222");
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).length() > 0, 4000));
		((EditText) activity.findViewById(R.id.price_edit_text)).setText("7000");
		((EditText) activity.findViewById(R.id.number_edit_text)).setText("2");
		ShadowToast.reset();
		activity.findViewById(R.id.buy_btn).performClick();
		assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 4000));
		// The order number is whatever follows the success text. If that text is n characters
		// long, the number starts at index n.
		String orderNo = ShadowToast.getTextOfLatestToast().substring(activity.getString(R.string.trade_order_success).length());
		// The server's record shows the order as still open.
		assertEquals("open", row("orders", "OR_N", orderNo).get("ST").getAsString());

		activity.findViewById(R.id.query_order_btn).performClick();
		ListView list = (ListView) activity.findViewById(R.id.query_list);
		assertTrue(Looper.until(() -> list.getAdapter().getCount() == 1, 4000));
		// Clicking the open order's row asks for confirmation before cancelling.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Gives the dialog time to be built before its button is clicked.
		Looper.run(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_pos).performClick();
		// The cancel is checked in the record first, and then in the list, which reloads to zero
		// rows.
		assertTrue(Looper.until(() -> "cancelled".equals(row("orders", "OR_N", orderNo).get("ST").getAsString()), 4000));
		assertTrue(Looper.until(() -> list.getAdapter().getCount() == 0, 4000));
	}

	/** Closing (转让) more than is held is refused with the server's message. */
	@Test
	public void closeBeyondHoldingRefused() {
		TradeMainActivity activity = open("Ag");
		login(activity, 3, "880001", "111111");
		assertTrue(Looper.until(() -> text(activity, R.id.holding_info).length() > 0, 4000));
		((EditText) activity.findViewById(R.id.number_edit_text)).setText("500");
		// Chooses closing, so the sale button closes a holding instead of opening a sale.
		activity.findViewById(R.id.settle_close).performClick();
		// Reset after the close option is chosen, so only the sale's answer counts.
		ShadowToast.reset();
		activity.findViewById(R.id.sale_btn).performClick();
		assertTrue(Looper.until(() -> ShadowToast.getLatestToast() != null, 4000));
		assertEquals("可转让数量不足", ShadowToast.getTextOfLatestToast());
	}

	/** While online the receiver sends heartbeats; after KEEP_TIME idle minutes the screen goes back to login; a new login keeps 99PD. */
	@Test
	public void keepOnlineAndTimeout() {
		TradeMainActivity activity = open("PD");
		login(activity, 1, "880001", "111111");
		assertTrue(Looper.until(() -> TradeApplecation.isONLINE() && text(activity, R.id.holding_info).length() > 0, 4000));
		// The first session id is kept so that the later login can be shown to be a new session.
		String session = TradeApplecation.getSESSION_ID();
		// Sets the idle counter two seconds short of KEEP_TIME minutes. A KEEP_TIME of 10 gives
		// 598 of 600, so the timeout falls within the wait below.
		TradeApplecation.HAS_KEEPING_TIME = TradeApplecation.getKEEP_TIME() * 60 - 2;
		assertTrue(Looper.until(() -> activity.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE, 4000));
		assertTrue(!TradeApplecation.isONLINE());

		login(activity, 1, "880001", "111111");
		// A new login must bring a session id other than the one that timed out.
		assertTrue(Looper.until(() -> TradeApplecation.isONLINE() && !session.equals(TradeApplecation.getSESSION_ID()), 4000));
		String again = TradeApplecation.getSESSION_ID();
		assertTrue(Looper.until(() -> TradeApplecation.getCOMMODITY_INFO() != null, 4000));
		// Gives the screen time to show the commodity info after it arrives.
		Looper.run(500);
		// The commodity chosen at the start, 99PD, is still the one shown after the login again.
		assertTrue(text(activity, R.id.commodity_info), text(activity, R.id.commodity_info).startsWith("天通钯 (99PD)"));
		// The server marks a session with BEATS once heartbeats reach it.
		assertTrue(Looper.until(() -> row("sessions", "SESSION_ID", again).has("BEATS"), 4000));

		activity.findViewById(R.id.logout).performClick();
		// Logging out removes the session from the record, so the lookup gives null.
		assertTrue(Looper.until(() -> row("sessions", "SESSION_ID", again) == null, 4000));
		assertTrue(Looper.until(() -> activity.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE, 4000));
	}
}
