package com.velrodor.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrodor.db.DBHelper;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.Favorite;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Servers;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.testutil.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The article page: its text goes to the page's script, the favourite is added and removed, the font is kept. */
@RunWith(RobolectricTestRunner.class)
public class MessageShowActivityTest {
	private static final String NEWS = "http://app.metalnews.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/"
			+ "dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/";

	@Before
	public void setUp() throws Exception {
		Servers.start();
		// the app keeps its database and last tap time in statics: start from none, as a fresh app does
		for (String[] f : new String[][] { { "com.velrodor.db.DBHelper", "INSTANCE" }, { "com.velrodor.db.DBHelper", "DB" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Field tap = Class.forName("com.velrodor.trade.util.CommonUtil").getDeclaredField("lastClickTime");
		tap.setAccessible(true);
		tap.setLong(null, 0L);
		User user = new User();
		user.setUid("13800000001");
		user.setCid("28");
		user.setRd("rd7f3a9c21");
		PersonalCenterApp.USER = user;
	}

	@After
	public void tearDown() {
		PersonalCenterApp.USER = null;
	}

	/** Opens the page and lets its asset page finish loading, as the WebView would. */
	public static WebView open(MessageShowActivity activity) {
		WebView web = (WebView) activity.findViewById(R.id.stock_webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return web;
	}

	private static String js(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	/** Whether the page's script is handed the article titled so: runs the main looper task by task. */
	public static boolean shown(WebView web, String title) throws InterruptedException {
		ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			if (js(web).startsWith("javascript:ret_zxcnt(") && js(web).contains(title)) {
				return true;
			}
			if (main.isIdle()) {
				Thread.sleep(10);
			} else {
				main.runOneTask();
			}
		}
		return false;
	}

	private static String favoritesOf(String user) throws Exception {
		URL url = new URL("http://api.portal.example/uprest/mobileAPP/getNewsFavoriteList?userName=" + user
				+ "&pageIndex=1&pageSize=20");
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void homeNewsShowsItsTextAndIsAddedToAndRemovedFromFavourites() throws Exception {
		// StockMainFragment opens a news row with its id as "nid"
		Intent intent = new Intent().putExtra("nid", "1001");
		MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, intent).setup().get();
		WebView web = open(activity);
		assertTrue(shown(web, "央行公布11月末黄金储备"));
		assertTrue(js(web).contains("连续第十四个月增持"));
		TextView favorite = (TextView) activity.findViewById(R.id.favorite_txt);
		assertTrue(Looper.until(() -> "收藏".equals(favorite.getText().toString()), 3000));
		// the page keeps the article locally and asks the server whether it is a favourite yet
		DBHelper db = DBHelper.getInstance(activity);
		assertTrue(Looper.until(() -> !db.queryFavoriteByWhere(NEWS + "GetNewsAddStockLink.cspx?Id=1001").isEmpty(), 3000));
		Looper.run(300);

		activity.findViewById(R.id.favorite_layout).performClick();
		assertTrue(Looper.until(() -> "已收藏".equals(favorite.getText().toString()), 3000));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(favoritesOf("13800000001").contains("GetNewsAddStockLink.cspx?Id=1001"));

		Thread.sleep(1100); // the favourite button ignores a second tap within a second
		activity.findViewById(R.id.favorite_layout).performClick();
		assertTrue(Looper.until(() -> "收藏".equals(favorite.getText().toString()), 3000));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(!favoritesOf("13800000001").contains("Id=1001"));

		// the large font is kept for the next article
		activity.findViewById(R.id.A2).performClick();
		Looper.run(50);
		assertEquals("javascript:setFontSize(\"2\")", js(web));
		assertEquals("1", SharePerfenceUtil.getInstance(activity).getStringValue("MESSAGE_FONT_SIZE_TAG"));
	}

	/** The large font chosen while a research article loads is the one the loaded article is shown in. */
	@Test
	public void theFontChosenWhileTheArticleLoadsIsKept() throws Exception {
		SharePerfenceUtil.getInstance(RuntimeEnvironment.getApplication()).setStringValue("MESSAGE_FONT_SIZE_TAG", "0");
		Intent research = new Intent().putExtra("mType", 8).putExtra("ContentUrl", NEWS + "GetNewsForMobile.cspx?Id=2001")
				.putExtra("id", "2001").putExtra("gsType", "2");
		MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, research).setup().get();
		activity.findViewById(R.id.A2).performClick();
		WebView web = open(activity);
		assertTrue(shown(web, "夜评：美元走弱"));
		Looper.run(50);
		assertEquals("javascript:setFontSize(\"2\")", js(web));
	}

	@Test
	public void researchTabFavouriteListAndMessageCentreOpenTheirArticles() throws Exception {
		// the research tab's page hands over the item's ContentUrl with mType 8
		Intent research = new Intent().putExtra("mType", 8).putExtra("ContentUrl", NEWS + "GetNewsForMobile.cspx?Id=2001")
				.putExtra("id", "2001").putExtra("gsType", "2");
		MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, research).setup().get();
		assertTrue(shown(open(activity), "夜评：美元走弱"));

		// PersonalFavoriteActivity opens a favourite news item by its stored link
		Favorite saved = new Gson().fromJson("{\"Id\":\"7\",\"MainType\":\"10\",\"CreateTime\":\"20261215164000\","
				+ "\"Title\":\"交易所调整白银延期合约保证金比例\",\"TextUrl\":\"" + NEWS + "GetNewsAddStockLink.cspx?Id=1002\"}",
				Favorite.class);
		saved.setStatus(1);
		Intent fromList = new Intent().putExtra("favorite", saved);
		MessageShowActivity again = Robolectric.buildActivity(MessageShowActivity.class, fromList).setup().get();
		assertEquals("已收藏", ((TextView) again.findViewById(R.id.favorite_txt)).getText().toString());
		assertTrue(shown(open(again), "交易所调整白银延期合约保证金比例"));

		// MessagCenterActivity opens a news message (tpc 1) by its link as "msgUrl"
		Intent message = new Intent().putExtra("msgUrl", NEWS + "GetNewsAddStockLink.cspx?Id=1005");
		MessageShowActivity fromMessage = Robolectric.buildActivity(MessageShowActivity.class, message).setup().get();
		assertTrue(shown(open(fromMessage), "上海金交所发布年末交易时间安排"));
	}

	@Test
	public void aVisitorReadsTheArticleButIsSentToSignInToKeepIt() throws Exception {
		PersonalCenterApp.USER = null;
		Intent intent = new Intent().putExtra("nid", "1003");
		MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, intent).setup().get();
		assertTrue(shown(open(activity), "国务院常务会议部署稳外贸措施"));
		activity.findViewById(R.id.favorite_layout).performClick();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(PersonalCenterLoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void anArticleWithoutTextShowsTheLoadFailure() {
		Intent intent = new Intent().putExtra("nid", "1004");
		MessageShowActivity activity = Robolectric.buildActivity(MessageShowActivity.class, intent).setup().get();
		open(activity);
		assertTrue(Looper.until(() -> activity.findViewById(R.id.load_fail_layout).getVisibility() == View.VISIBLE, 3000));
	}
}
