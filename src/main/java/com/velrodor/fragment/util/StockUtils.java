/*
 * Static helpers shared by the quote screens. They build intents that open stock detail, feature
 * and web pages, and read connectivity and refresh settings. They also style tabs and lists, and
 * map market numbers (setcode) and security codes to groups, types, units and trading-hour tables.
 * Feature launches read the current user from PersonalCenterApp to send visitors to the login
 * page. On login, parseUser turns the answer into a User, and updateLoginUser stores that user and
 * its rights through DBHelper before making it the PersonalCenterApp user. Preference flags and
 * refresh intervals come from SharePerfenceUtil.
 */
package com.velrodor.fragment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velrodor.FamousInvestor.FamousListActivity;
import com.velrodor.InvestAdvisor.investorHomePage.InvestorHomeActivity;
import com.velrodor.activity.MetalResearchActivity;
import com.velrodor.activity.StockAreaListActivity;
import com.velrodor.activity.StockViewPagerActivity;
import com.velrodor.activity.StockWebActivity;
import com.velrodor.bohailive.activity.BohaiLiveActivity;
import com.velrodor.butler.activity.ButlerMainActivity;
import com.velrodor.butler.activity.FireLineActivity;
import com.velrodor.choose.ChooseActivity;
import com.velrodor.choose.OneKeyChooseActivity;
import com.velrodor.data.TimeData;
import com.velrodor.day.DayActivity;
import com.velrodor.db.DBHelper;
import com.velrodor.entity.Quote;
import com.velrodor.find.Activity.EconomicCalendaActivity;
import com.velrodor.find.Activity.ResearcherActivity;
import com.velrodor.fragment.JewelBoxFragment;
import com.velrodor.fund.activity.FundFlowActivity;
import com.velrodor.information.activity.MessageShowActivity;
import com.velrodor.information.activity.WebMessageShowActivity;
import com.velrodor.interact.activity.InteractRoomListActivity;
import com.velrodor.metal.R;
import com.velrodor.personal.activity.AppListActivity;
import com.velrodor.personal.activity.MessagCenterActivity;
import com.velrodor.personal.activity.PersonalCenterApp;
import com.velrodor.personal.activity.PersonalCenterLoginActivity;
import com.velrodor.personal.module.BP;
import com.velrodor.personal.module.MemberType;
import com.velrodor.personal.module.Rights;
import com.velrodor.personal.module.User;
import com.velrodor.research.RsActivity;
import com.velrodor.shareperfence.SharePerfenceUtil;
import com.velrodor.stockpool.activity.StockPoolAActivity;
import com.velrodor.stocktrade.activity.StockTradeLoginActivity;
import com.velrodor.track.SuperiorActivity;
import com.velrodor.track.TrackActivity;
import com.velrodor.track.bean.EarningEntity;
import com.velrodor.trade.gif.GifAnimationDrawable;
import com.velrodor.trade.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 行情各界面共用的静态工具: 打开个股页、网络状态、刷新间隔、页签样式、市场(setcode)相关的换算、
 * 登录应答的解析与保存等。
 *
 * <pre>
 * setcode(市场): 0 深圳, 1 上海, 2 港股, 3 中金所期货, 4 上海期货, 5 大连商品, 6 郑州商品, 7 渤海商品,
 *               8 上海金属(上金所), 9 国际金属, 10 天津金属, 11 鼎盈金属, 12 广东金属
 * getGroupType: 0 板块, 1 渤海, 2 贵金属, 3 基金, 4 期货, 5 沪深指数, 6 沪深个股
 * </pre>
 */
public class StockUtils {

	/** 界面功能编号(首页配置的 Link)对应的界面, 见 btnClick */
	private static final Class<?>[] FUNCTIONS = { null, StockAreaListActivity.class, FundFlowActivity.class,
			RsActivity.class, BohaiLiveActivity.class, TrackActivity.class, StockPoolAActivity.class,
			ChooseActivity.class, OneKeyChooseActivity.class, EconomicCalendaActivity.class,
			FireLineActivity.class, MetalResearchActivity.class, InvestorHomeActivity.class,
			FamousListActivity.class, ResearcherActivity.class, InteractRoomListActivity.class,
			DayActivity.class, MessagCenterActivity.class, StockTradeLoginActivity.class,
			ButlerMainActivity.class, AppListActivity.class };
	/** 需先登录的功能编号 */
	private static final int[] LOGIN_FUNCTIONS = { 13, 14, 15, 17, 19 };

	/** 一次最多带给个股页的行情条数(超过时只带点击行前后各 50 条) */
	private static final int MAX_PASS = 200;

	// ================================================================ 打开个股

	/**
	 * 打开个股页(StockViewPagerActivity), 可在 stocks 中左右切换; position 为点击的行情在 stocks 中的下标。
	 */
	public static void startStock(Context context, List<Quote> stocks, int position) {
		// A null or empty list opens nothing, since there is no quote to show.
		if (stocks == null || stocks.isEmpty()) {
			return;
		}
		// Out-of-range positions are clamped to the list bounds; position 12 on a 5-item list
		// becomes 4, and -1 becomes 0.
		int index = Math.max(0, Math.min(position, stocks.size() - 1));
		ArrayList<Quote> list = new ArrayList<Quote>();
		// Only lists longer than MAX_PASS are cut, to a window of at most 100 items: start
		// inclusive, end exclusive, so up to 50 before the tapped row and 49 after. For 300 quotes
		// and index 280, start is 230, end is 300, and index is rebased to 50 inside the window.
		if (stocks.size() > MAX_PASS) {
			int start = Math.max(0, index - 50);
			int end = Math.min(stocks.size(), index + 50);
			list.addAll(stocks.subList(start, end));
			index = index - start;
		} else {
			list.addAll(stocks);
		}
		// The tapped quote's code and market (as text) are sent separately, alongside the list and
		// position that the detail page pages through.
		Quote quote = list.get(index);
		Intent intent = new Intent(context, StockViewPagerActivity.class);
		intent.putExtra("STOCK_CODE_TAG", quote.getCode());
		intent.putExtra("STOCK_SETCODE_TAG", String.valueOf(quote.getSetcode()));
		intent.putExtra("stocklist", list);
		intent.putExtra("position", index);
		// Android throws an exception when a non-Activity context starts an activity without
		// FLAG_ACTIVITY_NEW_TASK; the other launch methods here add the flag for the same reason.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 直接打开一只个股(没有可切换的列表)。setcode 为市场编号的文本, from 为来源(0 一般入口)。
	 */
	public static void startStockSingle(Context context, String code, String setcode, int from) {
		Intent intent = new Intent(context, StockViewPagerActivity.class);
		// A null code becomes an empty string and an empty setcode becomes "0", so the page always
		// receives both extras.
		intent.putExtra("STOCK_CODE_TAG", code == null ? "" : code.trim());
		intent.putExtra("STOCK_SETCODE_TAG", StringUtils.isEmpty(setcode) ? "0" : setcode.trim());
		intent.putExtra("from", from);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ================================================================ 功能跳转

	/**
	 * 打开功能编号 link 对应的界面。
	 */
	public static void btnClick(int link, Context context) {
		// The cast selects the three-argument overload with no extra, so a positive link opens
		// without a title.
		btnClick(link, context, (Object) null);
	}

	/**
	 * 打开功能界面:
	 * link > 0 为功能编号(1 沪深行情 ... 20 应用推荐), extra 为标题;
	 * -1 打开高手(extra 为 EarningEntity); -2 在应用内打开网址 extra。
	 */
	public static void btnClick(int link, Context context, Object extra) {
		Intent intent = null;
		// The user name is passed only when extra is an EarningEntity; otherwise the page opens
		// without it.
		if (link == -1) {
			intent = new Intent(context, SuperiorActivity.class);
			if (extra instanceof EarningEntity) {
				intent.putExtra("fansname", ((EarningEntity) extra).getUserName());
			}
		} else if (link == -2) {
			// A null or empty address opens nothing.
			if (extra == null || StringUtils.isEmpty(extra.toString())) {
				return;
			}
			intent = new Intent(context, StockWebActivity.class);
			intent.putExtra("murl", extra.toString());
		} else if (link > 0 && link < FUNCTIONS.length) {
			boolean needLogin = false;
			// Sets needLogin when the link appears in LOGIN_FUNCTIONS.
			for (int l : LOGIN_FUNCTIONS) {
				if (l == link) {
					needLogin = true;
				}
			}
			// A visitor (is_visitor 1) who taps a login-only function is sent to the login page
			// instead, and no title is passed.
			if (needLogin && PersonalCenterApp.getUSER().getIs_visitor() == 1) {
				intent = new Intent(context, PersonalCenterLoginActivity.class);
			} else {
				// Link 19 takes its target from JewelBoxFragment.butlerActivity() rather than
				// FUNCTIONS. A String extra is sent as both title and name.
				intent = new Intent(context, link == 19 ? JewelBoxFragment.butlerActivity() : FUNCTIONS[link]);
				if (extra instanceof String) {
					intent.putExtra("title", (String) extra);
					intent.putExtra("name", (String) extra);
				}
			}
		}
		if (intent == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 消息中心的链接(link 为 -3): jumpType 0 在资讯页打开 url, 1 在网页浏览页打开 url。
	 */
	public static void btnClick(int link, Context context, String url, int jumpType) {
		// Any other link falls back to the Object overload with url as extra. For -2 the url opens
		// in the in-app web page; for a positive link it becomes the page title.
		if (link != -3) {
			btnClick(link, context, url);
			return;
		}
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Intent intent;
		// Any jumpType other than 0 uses the web message screen.
		if (jumpType == 0) {
			intent = new Intent(context, MessageShowActivity.class);
			intent.putExtra("msgCenterUrl", url);
		} else {
			intent = new Intent(context, WebMessageShowActivity.class);
			intent.putExtra("url", url);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// ================================================================ 网络与刷新

	public static boolean isNetWorkConnected(Context context) {
		// A missing context or connectivity service counts as offline.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns true only if an active network exists and reports itself connected.
		return info != null && info.isConnected();
	}

	/**
	 * 自动刷新间隔(秒): WIFI 下取设置 REFRESH_WIFI, 否则取 REFRESH_3G; 0 表示不自动刷新。
	 */
	public static int getRefreshInterval(Context context) {
		SharePerfenceUtil sp = SharePerfenceUtil.getInstance(context);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Every non-WIFI case, including no active network at all, reads REFRESH_3G.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return sp.getIntValue(SharePerfenceUtil.REFRESH_WIFI);
		}
		return sp.getIntValue(SharePerfenceUtil.REFRESH_3G);
	}

	/**
	 * 把一组页签的刷新标志全部设为 flag。
	 */
	public static void initRefreashFlag(boolean[] flags, boolean flag) {
		// A null array is ignored.
		if (flags == null) {
			return;
		}
		for (int i = 0; i < flags.length; i++) {
			flags[i] = flag;
		}
	}

	/**
	 * 刷新按钮换成转圈动画, 2 秒后换回。
	 */
	public static void refreshControl(Activity activity, final ImageButton refreshBtn, final ImageView refreshingView) {
		// Shows the spinner at once. The runnable posted on the main looper swaps the views back
		// after 2000 ms, whether or not the refresh has finished.
		refreshBtn.setVisibility(View.GONE);
		refreshingView.setVisibility(View.VISIBLE);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshingView.setVisibility(View.GONE);
				refreshBtn.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}

	/**
	 * 把 raw 中的 gif(如 R.raw.refreshing)设为 imageView 的动画。
	 */
	public static void initGifView(Context context, ImageView imageView, int rawId) {
		// Any failure while opening or decoding the raw resource is printed, and the image view is
		// left unchanged.
		try {
			GifAnimationDrawable drawable = new GifAnimationDrawable(context,
					context.getResources().openRawResource(rawId));
			imageView.setImageDrawable(drawable);
			// Passing restart as true makes the drawable behave as if newly shown, so its
			// animation starts over.
			drawable.setVisible(true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================================ 界面

	/**
	 * 屏幕的 {宽, 高}(像素)。
	 */
	public static int[] getScreenParam(Activity activity) {
		// Reads the default display's metrics; the array holds the width first, then the height.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 页签栏样式(画分隔线), 见下。
	 */
	public static void setTabStyle(Context context, TabWidget tabWidget, int heightRes) {
		setTabStyle(context, tabWidget, true, heightRes);
	}

	/**
	 * 页签栏样式: 去掉底部横线, 各页签高度取 heightRes; showDivider 为 false 时不画页签间的分隔线。
	 */
	public static void setTabStyle(Context context, TabWidget tabWidget, boolean showDivider, int heightRes) {
		if (tabWidget == null) {
			return;
		}
		tabWidget.setStripEnabled(false);
		if (!showDivider) {
			// With showDivider true, the widget keeps its own divider drawable.
			tabWidget.setDividerDrawable(null);
		}
		// getDimension returns pixels as a float, and the cast truncates it, so 44.8 px becomes
		// 44.
		int height = (int) context.getResources().getDimension(heightRes);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View child = tabWidget.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Children without layout params keep their current height.
			if (lp != null) {
				lp.height = height;
				child.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 选中的页签文字加粗并用选中色, 其余为普通未选中色(页签视图含 R.id.tab_title)。
	 */
	public static void upCurrectView(Context context, FragmentTabHost tabHost, int position) {
		upCurrectView(context, tabHost, position, true);
	}

	/**
	 * 同上; boldChecked 为 false 时选中页签只变色不加粗。
	 */
	public static void upCurrectView(Context context, FragmentTabHost tabHost, int position, boolean boldChecked) {
		styleTabs(context, tabHost.getTabWidget(), position, boldChecked);
	}

	/**
	 * 横排指标页签(TabWidget)的选中样式, 同 upCurrectView。
	 */
	public static void upCurrectTab(Context context, TabWidget tabWidget, int position) {
		styleTabs(context, tabWidget, position, true);
	}

	private static void styleTabs(Context context, TabWidget tabWidget, int position, boolean boldChecked) {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Children with no tab_title view are skipped.
			TextView text = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tab_title);
			if (text == null) {
				continue;
			}
			// Only the child at position gets the checked color. A position outside the range
			// leaves every tab unchecked.
			if (i == position) {
				text.setTextColor(context.getResources().getColor(R.color.stock_font_check_color));
				text.setTypeface(Typeface.defaultFromStyle(boldChecked ? Typeface.BOLD : Typeface.NORMAL));
			} else {
				text.setTextColor(context.getResources().getColor(R.color.stock_font_uncheck_color));
				text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
		}
	}

	/**
	 * 贵金属研究页签的选中样式: 选中的加粗并换底色。
	 */
	public static void upCurrectView2(Context context, FragmentTabHost tabHost, int position) {
		TabWidget tabWidget = tabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			TextView text = (TextView) view.findViewById(R.id.tab_title);
			if (text == null) {
				continue;
			}
			// Besides text color and weight, each tab's whole view background is set on every
			// call: metal_common_bg_gray for the selected tab, metal_title_bg for the rest.
			if (i == position) {
				text.setTextColor(context.getResources().getColor(R.color.stock_font_check_color2));
				text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				view.setBackgroundColor(context.getResources().getColor(R.color.metal_common_bg_gray));
			} else {
				text.setTextColor(context.getResources().getColor(R.color.common_font_gray));
				text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				view.setBackgroundColor(context.getResources().getColor(R.color.metal_title_bg));
			}
		}
	}

	/**
	 * 放在 ScrollView 中的 ListView 按全部行的高度撑开。
	 */
	public static void setListViewHeight(ListAdapter adapter, ListView listView) {
		if (adapter == null || listView == null) {
			return;
		}
		int totalHeight = 0;
		// Each row is built fresh with no convertView and measured with unspecified width and
		// height, so its natural height is used.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Without layout params, the measured total is discarded.
		if (params == null) {
			return;
		}
		// Adds one divider per gap between rows: 5 rows of 40 px with a 1 px divider give 200 + 4
		// = 204. An empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 涨跌颜色: 正为 risecolor, 负为 fallcolor, 0 为 normalcolor。
	 */
	public static int getBgColor(float diff, int normalcolor, int risecolor, int fallcolor) {
		// NaN is neither above nor below zero, so it gets normalcolor.
		if (diff > 0) {
			return risecolor;
		} else if (diff < 0) {
			return fallcolor;
		}
		return normalcolor;
	}

	/**
	 * 界面第一次打开时盖一层操作提示(R.array.helper_tips 中第 index 条), 点一下关闭, 以后不再显示。
	 */
	public static void initHelper(Activity activity, int index) {
		String[] tips = activity.getResources().getStringArray(R.array.helper_tips);
		// An index outside the array, or one with an empty tip, shows nothing and sets no flag.
		if (index < 0 || index >= tips.length || StringUtils.isEmpty(tips[index])) {
			return;
		}
		SharePerfenceUtil sp = SharePerfenceUtil.getInstance(activity);
		String key = "HELPER_SHOWN_" + index;
		// Each tip has its own shown flag, stored under HELPER_SHOWN_ followed by the index.
		if (sp.getIntValueDefault(key) == 1) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.helper_overlay_layout);
		// An ARGB color with alpha 0x99, a translucent black behind the tip.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		((TextView) dialog.findViewById(R.id.helper_tip_text)).setText(tips[index]);
		dialog.findViewById(R.id.helper_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The flag is written as soon as the dialog shows, so the tip never returns even if the
		// user does not tap it.
		sp.setIntValue(key, 1);
	}

	// ================================================================ WebView

	/**
	 * 资讯类 WebView 的通用设置: 打开 JavaScript 与本地存储, UTF-8, 页面内跳转不离开应用。
	 */
	public static WebView initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// A plain WebViewClient makes links load inside this WebView rather than in an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// Returns the same instance, so the call can be chained.
		return webView;
	}

	/**
	 * 没有网络时的提示。
	 */
	public static void networkError(Context context, WebView webView) {
		// A null context shows nothing.
		if (context != null) {
			Toast.makeText(context, context.getResources().getString(R.string.network_error_tip), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 数据取不到或解析失败时, 回调页面的 callbackName(formid, funid, "1", 错误信息 JSON)。
	 */
	public static void errorShow(final WebView webView, String callbackName, String formid, String funid) {
		// Nothing is called without a WebView or a callback name.
		if (webView == null || StringUtils.isEmpty(callbackName)) {
			return;
		}
		// Builds a javascript: URL that calls callbackName with formid and funid as double-quoted
		// strings, then "1", then a single-quoted JSON body with ecode 1 and an empty data array.
		final String js = "javascript:" + callbackName + "(\"" + formid + "\",\"" + funid + "\",\"1\","
				+ "'{\"ecode\":1,\"einfo\":\"\",\"num\":0,\"POS\":\"\",\"data\":[]}')";
		// loadUrl is posted to the WebView's own thread, so errorShow can be called from another
		// thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(js);
			}
		});
	}

	/**
	 * 研究栏目的频道 id: R.array.metal_research_title 中第 i 个标题对应 R.array.research_channel_ids 的
	 * 第 i 个; 其他标题(全部研究)对应 R.string.research_all_channel_id。
	 */
	public static String initChannelId(Context context, String title) {
		String[] titles = context.getResources().getStringArray(R.array.metal_research_title);
		String[] ids = context.getResources().getStringArray(R.array.research_channel_ids);
		// Titles and ids are paired by index, the loop stops at the shorter array, and titles must
		// match exactly.
		for (int i = 0; i < titles.length && i < ids.length; i++) {
			if (titles[i].equals(title)) {
				return ids[i];
			}
		}
		// No match, including a null title, falls back to the all-research channel id.
		return context.getResources().getString(R.string.research_all_channel_id);
	}

	// ================================================================ 排序

	/**
	 * 列表表头的列号转为行情服务器的排序字段(StockHelper 中的字段号): 0 代码, 1 最新, 2/3 涨幅, 4 振幅,
	 * 5 成交金额, 6 成交量, 7 内盘, 8 外盘; 其他原样。
	 */
	public static short getSortNum(int column) {
		// Columns 2 and 3 both map to field 14. Unlisted columns pass through unchanged, so column
		// 20 becomes field 20.
		switch (column) {
		case 0:
			return 0; // ZQDM
		case 1:
			return 6; // ZJCJ
		case 2:
		case 3:
			return 14; // ZAF
		case 4:
			return 13; // 振幅
		case 5:
			return 10; // CJJE
		case 6:
			return 9; // CJL
		case 7:
			return 30; // 内盘
		case 8:
			return 31; // 外盘
		default:
			return (short) column;
		}
	}

	/**
	 * 本地排序: column 0 按涨幅, 1 按最新价; sorttype 2 从大到小, 1 从小到大。返回同一个列表。
	 */
	public static ArrayList<Quote> sortCollection(ArrayList<Quote> list, final int sorttype, final int column) {
		// A null list returns null.
		if (list == null) {
			return null;
		}
		// Sorts in place, so the caller's own list is reordered and returned.
		Collections.sort(list, new Comparator<Quote>() {
			@Override
			public int compare(Quote a, Quote b) {
				// Every column other than 1 sorts by relative change.
				float va = column == 1 ? a.getNow() : range(a);
				float vb = column == 1 ? b.getNow() : range(b);
				int c = Float.compare(va, vb);
				// sorttype 2 reverses the comparison; every other value sorts ascending.
				return sorttype == 2 ? -c : c;
			}
		});
		return list;
	}

	private static float range(Quote q) {
		// A zero close or zero price counts as no change, which also avoids dividing by zero.
		if (q.getClose() == 0 || q.getNow() == 0) {
			return 0;
		}
		// Returns a ratio, not a percent: close 10 and now 11 give 0.1.
		return (q.getNow() - q.getClose()) / q.getClose();
	}

	// ================================================================ 市场

	/**
	 * 品种的分组: 0 板块, 1 渤海, 2 贵金属, 3 基金, 4 期货, 5 沪深指数, 6 沪深个股。
	 */
	public static int getGroupType(int setcode, String code) {
		// A null code is treated as empty, which matches none of the prefix checks.
		String c = code == null ? "" : code.trim();
		switch (setcode) {
		case 0:
		case 1:
			// The checks run in this order, so an index code wins over a board or fund code.
			// Setcode 1 with "000001" gives 5. Setcode 0 with "000001" is not an index and ends as
			// 6. Setcode 0 with "159915" is a fund by getStockType and gives 3.
			if (isIndex(setcode, c)) {
				return 5;
			}
			if (isArea(c)) {
				return 0;
			}
			if (getStockType(setcode, c) == 6) {
				return 3;
			}
			return 6;
		case 3:
		case 4:
		case 5:
		case 6:
			return 4;
		case 7:
			return 1;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			return 2;
		// Setcode 2 and unknown markets fall through to 6.
		default:
			return 6;
		}
	}

	/** 沪深指数: 上海 000xxx, 深圳 399xxx */
	private static boolean isIndex(int setcode, String code) {
		return (setcode == 1 && code.startsWith("000")) || (setcode == 0 && code.startsWith("399"));
	}

	/** 板块代码: 上海 880xxx / 881xxx */
	private static boolean isArea(String code) {
		return code.startsWith("880") || code.startsWith("881");
	}

	/**
	 * 行情所在市场的交易时段编号(即 setcode, 见 getMarketTimeNum)。
	 */
	public static int getMarketType(int setcode, String code) {
		// The code is not consulted; the setcode itself is returned, ready for getMarketTimeNum.
		return setcode;
	}

	/**
	 * 市场的交易时段表(TimeData)。
	 */
	public static String[][] getMarketTimeNum(int marketType) {
		// Setcodes 0 and 1, and any unknown value, use TIMES_DEFALUT.
		switch (marketType) {
		case 2:
			return TimeData.TIMES_HK;
		case 3:
			return TimeData.TIMES_FUTURES_CN;
		case 4:
			return TimeData.TIMES_FUTURES_SH2;
		case 5:
			return TimeData.TIMES_FUTURES_DL;
		case 6:
			return TimeData.TIMES_FUTURES_ZZ;
		case 7:
			return TimeData.TIMES_BOHAI;
		case 8:
			return TimeData.TIMES_METAL_SH;
		case 9:
			return TimeData.TIMES_METAL_GJ;
		case 10:
			return TimeData.TIMES_METAL_TJ;
		case 11:
			return TimeData.TIMES_METAL_DY;
		case 12:
			return TimeData.TIMES_METAL_GD;
		default:
			return TimeData.TIMES_DEFALUT;
		}
	}

	/**
	 * 沪深证券的类别(由代码判断): 9 上海股票, 1 深圳股票, 2 债券, 6 基金, 12 回购, 0 其他。
	 * setcode 为 1 而代码无法判断时按上海股票。
	 */
	public static int getStockType(int setcode, String code) {
		String c = code == null ? "" : code.trim();
		// The first matching prefix wins. The "15", "16", "18" and "131" checks must come before
		// the bare "1" bond check, which would otherwise catch them. For example, "131810" gives
		// 12, "110001" gives 2 and "300750" gives 1.
		if (c.startsWith("6") || c.startsWith("900")) {
			return 9;
		}
		if (c.startsWith("5") || c.startsWith("15") || c.startsWith("16") || c.startsWith("18")) {
			return 6;
		}
		if (c.startsWith("204") || c.startsWith("131")) {
			return 12;
		}
		if (c.startsWith("0") || c.startsWith("30") || c.startsWith("200")) {
			return 1;
		}
		if (c.startsWith("1")) {
			return 2;
		}
		// A code matching no prefix, including an empty one, falls back on the market: 9 for
		// setcode 1, otherwise 0.
		return setcode == 1 ? 9 : 0;
	}

	/**
	 * 沪深代码所在的市场: 上海 1, 深圳 0。
	 */
	public static int getSetCode(String code) {
		// Type 9 codes and codes starting with "5" map to 1, everything else to 0: "600000" and
		// "510050" give 1, while "159915" and "000001" give 0. The null check guards only the
		// second test, since getStockType handles null itself.
		return getStockType(0, code) == 9 || (code != null && code.trim().startsWith("5")) ? 1 : 0;
	}

	/**
	 * 两位的市场编号("01")转为 setcode 文本("1")。
	 */
	public static String parseSetCode(String setCode) {
		try {
			// Integer parsing drops leading zeros, so "01" becomes "1". A null or non-numeric
			// value throws, is caught, and gives "0".
			return String.valueOf(Integer.parseInt(setCode.trim()));
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 预警服务地址中的市场代码(MC)。
	 */
	public static String getSetCodeMC(int setcode) {
		switch (setcode) {
		case 0:
			return "SZ";
		case 1:
			return "SH";
		case 7:
			return "BH";
		case 8:
			return "SGE";
		case 9:
			return "GJ";
		case 10:
			return "TJ";
		case 11:
			return "DY";
		case 12:
			return "GD";
		default:
			// Markets without a name get "M" plus the number, so 3 gives "M3".
			return "M" + setcode;
		}
	}

	/**
	 * 报价单位。
	 */
	public static String getPriceUint(short setcode, String code) {
		// Upper-casing lets the AG check below match any letter case.
		String c = code == null ? "" : code.trim().toUpperCase();
		switch (setcode) {
		case 7:
			return "元/吨";
		case 9:
			return "美元/盎司";
		case 8:
		case 10:
		case 11:
		case 12:
			// Codes containing AG are quoted per kilogram, all others per gram.
			return c.contains("AG") ? "元/千克" : "元/克";
		default:
			return "元";
		}
	}

	/**
	 * 计价货币。
	 */
	public static String getCurrency(short setcode, String code) {
		// Only setcode 9 is priced in US dollars.
		return setcode == 9 ? "美元" : "人民币";
	}

	/**
	 * 涨停价(up 为 true)或跌停价: 昨收上下 10%, 名称带 ST 的 5%, 按 tpflag 位小数四舍五入。
	 */
	public static double GetTPPrice(String name, short setcode, String code, int tpflag, float close, boolean up) {
		// A name containing ST in any case gets the 5% band; every other name gets 10%.
		double rate = (name != null && name.toUpperCase().contains("ST")) ? 0.05 : 0.10;
		double price = up ? close * (1 + rate) : close * (1 - rate);
		// A tpflag of 0 or below defaults to 2 decimals.
		int digits = tpflag > 0 ? tpflag : 2;
		// Going through Double.toString rounds the printed decimal value. Close 10, up, not ST
		// gives 11.000000000000002, which rounds to 11.0 at 2 digits.
		return new BigDecimal(Double.toString(price)).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	// ================================================================ 用户

	/**
	 * 当前用户所属的产品分组(由 dv 决定): 0 默认(游客、免费版), 1 至尊版(28~3000), 2 5001~5100,
	 * 3 8001~8100。
	 */
	public static int getUserCampaignIdGroupType() {
		User user = PersonalCenterApp.getUSER();
		// Visitors and users with no dv always get group 0.
		if (user.getIs_visitor() == 1 || StringUtils.isEmpty(user.getDv())) {
			return 0;
		}
		int dv;
		try {
			// dv is parsed as a decimal and truncated, so "28.9" becomes 28 and gives group 1.
			// Text that is not a number gives group 0.
			dv = (int) Double.parseDouble(user.getDv());
		} catch (NumberFormatException e) {
			return 0;
		}
		// The ranges are inclusive; values between them, such as 4000, give 0.
		if (dv >= 28 && dv <= 3000) {
			return 1;
		} else if (dv >= 5001 && dv <= 5100) {
			return 2;
		} else if (dv >= 8001 && dv <= 8100) {
			return 3;
		}
		return 0;
	}

	/**
	 * 读出登录应答(解密后的 JSON):
	 * {"result":true,"err_code":"","err_msg":"","uid":..,"token":..,"cid":..,"dv":..,"rd":..,
	 *  "hqrights":..,"t":..,"hqrtime":..,"nickname":..,
	 *  "rights":[{"mid":"28","end_date":"2016-01-01"}],
	 *  "member_type":[{"type":..,"name":..,"end_date":..}],"bp":[{"pid":..,"name":..,"end_date":..}]}。
	 * pwd 记为用户的密码; 应答无法读出时 result 为 false 并带连接错误的提示。
	 */
	public static User parseUser(Context context, String json, String pwd) {
		User user = null;
		try {
			// Any parse error is printed and leaves user null.
			user = new Gson().fromJson(json, User.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When Gson yields nothing or parsing fails, the method returns a new User with result
		// false and the connect_error message.
		if (user == null) {
			user = new User();
			user.setResult(false);
			user.setErr_msg(context.getResources().getString(R.string.connect_error));
			return user;
		}
		// A parsed answer is marked as a non-visitor and given pwd; its result field is left as
		// parsed.
		user.setIs_visitor(0);
		user.setPwd(pwd);
		return user;
	}

	/**
	 * 登录成功后: 设为当前用户, 并把用户及其权限(Rights/MemberType/BP)存入数据库(替换原有的)。
	 * 应答中没有 uid 时沿用当前用户的 uid。
	 */
	public static void updateLoginUser(Context context, User user) {
		// Without a uid in the answer, the current user's uid is used, and every row saved below
		// is keyed to it.
		if (StringUtils.isEmpty(user.getUid())) {
			user.setUid(PersonalCenterApp.getUSER().getUid());
		}
		user.setIs_visitor(0);
		String uid = user.getUid();
		DBHelper db = DBHelper.getInstance(context);
		// Old rows are deleted before saving, so each table ends up with only this login's data. A
		// null list leaves its table empty.
		db.deleteUser(user);
		db.saveUser(user);
		db.deleteRight(user);
		db.deleteMemberType(user);
		db.deleteBP(user);
		if (user.getRights() != null) {
			for (Rights r : user.getRights()) {
				// Each right, membership and product row is stamped with the user's uid before it
				// is saved.
				r.setUser_id(uid);
				db.saveRights(r);
			}
		}
		if (user.getMember_type() != null) {
			for (MemberType m : user.getMember_type()) {
				m.setUser_id(uid);
				db.saveMemberType(m);
			}
		}
		if (user.getBp() != null) {
			for (BP b : user.getBp()) {
				b.setUser_id(uid);
				db.saveBP(b);
			}
		}
		// The in-memory current user is replaced only after the database has been written.
		PersonalCenterApp.setUSER(context, user);
	}

	/**
	 * 两个毫秒时间是否在同一天。
	 */
	public static boolean areSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		// Compares year and day of year in the default time zone, so two times a minute apart
		// across local midnight count as different days.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
