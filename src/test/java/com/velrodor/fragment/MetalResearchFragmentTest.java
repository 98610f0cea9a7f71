package com.velrodor.fragment;

import static com.velrodor.activity.StockViewPagerActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.velrodor.activity.MetalResearchActivity;
import com.velrodor.activity.StockMainActivity;
import com.velrodor.activity.StockWebActivity;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.view.ViewFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The research tab: one web page per channel title, fed through the page's JS bridge (WebViewUtil). */
@RunWith(RobolectricTestRunner.class)
public class MetalResearchFragmentTest {

	@After
	public void leave() {
		Screens.leaveAll();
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
		assertEquals("file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html", shadowOf(web).getLastLoadedUrl());

		send(web, "GetNewsListForMobileByReleaseTime",
				"[{\"channelId\":\"" + channels[0] + "\",\"rowIndex\":\"1\",\"selectNumber\":\"2\"}]", "ret_list");
		// channel 1's news newest first: from the second one, two of them
		assertTrue(Looper.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:ret_list"), 4000));
		String list = shadowOf(web).getLastLoadedUrl();
		assertTrue(list, list.contains("晚评：白银守住关键支撑") && list.contains("早评：议息会议前夕") && list.contains("num\\\":2")
				&& !list.contains("夜评："));

		shadowOf(main).clearNextStartedActivities();
		send(web, "yjscnt", "[{\"id\":\"2002\",\"contentUrl\":\"http://app.metalnews.example/x?Id=2002\",\"t\":\"晚评\"}]", "");
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(MessageShowActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("2002", article.getStringExtra("id"));
		send(web, "yjstz", "[{}]", "");
		assertEquals(MetalResearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the first page's banner: the home config's group 4 (research list, calendar), opened in the app's browser
		ViewFlow banner = page.getView().findViewById(R.id.viewflow);
		banner.getAdapter().getView(1, null, banner).performClick();
		Intent web2 = shadowOf(main).getNextStartedActivity();
		assertEquals(StockWebActivity.class.getName(), web2.getComponent().getClassName());
		assertEquals("file:///android_asset/mobile/Expensive_Metals/up_cjrl/cjrl.html", web2.getStringExtra("murl"));
	}
}
