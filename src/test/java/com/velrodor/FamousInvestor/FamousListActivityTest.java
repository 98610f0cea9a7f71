package com.velrodor.FamousInvestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.FamousInvestorFragment.FamousTabFragment;
import com.velrodor.UpApplication;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.module.User;
import com.velrodor.servers.Records;
import com.velrodor.servers.Servers;
import com.velrodor.testutil.Looper;
import com.velrodor.testutil.Pull;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 名师荟萃: masters' articles, an article's body, following a master, applying to be one and publishing. */
@RunWith(RobolectricTestRunner.class)
public class FamousListActivityTest {

	@Before
	public void setUp() throws Exception {
		Servers.start();
		tapFast();
	}

	@After
	public void tearDown() {
		PersonalCenterApp.USER = null;
	}

	private static void signIn(String uid, String rd) {
		User user = new User();
		user.setUid(uid);
		user.setCid("28");
		user.setRd(rd);
		user.setHqrights("0");
		PersonalCenterApp.USER = user;
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/MJMaster/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static ListView list(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.famouseList)).getRefreshableView();
	}

	private static List<String> titles(ListView list) {
		return texts(list, R.id.articleTitleText);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Forgets the last tap, so that the next one is not taken for a double tap. */
	private static void tapFast() throws Exception {
		for (String name : new String[] { "com.velrodor.util.CommonUtils", "com.velrodor.trade.util.CommonUtil" }) {
			Field tap = Class.forName(name).getDeclaredField("lastClickTime");
			tap.setAccessible(true);
			tap.setLong(null, 0L);
		}
	}

	@Test
	public void allArticlesNewestFirstOpenTheirDetail() throws Exception {
		signIn("13800000001", "rd7f3a9c21");
		FamousListActivity activity = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		// 我的关注's title is light on the dark title bar
		assertTrue(Color.luminance(((TextView) activity.findViewById(R.id.myfollow_Tab)).getCurrentTextColor()) > 0.3f);
		Fragment all = activity.getSupportFragmentManager().findFragmentByTag("showNewsFrag");
		assertTrue(Looper.until(() -> titles(list(all)).contains("黄金长线布局的三个信号"), 3000));
		List<String> titles = titles(list(all));
		assertTrue(titles.indexOf("白银与铜价的联动") < titles.indexOf("年末黄金仓位管理"));
		assertTrue(titles.indexOf("年末黄金仓位管理") < titles.indexOf("黄金长线布局的三个信号"));
		assertFalse(titles.contains("待审核文章"));

		tapFast();
		ListView rows = list(all);
		shadowOf(rows).performItemClick(rows.getHeaderViewsCount() + titles.indexOf("白银与铜价的联动"));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FamousArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(805, ((MsgEntity) detail.getSerializableExtra("READ_DETAIL")).getID());
	}

	@Test
	public void detailShowsTheBodyAndFollowingAMasterFillsTheFollowedTab() throws Exception {
		signIn("13800000001", "rd7f3a9c21");
		MsgEntity article = new Gson().fromJson("{\"ID\":801,\"MasterID\":11,\"MasterName\":\"金道长\","
				+ "\"Title\":\"黄金长线布局的三个信号\",\"CreateDate\":\"2026-12-10T09:30:00\"}", MsgEntity.class);
		Intent intent = new Intent().putExtra("READ_DETAIL", article).putExtra("isFollow", false);
		FamousArticleDetailActivity detail = Robolectric.buildActivity(FamousArticleDetailActivity.class, intent).setup().get();
		assertEquals("2026-12-10 09:30:00", ((TextView) detail.findViewById(R.id.famouse_time_text)).getText().toString());
		WebView body = (WebView) detail.findViewById(R.id.webView1);
		assertTrue(Looper.until(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null, 3000));
		String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("央行持续购金"));
		assertTrue(html.contains("width:100%"));

		TextView follow = (TextView) detail.findViewById(R.id.btn_attention);
		tapFast();
		follow.performClick();
		assertTrue(Looper.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("{\"RetCode\":\"100000\",\"CodeMsg\":\"\",\"Msg\":[11]}", post("GetUserCollMasterIDList", "username=13800000001"));

		// the followed tab now shows that master's articles only
		FamousListActivity home = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		Fragment followed = home.getSupportFragmentManager().findFragmentByTag("myFollowFrag");
		assertTrue(Looper.until(() -> titles(list(followed)).size() == 2, 3000));
		assertEquals("年末黄金仓位管理", titles(list(followed)).get(0));
		assertEquals("黄金长线布局的三个信号", titles(list(followed)).get(1));

		// a reload of the articles that the server fails keeps the follow: the masters list opened next shows it
		FamousTabFragment news = (FamousTabFragment) home.getSupportFragmentManager().findFragmentByTag("showNewsFrag");
		assertTrue(Looper.until(() -> news.intMsgList.contains(11), 3000));
		JsonObject famous = Records.get("j5-famous").getAsJsonObject();
		JsonElement articles = famous.remove("articles");
		try {
			Pull.down((PullToRefreshListView) news.getView().findViewById(R.id.famouseList));
			assertTrue(Looper.until(() -> home.getString(R.string.req_data_error).equals(ShadowToast.getTextOfLatestToast()), 3000));
		} finally {
			famous.add("articles", articles);
		}
		home.findViewById(R.id.all_famous).performClick();
		FamousArtisticListActivity masters = Robolectric.buildActivity(FamousArtisticListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) masters.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertTrue(Looper.until(() -> texts(rows, R.id.tv_name).size() == 3, 3000));
		assertEquals("已关注", ((TextView) row(rows, texts(rows, R.id.tv_name).indexOf("金道长")).findViewById(R.id.btn_attention)).getText().toString());

		tapFast();
		follow.performClick();
		assertTrue(Looper.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 3000));

		// with five masters followed already, a sixth is refused before anything is sent
		Set<Integer> followed5 = ((UpApplication) detail.getApplication()).followList;
		followed5.addAll(Arrays.asList(1, 2, 3, 4, 5));
		tapFast();
		follow.performClick();
		assertEquals("您最多只能关注5个名家哦~", ShadowToast.getTextOfLatestToast());
		followed5.clear();
		assertEquals("{\"RetCode\":\"100000\",\"CodeMsg\":\"\",\"Msg\":[]}", post("GetUserCollMasterIDList", "username=13800000001"));
	}

	@Test
	public void allMastersListFollowsAndUnfollowsFromItsRows() throws Exception {
		signIn("13900000002", "rd5b8e1d07");
		FamousListActivity home = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		home.findViewById(R.id.all_famous).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FamousArtisticListActivity.class.getName(), intent.getComponent().getClassName());
		FamousArtisticListActivity masters = Robolectric.buildActivity(FamousArtisticListActivity.class, intent).setup().get();
		ListView rows = ((PullToRefreshListView) masters.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertTrue(Looper.until(() -> texts(rows, R.id.tv_name).size() == 3, 3000));
		int silver = texts(rows, R.id.tv_name).indexOf("白银猎手");
		assertTrue(silver >= 0);
		assertFalse(texts(rows, R.id.tv_name).contains("待审名家"));

		row(rows, silver).findViewById(R.id.btn_attention).performClick();
		assertTrue(Looper.until(() -> "已关注".equals(((TextView) row(rows, silver).findViewById(R.id.btn_attention)).getText().toString()), 3000));
		assertEquals("{\"RetCode\":\"100000\",\"CodeMsg\":\"\",\"Msg\":[12]}", post("GetUserCollMasterIDList", "username=13900000002"));

		// a next page the server fails keeps the follows: back from a master's page the row still shows it
		PullToRefreshListView pull = (PullToRefreshListView) masters.findViewById(R.id.pulltorefresh_listview);
		JsonObject famous = Records.get("j5-famous").getAsJsonObject();
		JsonElement all = famous.remove("masters");
		try {
			Pull.up(pull);
			assertTrue(Looper.until(() -> !pull.isRefreshing(), 3000));
		} finally {
			famous.add("masters", all);
		}
		tapFast();
		shadowOf(rows).performItemClick(rows.getHeaderViewsCount() + silver);
		Intent open = shadowOf(masters).getNextStartedActivity();
		FamousArticleActivity page = Robolectric.buildActivity(FamousArticleActivity.class, open).setup().get();
		page.onBackPressed();
		shadowOf(masters).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("已关注", ((TextView) row(rows, silver).findViewById(R.id.btn_attention)).getText().toString());
		row(rows, silver).findViewById(R.id.btn_attention).performClick();
		assertTrue(Looper.until(() -> post0("GetUserCollMasterIDList", "username=13900000002").endsWith("\"Msg\":[]}"), 3000));
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void masterPageShowsProfileAndArticles() {
		signIn("13800000001", "rd7f3a9c21");
		Intent intent = new Intent().putExtra("FAMOUSE_MAN", 12).putExtra("ifFollow", false);
		FamousArticleActivity page = Robolectric.buildActivity(FamousArticleActivity.class, intent).setup().get();
		TextView name = (TextView) page.findViewById(R.id.man_name);
		assertTrue(Looper.until(() -> "白银猎手".equals(name.getText().toString()), 3000));
		assertEquals("白银短线交易，讲究纪律与止损。", ((TextView) page.findViewById(R.id.introText)).getText().toString());
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pulltorefresh_listview)).getRefreshableView();
		assertTrue(Looper.until(() -> texts(rows, R.id.abstract_tv).size() == 2, 3000));
		assertEquals("工业属性决定白银弹性。", texts(rows, R.id.abstract_tv).get(0));
	}

	@Test
	public void aNonMasterAppliesAndAnApprovedMasterPublishes() throws Exception {
		signIn("13800000001", "rd7f3a9c21");
		FamousListActivity activity = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		activity.findViewById(R.id.btn_publish).performClick();
		assertTrue(Looper.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.alert_dialog_btn_neg).performClick();
		Intent join = shadowOf(activity).getNextStartedActivity();
		assertEquals(JoinFamouseArticleActivity.class.getName(), join.getComponent().getClassName());

		// the three-step application: name, phone and sex; QQ and email; introduction
		JoinFamouseArticleActivity step1 = Robolectric.buildActivity(JoinFamouseArticleActivity.class, join).setup().get();
		((EditText) step1.findViewById(R.id.username)).setText("小王说金");
		((EditText) step1.findViewById(R.id.userphone)).setText("13800000001");
		((RadioButton) step1.findViewById(R.id.rg_sex).findViewWithTag("1")).setChecked(true);
		tapFast();
		step1.findViewById(R.id.btn_next).performClick();
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertNotNull(ShadowToast.getTextOfLatestToast(), next);
		JoinFamouseArticle2Activity step2 = Robolectric.buildActivity(JoinFamouseArticle2Activity.class, next).setup().get();
		((EditText) step2.findViewById(R.id.et_qq)).setText("123456");
		((EditText) step2.findViewById(R.id.et_email)).setText("wang@example.com");
		tapFast();
		step2.findViewById(R.id.btn_next).performClick();
		next = shadowOf(step2).getNextStartedActivity();
		assertNotNull(ShadowToast.getTextOfLatestToast(), next);
		JoinFamouseArticle3Activity step3 = Robolectric.buildActivity(JoinFamouseArticle3Activity.class, next).setup().get();
		((EditText) step3.findViewById(R.id.et_intro)).setText("金价趋势跟踪者。");
		tapFast();
		step3.findViewById(R.id.btn_submit).performClick();
		Looper.until(() -> post0("GetMJMasterByUserName", "userName=13800000001").contains("小王说金"), 3000);
		assertTrue(ShadowToast.getTextOfLatestToast(), post("GetMJMasterByUserName", "userName=13800000001").contains("小王说金"));
		assertTrue(post("GetMJMasterByUserName", "userName=13800000001").contains("\"State\":0"));

		// not yet reviewed: publishing is refused
		FamousListActivity again = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		tapFast();
		again.findViewById(R.id.btn_publish).performClick();
		assertTrue(Looper.until(() -> "未审核".equals(ShadowToast.getTextOfLatestToast()), 3000));

		// an approved master publishes an article that then lists on his page
		signIn("13900000002", "rd5b8e1d07");
		FamousListActivity master = Robolectric.buildActivity(FamousListActivity.class).setup().get();
		tapFast();
		master.findViewById(R.id.btn_publish).performClick();
		assertTrue(Looper.until(() -> shadowOf(master).peekNextStartedActivity() != null, 3000));
		Intent publish = shadowOf(master).getNextStartedActivity();
		assertEquals(PublishArticlesActivity.class.getName(), publish.getComponent().getClassName());
		PublishArticlesActivity editor = Robolectric.buildActivity(PublishArticlesActivity.class, publish).setup().get();
		((EditText) editor.findViewById(R.id.et_title)).setText("黄金年线保卫战");
		((EditText) editor.findViewById(R.id.et_content)).setText("年线附近多空争夺激烈，关注收盘站稳情况。");
		tapFast();
		editor.findViewById(R.id.right_btn).performClick();
		assertTrue(Looper.until(() -> "恭喜您，发布成功！".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertTrue(editor.isFinishing());
		assertTrue(post("GetMJArticleByMasterIds", "masterID=13").contains("黄金年线保卫战"));
	}

	private static String post0(String path, String form) {
		try {
			return post(path, form);
		} catch (Exception e) {
			return "";
		}
	}
}
