/*
 * Opens the main screen's research tab and drives its web pages and banner, checking what each
 * action starts. Page requests are played into the WebView with send. The app's answers are read
 * back as the last "javascript:" URL loaded, polled with Looper.until because they come from the
 * servers asynchronously. The banner tests reach the first page's ViewFlow through banner. They
 * click its views by position and read the started intents, and some of those screens are then
 * opened and checked for loaded rows. leave closes every screen and clears the static signed-in
 * user, so each test starts as a visitor.
 */
package com.velrodor.fragment;

import static com.velrodor.activity.StockViewPagerActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import com.velrodor.activity.MetalResearchActivity;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.activity.StockWebActivity;
import com.velrodor.butler.activity.AppointmentActivity;
import com.velrodor.butler.activity.ButlerMainActivity;
import com.velrodor.day.DayActivity;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.MessageShowActivityTest;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.PersonalTests;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.research.RsActivity;
import com.velrodor.research.RsListActivity;
import com.velrodor.research.util.RsHelper;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.view.ViewFlow;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The research tab: one web page per channel title, fed through the page's JS bridge (WebViewUtil). */
@RunWith(RobolectricTestRunner.class)
public class MetalResearchFragmentTest {

	@After
	public void leave() {
		Screens.leaveAll();
		PersonalCenterApp.USER = null;
	}

	@Test
	public void channelPageListsItsResearchOpensAnArticleAndTheBanner() throws Exception {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		Looper.run(300);
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Looper.run(100);
		Fragment research = main.getSupportFragmentManager().findFragmentByTag("研究所");
		String[] titles = main.getResources().getStringArray(R.array.metal_research_title);
		String[] channels = main.getResources().getStringArray(R.array.research_channel_ids);
		Fragment page = research.getChildFragmentManager().findFragmentByTag(titles[0]);
		final WebView web = page.getView().findViewById(R.id.stock_webview);
		// The first channel page is a local asset page, not a server page.
		assertEquals("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html", shadowOf(web).getLastLoadedUrl());

		send(web, "GetNewsListForMobileByReleaseTime",
				"[{\"channelId\":\"" + channels[0] + "\",\"rowIndex\":\"1\",\"selectNumber\":\"2\"}]", "ret_list");
		// channel 1's news newest first: from the second one, two of them
		assertTrue(Looper.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ret_list"), 4000));
		String list = shadowOf(web).getLastLoadedUrl();
		// The count is escaped twice (num\\\":2) because the JSON list is embedded as a string
		// inside the loaded JavaScript call.
		assertTrue(list, list.contains("晚评：白银守住关键支撑") && list.contains("早评：议息会议前夕") && list.contains("num\\\":2")
				&& !list.contains("夜评："));

		shadowOf(main).clearNextStartedActivities();
		// the item's ContentUrl from the list
		String url = "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/"
				+ "AjaxFRInews/GetNewsForMobile.cspx?Id=2002";
		// Checking the address first ties the opened article to an item the list really delivered.
		assertTrue(list.contains(url));
		// A yjscnt call opens MessageShowActivity with the item's id as the "id" extra, so the
		// article is fetched by the id from the list.
		send(web, "yjscnt", "[{\"id\":\"2002\",\"contentUrl\":\"" + url + "\",\"t\":\"晚评\"}]", "");
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageShowActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("2002", article.getStringExtra("id"));
		// open fires the page's onPageFinished, and shown then runs the main looper until the
		// article text with this title has reached the page's script.
		WebView text = MessageShowActivityTest.open(Screens.open(MessageShowActivity.class, article));
		assertTrue(MessageShowActivityTest.shown(text, "白银守住关键支撑位"));
		// A yjstz call with an empty argument opens the research screen itself.
		send(web, "yjstz", "[{}]", "");
		assertEquals(MetalResearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The start's research tab: its first page's banner, the home config's group 4 (item i: link i + 1, then the web entry). */
	static ViewFlow banner(StockMainActivity main) {
		Looper.run(300);
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Looper.run(100);
		String title = main.getResources().getStringArray(R.array.metal_research_title)[0];
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("研究所").getChildFragmentManager().findFragmentByTag(title);
		// Only resolves after the tab click has added the research fragment and its first child
		// page, so the order of the steps above matters.
		return page.getView().findViewById(R.id.viewflow);
	}

	/**
	 * Each function link of the banner starts its screen (a visitor signs in first), one that the manifest has; the
	 * web entry after them opens its page of the stand-in in StockWebActivity; 管家 (19) needs rights.
	 */
	@Test
	public void bannerOpensEveryFunctionScreenAndItsWebPage() throws Exception {
		Servers.start();
		PersonalCenterApp.USER = null;
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		ViewFlow banner = banner(main);
		// With checkActivities on, Robolectric throws when an activity that is not declared in the
		// manifest is started, so every link is also checked against the manifest.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Entry 0 of FUNCTIONS is skipped. Banner view p opens FUNCTIONS[p + 1], so view 2 is link
		// 3 and view 18 is link 19.
		Class<?>[] functions = ReflectionHelpers.getStaticField(StockUtils.class, "FUNCTIONS");
		for (int link = 1; link < functions.length; link++) {
			banner.getAdapter().getView(link - 1, null, banner).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			String opened = next.getComponent().getClassName();
			assertTrue(link + " " + opened, opened.equals(functions[link].getName())
					|| opened.equals(PersonalCenterLoginActivity.class.getName()));
		}
		// With n functions, links 1 to n - 1 sit at views 0 to n - 2, so view n - 1 is the web
		// entry after them.
		banner.getAdapter().getView(functions.length - 1, null, banner).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StockWebActivity.class.getName(), next.getComponent().getClassName());
		StockWebActivity web = Screens.open(StockWebActivity.class, next);
		WebView view = web.findViewById(R.id.stock_webview);
		String url = shadowOf(view).getLastLoadedUrl();
		// The page address is fetched over real HTTP from the servers started above, and must
		// answer 200 with HTML.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		// a link of the page's own site opens in the page; another site's in the browser, away from the up_java bridge
		String own = Uri.parse(url).buildUpon().path("/other.html").clearQuery().build().toString();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, own);
		assertEquals(own, shadowOf(view).getLastLoadedUrl());
		// Without this, starting the browser intent would throw, because nothing installed here
		// handles it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // no browser is installed here
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.html");
		// The other site's link leaves the view's last URL at own and starts a VIEW intent
		// instead.
		assertEquals(own, shadowOf(view).getLastLoadedUrl());
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/page.html", browser.getDataString());
		// a records' user (dv 1, no rights) is sent to the appointment page; with a VIP right (granted here) to the butler
		User user = PersonalTests.signIn(PersonalTests.find("users", "uid", "13900000002").get(0));
		banner.getAdapter().getView(18, null, banner).performClick();
		assertEquals(AppointmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Rights vip = new Rights();
		vip.setMid("865");
		// The end date is computed from today, so the right stays valid whenever the test runs.
		vip.setEnd_date(LocalDate.now().plusDays(30).toString());
		user.setRights(Collections.singletonList(vip));
		// Both the right with mid "865" and dv "7001" are set before the second click, which then
		// reaches ButlerMainActivity.
		user.setDv("7001");
		banner.getAdapter().getView(18, null, banner).performClick();
		assertEquals(ButlerMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The research reports (link 3: first tab and 更多's lists) and the day list (link 16) show their channels' news. */
	@Test
	public void researchReportsAndDayListShowTheirNews() throws Exception {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		ViewFlow banner = banner(main);
		// View 2 is link 3, the research reports.
		banner.getAdapter().getView(2, null, banner).performClick();
		RsActivity reports = Screens.open(RsActivity.class, shadowOf(main).getNextStartedActivity());
		View tab = reports.getSupportFragmentManager().findFragmentByTag(reports.getResources().getStringArray(R.array.rs_tab_titles)[0]).getView();
		assertTrue(Looper.until(() -> Screens.rows(tab.findViewById(R.id.pulltorefresh_listview)).getCount() > 0, 4000));
		String[] titles = reports.getResources().getStringArray(R.array.rs_tab_titles);
		((TabHost) reports.findViewById(R.id.rs_tabhost)).setCurrentTabByTag(titles[titles.length - 1]); // 更多
		Looper.run(100);
		View more = reports.getSupportFragmentManager().findFragmentByTag(titles[titles.length - 1]).getView();
		// Each value in rs_more_channelID is an index into RsHelper.CHANNELID_ARRAY, and the view
		// to click is tagged with the looked-up entry.
		for (int channel : reports.getResources().getIntArray(R.array.rs_more_channelID)) {
			more.findViewWithTag(RsHelper.CHANNELID_ARRAY[channel]).performClick();
			RsListActivity list = Screens.open(RsListActivity.class, shadowOf(reports).getNextStartedActivity());
			assertTrue(Looper.until(() -> Screens.rows(list.findViewById(R.id.pulltorefresh_listview)).getCount() > 0, 4000));
		}
		// View 15 is link 16, the day list.
		banner.getAdapter().getView(15, null, banner).performClick();
		DayActivity day = Screens.open(DayActivity.class, shadowOf(main).getNextStartedActivity());
		assertTrue(Looper.until(() -> Screens.rows(day.findViewById(R.id.pulltorefresh_listview)).getCount() > 0, 4000));
	}
}
