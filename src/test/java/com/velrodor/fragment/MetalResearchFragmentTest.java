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
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Screens;
import com.velrodor.view.ViewFlow;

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
	}

	/** The first page's banner, the home config's group 4: each function link opens its screen (a visitor's sign-in first). */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void bannerOpensEveryFunctionScreen() throws Exception {
		Servers.start();
		StockMainActivity main = Screens.open(StockMainActivity.class, new Intent());
		Looper.run(300);
		main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
		Looper.run(100);
		String title = main.getResources().getStringArray(R.array.metal_research_title)[0];
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("研究所").getChildFragmentManager().findFragmentByTag(title);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Class<?>[] functions = ReflectionHelpers.getStaticField(StockUtils.class, "FUNCTIONS");
		ViewFlow banner = page.getView().findViewById(R.id.viewflow);
		for (int link = 1; link < functions.length; link++) {
			banner.getAdapter().getView(link - 1, null, banner).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			String opened = next.getComponent().getClassName();
			assertTrue(link + " " + opened, opened.equals(functions[link].getName())
					|| opened.equals(PersonalCenterLoginActivity.class.getName()));
			Screens.open((Class) Class.forName(opened), next);
		}
	}
}
