/*
 * Tests the economic calendar screen, which renders in a WebView and talks to its page through the
 * up_java bridge, against the local servers. setUp saves SocClient's static host and port and
 * points them at the test quote server. tearDown closes the activity, restores host and port and
 * clears the signed-in user. Tests read the page's replies from the last javascript: URL the
 * WebView loaded, and they play the page's own calls by invoking Android_SendData on the bridge.
 * Expected events are looked up by weekday in EVENT, so the assertions follow the day the test
 * runs.
 */
package com.velrodor.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrodor.data.SocClient;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.EconomicCalendaDetailActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.User;
import com.velrodor.servers.QuoteServer;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;

import java.lang.reflect.Method;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 经济日历: a day's events go to the page, days move, events open their interpretation, reminders are kept. */
@RunWith(RobolectricTestRunner.class)
public class EconomicCalendaActivityTest {
	/** An event of each weekday (Monday first) in the calendar's records. */
	private static final String[] EVENT = { "Sentix投资者信心指数", "零售销售月率", "CPI年率", "初请失业金人数", "非农就业人口变动",
			"外汇储备", "欧洲央行行长讲话" };
	/**
	 * Kept so that tearDown can pause, stop and destroy the activity that open built.
	 */
	private ActivityController<EconomicCalendaActivity> controller;
	/**
	 * SocClient's own host and port, saved here because they are static and must be put back after
	 * each test.
	 */
	private String host;
	private int port;

	@Before
	public void setUp() {
		Servers.start();
		host = SocClient.host;
		port = SocClient.port;
		SocClient.host = Servers.address();
		SocClient.port = QuoteServer.port();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		SocClient.host = host;
		SocClient.port = port;
		PersonalCenterApp.USER = null;
	}

	private EconomicCalendaActivity open(boolean visitor) {
		User user = new User();
		// A visitor gets the not-signed-in uid and is_visitor 1; a member gets a phone-number uid
		// and is_visitor 0.
		user.setUid(visitor ? "您还未登录" : "13900000002");
		user.setIs_visitor(visitor ? 1 : 0);
		PersonalCenterApp.USER = user;
		controller = Robolectric.buildActivity(EconomicCalendaActivity.class).setup();
		return controller.get();
	}

	private static String lastJs(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		// Returns an empty string before any load, so the startsWith and contains checks in the
		// poll conditions never meet null.
		return url == null ? "" : url;
	}

	/** What the page's script sends through the up_java bridge. */
	private static void send(WebView web, String funid, String params, String callback) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("up_java");
		Method m = bridge.getClass().getMethod("Android_SendData", String.class, String.class, String.class,
				String.class, String.class, String.class);
		// Lets the reflective call reach the method even when the bridge class is not public.
		m.setAccessible(true);
		// The six arguments are the length of params, params itself, the function id, the module
		// tag cjrl, the callback name and the function id again; for example, params [{}] gives a
		// length of "4".
		m.invoke(bridge, String.valueOf(params.length()), params, funid, "cjrl", callback, funid);
	}

	@Test
	public void dayEventsMoveByDayOpenInterpretationAndKeepReminders() throws Exception {
		EconomicCalendaActivity activity = open(false);
		WebView web = (WebView) activity.findViewById(R.id.stock_webview);
		LocalDate today = LocalDate.now();
		// getValue runs from 1 for Monday to 7 for Sunday, so subtracting one indexes EVENT; on a
		// Wednesday, 3 gives index 2.
		String todays = EVENT[today.getDayOfWeek().getValue() - 1];
		// The day's events reach the page as a ret_CPI call whose arguments include that weekday's
		// event.
		assertTrue(Looper.until(() -> lastJs(web).startsWith("javascript:ret_CPI(") && lastJs(web).contains(todays), 3000));
		// the silver quote header from the quote server
		TextView name = (TextView) activity.findViewById(R.id.name);
		assertTrue(Looper.until(() -> name.getText().toString().contains("(Ag)"), 3000));

		// the next day's events
		activity.findViewById(R.id.right_btn).performClick();
		String tomorrow = EVENT[today.plusDays(1).getDayOfWeek().getValue() - 1];
		// The title shows the date in ISO form, as LocalDate.toString produces it.
		assertEquals(today.plusDays(1).toString(), ((TextView) activity.findViewById(R.id.title_date)).getText().toString());
		// Also checks that today's event is gone, so the page was given a new day rather than
		// extra rows.
		assertTrue(Looper.until(() -> lastJs(web).contains(tomorrow) && !lastJs(web).contains(todays), 3000));

		// an event's name opens its interpretation
		send(web, "sjjd", "[{\"num\":\"0\"}]", "");
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(EconomicCalendaDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("jsonParam").contains(tomorrow));
		EconomicCalendaDetailActivity reading = Robolectric.buildActivity(EconomicCalendaDetailActivity.class, detail).setup().get();
		WebView page = (WebView) reading.findViewById(R.id.stock_webview);
		// The shadow WebView loads no page, so onPageFinished is fired by hand to let the detail
		// screen send its data.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertTrue(Looper.until(() -> lastJs(page).startsWith("javascript:ret_sjjd(") && lastJs(page).contains(tomorrow), 3000));

		// a reminder is set, listed, and removed again
		String id = tomorrow.equals(EVENT[2]) ? "7301" : "7" + today.plusDays(1).getDayOfWeek().getValue() + "01";
		send(web, "setalarm", "[{\"id\":\"" + id + "\",\"dateline\":\"" + today.plusDays(1) + " 21:30\"}]", "ret_alarm");
		// ret_alarm(0) is the page's success reply, both for setting a reminder and for removing
		// one.
		assertTrue(Looper.until(() -> lastJs(web).equals("javascript:ret_alarm(0)"), 3000));
		send(web, "getalarmid", "[{}]", "ret_alarmid");
		assertTrue(Looper.until(() -> lastJs(web).equals("javascript:ret_alarmid([\"" + id + "\"])"), 3000));
		send(web, "delalarm", "[{\"id\":\"" + id + "\"}]", "ret_alarm");
		assertTrue(Looper.until(() -> lastJs(web).equals("javascript:ret_alarm(0)"), 3000));
		send(web, "getalarmid", "[{}]", "ret_alarmid");
		// With no reminders left, the callback is called with no argument at all.
		assertTrue(Looper.until(() -> lastJs(web).equals("javascript:ret_alarmid()"), 3000));
	}

	@Test
	public void aVisitorIsSentToSignInToSetAReminder() throws Exception {
		EconomicCalendaActivity activity = open(true);
		WebView web = (WebView) activity.findViewById(R.id.stock_webview);
		assertTrue(Looper.until(() -> lastJs(web).startsWith("javascript:ret_CPI("), 3000));
		send(web, "setalarm", "[{\"id\":\"7301\",\"dateline\":\"2026-12-16 09:30\"}]", "ret_alarm");
		// A visitor's setalarm starts the login screen and sends no ret_alarm reply.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalCenterLoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(lastJs(web).startsWith("javascript:ret_alarm"));
	}
}
