/*
 * Builds StockIndexActivity directly with the extras the chart sends (setcode, type 1, grouptype
 * 2, codestr), clicks children of its indicator rows and reads the choice from StockHelper's
 * static fields. Because those fields and PersonalCenterApp.USER are static and outlive one test,
 * the user seen at construction is kept and restore() puts all of them back after each test.
 * user() makes a signed-in non-visitor whose rights hold at most one mid. The 15-period test walks
 * three gates in turn: no user leads to login, a user without the right to the privilege order,
 * right 28 to selection.
 */
package com.velrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Servers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The indicator chooser as the K-line chart's button 0 opens it on a day K-line (伦敦金, 天通银). */
@RunWith(RobolectricTestRunner.class)
public class StockIndexActivityTest {
	/**
	 * JUnit builds a new instance per test, so this holds the user from before the test changed
	 * it.
	 */
	private final User before = PersonalCenterApp.USER;

	@After
	public void restore() {
		PersonalCenterApp.USER = before;
		// The values the tests treat as unchosen: no 15-period selection, index -1, main index 0.
		StockHelper.SELECT_15 = false;
		StockHelper.METAL_15_INDEX = -1;
		StockHelper.METAL_MAIN_K_INDEX = 0;
	}

	static StockIndexActivity open(int setcode, String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockIndexActivity.class);
		intent.putExtra("setcode", setcode);
		intent.putExtra("type", 1);
		intent.putExtra("grouptype", 2);
		intent.putExtra("codestr", code);
		return Robolectric.buildActivity(StockIndexActivity.class, intent).setup().get();
	}

	static User user(String right) {
		User user = new User();
		user.setUid("13900000002");
		user.setIs_visitor(0);
		List<Rights> rights = new ArrayList<Rights>();
		// A null right leaves an empty, not null, rights list.
		if (right != null) {
			Rights r = new Rights();
			r.setMid(right);
			r.setEnd_date("2099-12-31");
			rights.add(r);
		}
		user.setRights(rights);
		return user;
	}

	@Test
	public void vicePickSetsIndicatorAndCloses() {
		StockIndexActivity activity = open(9, "5120");
		ViewGroup vice = activity.findViewById(R.id.stock_vice_index);
		// In each row used here child i sets index i - 1: child 3 gives CURRINDEX 2, as child 1 of
		// the metal row gives METAL_15_INDEX 0.
		vice.getChildAt(3).performClick();
		assertEquals(2, StockHelper.CURRINDEX);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fifteenPeriodIndexNeedsLoginAndRight() {
		PersonalCenterApp.USER = null;
		StockIndexActivity activity = open(10, "Ag");
		ViewGroup metals = activity.findViewById(R.id.stock_metal_index);
		metals.getChildAt(1).performClick();
		assertEquals(PersonalCenterLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Sent to login, the chooser stays open.
		assertFalse(activity.isFinishing());

		PersonalCenterApp.USER = user(null);
		activity = open(10, "Ag");
		((ViewGroup) activity.findViewById(R.id.stock_metal_index)).getChildAt(1).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivilegeOpenActivity.class.getName(), order.getComponent().getClassName());
		// Without the right the 15-period index keeps its reset value -1.
		assertEquals(-1, StockHelper.METAL_15_INDEX);

		PersonalCenterApp.USER = user("28");
		activity = open(10, "Ag");
		((ViewGroup) activity.findViewById(R.id.stock_metal_index)).getChildAt(1).performClick();
		assertTrue(StockHelper.SELECT_15);
		assertEquals(0, StockHelper.METAL_15_INDEX);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fifteenPeriodIndexOnSpotSilverAfterAThirdMainIndexOnTianTongSilver() {
		PersonalCenterApp.USER = user("28");
		// 天通银 (setcode 10) lists all main indicators: the third one is picked
		StockIndexActivity activity = open(10, "Ag");
		((ViewGroup) activity.findViewById(R.id.stock_main_index)).getChildAt(3).performClick();
		assertEquals(2, StockHelper.METAL_MAIN_K_INDEX);
		// 现货白银 (setcode 7) lists only the first; its 15-period index is then picked
		activity = open(7, "AG");
		((ViewGroup) activity.findViewById(R.id.stock_metal_index)).getChildAt(1).performClick();
		assertTrue(StockHelper.SELECT_15);
		// The main index set to 2 on setcode 10 falls back to 0 here.
		assertEquals(0, StockHelper.METAL_MAIN_K_INDEX);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpButtonOpensTheExplanationPageOfTheIndicators() throws Exception {
		// Servers must run because the help page's URL is fetched below.
		Servers.start();
		StockIndexActivity activity = open(9, "5120");
		activity.findViewById(R.id.stock_index_explain).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		StockIndexExplain page = Robolectric.buildActivity(StockIndexExplain.class, help).setup().get();
		// The WebView shadow only records the URL, so the test fetches the page itself.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// what the web view then shows
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The second viceindex entry must appear in the page; the html is the failure message.
			assertTrue(html, html.contains(activity.getResources().getStringArray(R.array.viceindex)[1]));
		}
	}
}
