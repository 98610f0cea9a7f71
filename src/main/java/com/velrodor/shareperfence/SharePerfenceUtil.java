/*
 * Wraps one private SharedPreferences file named by SP_NAME, which holds keys for account,
 * settings, cache and trading values. getInstance must run before any getter or setter, because it
 * opens the static preference file they all read. Both the instance and the file handle are
 * static, so every instance reads and writes the same file. Setters write at once with commit.
 * Getters fall back to defaults for absent keys: an empty string, 0, or 5 for the two refresh
 * intervals.
 */
package com.velrodor.shareperfence;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePerfenceUtil {
	
	final public static String FUND_ACCOUNT = "fund_account";
	final public static String YYBID = "YYBID"; // 营业部id
	final public static String CLIENTID = "CLIENTID"; // 用户id
	final public static String OPTIONA_OPTIME = "OPTIONA_OPTIME"; // 自选股维护时间
	final public static String KHNAME = "khname"; // 用户名
	final public static String YYBNAME = "yybname"; // 营业部名称
	final public static String QSNAME = "qsname";
	final public static String QSNO = "qsno";
	final public static String SERVER_NAME = "SERVER_NAME";// 配置的服务器域名
	final public static String SFZ = "sfz"; // 身份证
	
	public static final String MOBILE_TEL = "MOBILE_TEL";// 手机号
	final public static String CHANNENL_ID = "CHANNENL_ID"; // 频道id
	final public static String CURRENT_USER = "CURRENT_USER"; // 当前用户名
	final public static String REFRESH_WIFI = "REFRESH_WIFI"; // WIFI时自动刷新时间(分钟)
	final public static String REFRESH_3G = "REFRESH_3G"; // 3G 时自动刷新时间(分钟)
	final public static String MESSAGE_FONT_SIZE_TAG = "MESSAGE_FONT_SIZE_TAG";// 消息字体大小

	final public static String NEW_MESSAGE_COUNT = "NEW_MESSAGE_COUNT"; // 新消息数量
	final public static String METAL_SJZJ_JSON_CACHE = "METAL_SJZJ_CACHE"; // 黄金数据掌上缓存
	final public static String METAL_SJZJ_JSON_MAXID = "METAL_SJZJ_JSON_MAXID"; // 黄金数据掌上最大id
	
	
	/**
	 * Unlike the keys above, these key names are instance fields, so callers reach them through an
	 * object such as the one getInstance returns.
	 */
	final public String BOHAI_RECENT_1 = "BOHAI_RECENT_1"; //最近查看的股票(1)
	final public String BOHAI_RECENT_2 = "BOHAI_RECENT_2"; //最近查看的股票(2)
	final public String BOHAI_RECENT_TAG = "BOHAI_RECENT_TAG"; //最近查看的股票(3) 行情中的股票
	
	final public String SEARCH_RECENT_TAG = "SEARCH_RECENT_TAG"; // 最近查看的股票
	
	final public String TRADE_SEARCH_RECENT_TAG = "TRADE_SEARCH_RECENT_TAG"; // 委托查询
	final public String FIRST_USE_APP_TAG = "FIRST_USE_APP_TAG"; // 第一次使用app 
	final public String APP_VERSION_TAG = "APP_VERSION_TAG"; // app的版本
	final public String APP_CONFIG_VEWSION_TAG = "APP_CONFIG_VEWSION_TAG"; // 配置文件的版本
	final public String SERVER_CONFIG_STR = "SERVER_CONFIG_STR"; // 服务器附加提示
	final public String HOME_CONFIG_STR = "HOME_CONFIG_STR"; // 首页的输出
	final public String SESSION_ID = "SESSION_ID"; // 分析平台用户登陆的sessionid
	final public String HIS_TIME = "HIS_TIME"; // 盘中分时图的默认时间
	
	final public String DIC_DOWNLOAD_TAG = "DIC_DOWNLOAD_TAG"; // app 字典数据下载的版本
	final public String Dictionary_REQ_TIME = "Dictionary_REQ_TIME"; // 查询字典的时间
	final public String QSJY_CONTROL = "QSJY_CONTROL"; // 用户是否能进券商的页面的控制
	final public String GGJY_CONTROL = "GGJY_CONTROL"; // 用户是否能进公共交易的页面的控制
	final public String GGJY_DOWNLOAD = "GGJY_DOWNLOAD";// 公共交易的版本
	final public String TGJY_DOWNLOAD = "TGJY_DOWNLOAD";// 通过交易的版本

	final public String TRADE_DEALER_NAME = "TRADE_DEALER_NAME"; // 交易名称
	final public String TRADE_DEALER_IMG = "TRADE_DEALER_IMG"; // 交易的图片
	final public String TRADE_FUND_ACCOUNT = "TRADE_FUND_ACCOUNT"; // 交易的股东账户
	final public String TRADE_PASSWORD = "TRADE_PASSWORD"; // 交易登陆密码
	final public String TRADE_URL = "TRADE_URL"; // 交易请求
	final public String TRADE_URL_PORT = "TRADE_URL_PORT"; // 交易port
	

	
	public static final String SP_NAME = "com.velrodor.settings";
	public static final String BAIDU_APP_ID = "BAIDU_APP_ID";
	public static final String BAIDU_USER_ID = "BAIDU_USER_ID";

	/**
	 * Opened once by the first getInstance call and shared by every instance; until then every
	 * getter and setter throws NullPointerException.
	 */
	public static SharedPreferences sp;
	public static SharePerfenceUtil INSTANCE;

	/**
	 * A directly constructed object still works only through the static sp, so getInstance must
	 * have run first.
	 */
	public SharePerfenceUtil() {
	}

	/**
	 * Creates INSTANCE and opens sp separately, each only while it is still null, so the context
	 * matters only on the first call.
	 */
	public static SharePerfenceUtil getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new SharePerfenceUtil();
		}
		if (sp == null) {
			// MODE_PRIVATE is the static Context constant reached through the instance, and it
			// keeps the file private to the app.
			sp = context.getSharedPreferences(SP_NAME,
					context.MODE_PRIVATE);
		}
		return INSTANCE;
	}

	public String getStringValue(String name) {
		// An absent key gives an empty string rather than null.
		return sp.getString(name, "");
	}

	public void setStringValue(String name, String value) {
		// commit writes synchronously on the calling thread, and its success flag is not returned
		// to the caller.
		sp.edit().putString(name, value).commit();
	}

	public int getIntValue(String name) {
		// The two refresh intervals default to 5 minutes when never stored. On a fresh install,
		// getIntValue(REFRESH_WIFI) gives 5 while getIntValue(NEW_MESSAGE_COUNT) gives 0.
		if (REFRESH_WIFI.equals(name) || REFRESH_3G.equals(name)) {
			return sp.getInt(name, 5);
		}
		return sp.getInt(name, 0);
	}

	public void setIntValue(String name, int value) {
		sp.edit().putInt(name, value).commit();
	}

	public long getLongValue(String name) {
		return sp.getLong(name, 0);
	}

	public void setLongValue(String name, long value) {
		sp.edit().putLong(name, value).commit();
	}

	/**
	 * Unlike getIntValue, this gives 0 for every absent key, REFRESH_WIFI and REFRESH_3G included.
	 */
	public int getIntValueDefault(String tag) {
		return sp.getInt(tag, 0);
	}
}
