/*
 * Collects the app's shared constants in one place: broadcast action strings, integer status codes
 * for handler messages, request field names, server endpoint addresses, bundled page paths, header
 * values and encoding names. Other classes read these values by name; the class has no methods and
 * no shared logic. Several groups are built to be joined, for example a base address ending in a
 * slash plus a file name, or a prefix that many endpoints share. Many values repeat under
 * different names, or differ only in case or underscores, so each name has to be matched to the
 * exact spelling its endpoint or lookup expects. Every field is final except SYSTEM_ENCODING,
 * which code can reassign at runtime.
 */
package com.velrodor.trade.util;

/**
 * Holds only static fields, so callers use Constant.NAME. The final String and int fields are
 * compile-time constants, which Java copies into each class that uses them, so a changed value
 * here takes effect in those classes only after they are recompiled.
 */
public class Constant {
	//test flag
	public static final String TEST_VERSION_SIGN = "(06)";
	
	// 广播
	public static final String KEEP_ONLINE_BROADCAST = "com.velrodor.trade.broadcast.KEEP_ONLINE";
	// 广播
	public static final String KEEP_ONLINE_TIMEOUT = "com.velrodor.trade.broadcast.KEEP_ONLINE_TIMEOUT";
	// 用户注册成功广播
	public static final String USER_REGISTER_SUCCESS = "com.velrodor.trade.broadcast.USER_REGISTER_SUCCESS";
	
	/**
	 * Intent actions are matched by exact string, so a receiver registered for this action does
	 * not receive the _LOGOUT variant below, even though that one starts with this whole value.
	 */
	public static final String KEEP_ONLINE_CHANGE_BROADCAST = "com.velrodor.trade.broadcast.KEEP_ONLINE_CHANGE";
	public static final String KEEP_ONLINE_CHANGE_BROADCAST_LOGOUT = "com.velrodor.trade.broadcast.KEEP_ONLINE_CHANGE_BROADCAST_LOGOUT";
	// 交易退出广播
	public static final String TRADE_LOGOUT = "com.velrodor.trade.broadcast.TRADE_LOGOUT";
	// 交易修改密码广播
	public static final String TRADE_MODIFY_PWD = "com.velrodor.trade.broadcast.TRADE_MODIFY_PWD";
	
	
	/**
	 * Codes 1001 to 1009 run consecutively; where a query or delete has both outcomes, success
	 * takes the odd code and failure the next even one. SESSION_TIMEOUT and NETWORK_OFFLINE reuse
	 * 1001 and 1002, so a handler that can receive both groups cannot tell them apart by the int
	 * alone.
	 */
	public static final int OPTIONAL_LIST_QUERY_SUCCESS = 1001;// 自选股列表查询成功
	public static final int OPTIONAL_LIST_QUERY_FAIL = 1002;// 自选股列表查询失败
	public static final int OPTIONAL_DELETE_SUCCESS = 1003;// 自选股删除成功
	public static final int OPTIONAL_DELETE_FAIL = 1004;// 自选股删除失败
	public static final int OPTIONAL_LIST_ADATER_REFLASH = 1005;// 自选加删除刷新列表
	public static final int OPTIONAL_LIST_ADATER_DELETE_REFLASH = 1006;// 自选刷新列表
	public static final int OPTIONAL_LIST_TIME_SUCCESS = 1007;// 查询自选股收盘时间成功
	public static final int OPTIONAL_LIST_TIME_FAIL = 1008;// 查询自选股收盘时间失败
	public static final int OPTIONAL_LIST_SORT_SUCCESS = 1009;// 自选股排序更新成功
	/* optional constant */
 	public final static int OPTIONAL_TYPE_STOCK = 0; // Stock
 	/**
 	 * Market type codes overlap: STOCK and SZ are both 0, SH and COMMODITY both 1, SF and FUTURES
 	 * both 3, SC and FUND both 4. A switch can list only one of each pair, because two case labels
 	 * with the same constant value do not compile, and a stored code cannot say which of the two
 	 * names it came from.
 	 */
 	public final static int OPTIONAL_TYPE_SZ = 0; // SZ 行情
 	public final static int OPTIONAL_TYPE_SH = 1; // SH
 	public final static int OPTIONAL_TYPE_COMMODITY = 1; // Commodoty 行情
 	public final static int OPTIONAL_TYPE_SF = 3; // SF 行情
	public final static int OPTIONAL_TYPE_METAL = 2; // Metal 行情
	public final static int OPTIONAL_TYPE_SC = 4; // SC 行情
 	public final static int OPTIONAL_TYPE_DC = 5; // DCE 行情
 	public final static int OPTIONAL_TYPE_ZC = 6; // CZC 行情
 	public final static int OPTIONAL_TYPE_BH = 7; // BH 行情
 	/**
 	 * Values 8 to 10 carry the same numbering past the market types and are not reused by any
 	 * other OPTIONAL_TYPE_ constant.
 	 */
 	public final static int OPTIONAL_TYPE_SJ = 8; // 数据直击
 	public final static int OPTIONAL_TYPE_LDJ = 9; // 理点金
 	public final static int OPTIONAL_TYPE_TJ = 10; // 投教视频
 	public final static int OPTIONAL_TYPE_FUTURES = 3; // Futures 行情
 	public final static int OPTIONAL_TYPE_FUND = 4; // Fund 行情
 	/**
 	 * These six watchlist endpoints share one host and path prefix and differ only in the last
 	 * segment, so a host change has to be made in every one of them.
 	 */
 	public final static String OPTIONAL_SYNC_URL = "http://loginapi.market-app.example/uprest/optionalstock/syncoracletoredis";
 	public final static String OPTIONAL_GETTIME_URL = "http://loginapi.market-app.example/uprest/optionalstock/gettime";
 	public final static String OPTIONAL_SEARCH_URL = "http://loginapi.market-app.example/uprest/optionalstock/getoptionalstock";
 	public final static String OPTIONAL_UPDATE_URL = "http://loginapi.market-app.example/uprest/optionalstock/updataoptionalstock";
 	public final static String OPTIONAL_SORT_UPDATE_URL = "http://loginapi.market-app.example/uprest/optionalstock/updataoptionalstockorder";
 	public final static String OPTIONAL_SORT_URL = "http://loginapi.market-app.example/uprest/optionalstock/getoptionalstockorder";
 	/**
 	 * Three spellings of the user id key appear here: "user_id", "userId" and "USER_ID". Field
 	 * names are case-sensitive, so each endpoint must get the spelling it expects, and swapping
 	 * one for another sends a different field.
 	 */
 	public static final String OPTIONAL_USER_ID_LOWER = "user_id";
 	public static final String CLIENTID = "clientId";
 	public static final String CHANNELID = "channelId";
 	public static final String OPTIONAL_STATUS = "status";
 	public static final String OPTIONAL_TCTIME = "tCtime";
 	public static final String OPTIONAL_PLATFORM = "platform";
 	public static final String OPTIONAL_IMARKETID = "iMarketID";
 	public static final String OPTIONAL_SZLABLE = "szLable";
 	public static final String OPTIONAL_USER_ID_2 = "userId";
 	public static final String OPTIONAL_USER_ID = "USER_ID";
 	
	/* main home page -> personal plate secondary bottom plate */
	public static final String YJLXLIST = "get_YJLX";
	/**
	 * Chinese display label, kept apart from the request name YJLXLIST above; one is shown to the
	 * user, the other is sent.
	 */
	public static final String YJLX = "银家路线";
	public static final String YJZYDATA = "get_zyData";
	
	/* market list requestType */
	public static final String DATE = "date";
	/**
	 * BUY and SAIL begin with the two-character labels FIND_BUY and FIND_SAIL. As a worked case,
	 * "买入订立".contains(FIND_BUY) is true, so a contains or startsWith test for FIND_BUY also
	 * matches text that holds BUY.
	 */
	public static final String BUY = "买入订立";
	public static final String SAIL = "卖出转让";
	public static final String BUY_SELL = "BUY_SELL";
	/**
	 * FTpye and FType are different strings; they differ in letter order, not just case, so
	 * neither can stand in for the other as a key.
	 */
	public static final String FTpye = "FTpye";
	public static final String FType = "FType";
	public static final String FunctionName = "FunctionName";
	public static final String ExtApi = "ExtApi";
	/**
	 * Chinese section labels used as text values, not as request names; the names for the same
	 * sections are in the list block below.
	 */
	public static final String SJZJ = "数据直击";
	public static final String ZJ = "资金";
	public static final String YJ = "研究";
	public static final String YB = "研报";
	public static final String ZX = "资讯";
	public static final String F10 = "F10";
	public static final String UP_S = "UP研究所";
	public static final String QT0103 = "QT0103";
	public static final String CJ0101 = "CJ0101";
	public static final String JG0102 = "JG0102";
	/* constant -> HtmlActivity */
	public static final String F10LIST = "f10list";
	public static final String F10CNT = "f10cnt";
	public static final String YJLIST = "GetNewsListForMobileByReleaseTime";// 研究
	public static final String YJTOP = "GetNewLTopTodayByChannelID";// 研究
	public static final String YJCONTENT = "yjscnt";// 研究 _____________
	public static final String ZXLIST = "zxlist";// 咨询
	/**
	 * These are the lowercase forms of the last segments of SJZJ_HISTORY_URL ("GetJinOldInfo") and
	 * SJZJ_NOW_URL ("GetJinInfo"). A case-sensitive equals between a name and its URL segment
	 * returns false.
	 */
	public static final String SJZJ_HISTORY = "getjinoldinfo";
	public static final String SJZJ_NOW = "getjininfo";
	public static final String ZXCNT = "zxcnt";// 咨询
	public static final String YBLIST = "yblist";// 研报
	public static final String YBCNT = "ybcnt";// 研报
	public static final String ZJINFO = "zjinfo";// 资金

	public static final String GSLIST = "gslist";// 公司动态
	public static final String GSCNT = "gscnt";// 公司动态 _____________
	/**
	 * Despite the _URL suffix, the value is a short name and not an address.
	 */
	public static final String RLDATE_URL = "rldate";// 财经日历 _____________
	public static final String CJRLCONTENT = "sjjd";// 财经日历查看不同国家数据 _____________
	public static final String GETF10TYPE = "getF10type";// F10 _____________
	
	// SharedPerferences
	public static final String ADDMSG = "addmsg";
	/**
	 * Short lowercase keys whose values are the lowercased constant names, for example RD holds
	 * "rd".
	 */
	public static final String RD = "rd";
	public static final String PS = "ps";
	public static final String PN = "pn";
	public static final String T = "t";
	/**
	 * AND_SIGN, SPLIT, EQUAL_SIGN and QUESTION_SIGN are the separators for building URLs by
	 * joining strings; for example UID + EQUAL_SIGN + "42" + AND_SIGN gives "uid=42&".
	 */
	public static final String AND_SIGN = "&";
	public static final String SPLIT = "/";
	public static final String BC = "bc";
	public static final String DC = "dc";
	// 投研系统
	public static final String MK = "mk";
	public static final String SC = "sc";
	public static final String SF = "sf";
	public static final String BH = "bh";
	// 首页主要域名.
	public static final String RESEARCHER = "http://research.market-app.example/api/";
	/**
	 * Status codes are grouped by hundreds per operation: 2xx order commission, 3xx handling
	 * query, 4xx order cancel, 5xx trade query, 6xx order query, 7xx user check, 8xx password
	 * change, 9xx close hold. Within most groups success ends in 1 and failure in 2;
	 * CHECK_USER_FAIL is the only code in this group that uses 1 for a failure.
	 */
	public static final int CHECK_USER_FAIL = 701;
	public static final String CHECK_USER = "check_user";
	public static final int CHANGE_PWD_FAIL = 802;
	public static final String CHANGE_PWD = "change_password";
	public static final int CHANGE_PWD_SUCCESS = 801;
	public static final String OLD_PASSWORD = "OLD_PASSWORD";
	public static final String NEW_PASSWORD = "NEW_PASSWORD";
	public static final int CLOSE_HOLD = 901;
	public static final String HOLDING_POJO = "HOLDING_POJO";
	public static final String QUERY_HOLDING = "holding_query";
	public static final String COMMODITY_DATA_QUERY = "commodity_data_query";
	public static final int ORDER_COMMISION_FAIL = 202;
	public static final int ORDER_COMMISION_SUCCESS = 201;
	public static final String QUERY_MY_ORDER = "my_order_query";
	public static final int QUERY_ORDER_FAIL = 602;
	public static final int QUERY_ORDER_SUCCESS = 601;
	/**
	 * SEL_NUM ("SEL_NUM") and SELECTNUMBER ("selectNumber") are separate keys with different
	 * spelling and case.
	 */
	public static final String SEL_NUM = "SEL_NUM";
	public static final String QTY = "QTY";
	public static final String SHARE_CONTENT_URL = "contenturl";
	public static final int ORDER_CANCEL_FAIL = 402;
	public static final String ORDER_CANCEL = "ordercancel";
	public static final String QUERY_MY_WEEKORDER = "my_weekorder_query";
	public static final int ORDER_CANCEL_SUCCESS = 401;
	public static final String ORDER_NO = "ORDER_NO";
	public static final String REQ = "REQ";
	public static final String LAST_ID = "LAST_ID";
	public static final String ISDESC = "ISDESC";
	public static final String STARTNUM = "STARTNUM";
	public static final String SORTFLD = "SORTFLD";
	public static final String TIMEFLAG = "TIMEFLAG";
	public static final String TD_CNT = "TD_CNT";
	public static final String RECCNT = "RECCNT";
	public static final String QUERY_TRADE = "querytrade";
	public static final int QUERY_TRADE_FAIL = 502;
	public static final int QUERY_TRADE_SUCCESS = 501;
	public static final String SCROLL_TOP = "scrollTop";
	public static final String ROWINDEX = "rowIndex";
	public static final String HQRIGHTS = "hqrights";
	public static final String VIEWHEIGHT = "viewheight";
	public static final String UT = "UT";
	public static final String VERSIONINFO = "VERSIONINFO";
	public static final String QUERY_COMMODITY = "querycommodity";
	public static final String CREATEDTIME = "createdTime";
	/**
	 * Handling query codes 301 to 304 give four outcomes: success, fail, refresh and close
	 * position.
	 */
	public static final int HANDLING_QUERY_CLOSE_POSITION = 304;
	public static final int HANDLING_QUERY_REFRESH = 303;
	public static final int HANDLING_QUERY_FAIL = 302;
	public static final int HANDLING_QUERY_SUCCESS = 301;
	public static final String SELECTNUMBER = "selectNumber";
	public static final String PRICE = "PRICE";
	public static final String PARAM = "param";
	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	public static final String CU_LG = "CU_LG";
	public static final String COMMODITY_ID = "COMMODITY_ID";
	public static final String SETTLE_BASIS = "SETTLE_BASIS";
	/**
	 * The request name is "sys_time_query", which does not follow the QUERY_ name used for the
	 * constant, so a search for the name text will not find the constant.
	 */
	public static final String QUERY_TRADE_TIME = "sys_time_query";
	public static final String LAST_TRADE_ID = "LAST_TRADE_ID";
	public static final String OP_TIME = "OP_TIME";
	public static final String TYPE = "type";
	/**
	 * LOGOUT and LOGIN hold request names, not addresses; they are sent as values to the trade
	 * server.
	 */
	public static final String LOGOUT = "userlogoff";
	public static final String CLOSEMODE = "CLOSEMODE";
	public static final String LOGIN = "userlogin";
	public static final String ORDER_SUBMIT = "ordersubmit";
	/**
	 * Already ends with "?", so parameters are appended directly as key EQUAL_SIGN value joined by
	 * AND_SIGN, with no extra QUESTION_SIGN.
	 */
	public static final String ONE_KEY_SHARED_URL = "http://silver2015.market-app.example/WAP/up_yjxg/yjxg.html?";
	public static final String SIGN = "sign";
	public static final String EQUAL_SIGN = "=";
	public static final String QUESTION_SIGN = "?";
	public static final String MODULE_ID = "MODULE_ID";
	public static final String SESSION_ID = "SESSION_ID";
	public static final String PASSWORD = "PASSWORD";
	/**
	 * Same text as OPTIONAL_USER_ID; equal string constants are interned, so equals and == both
	 * hold between them.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_KEY = "key";
	public static final String KEY = "CHANGEME";
	public static final String NAME = "name";
	public static final String CODE = "code";
	/**
	 * ERROR_MSG and RESULT hold the same text as KEY_ERR_MSG and KEY_RESULT, so either name reads
	 * the same field.
	 */
	public static final String ERROR_MSG = "err_msg";
	public static final String RESULT = "result";
	public static final String KEY_RIGHTS = "rights";
	/**
	 * KEY_DATA is "Data" and KEY_Data is "data"; lookups by string are case-sensitive, so each
	 * finds only the field with its own capital or lowercase first letter.
	 */
	public static final String KEY_DATA = "Data";
	public static final String KEY_Data = "data";
	public static final String KEY_RESULT = "result";
	public static final String KEY_ERR_MSG = "err_msg";
	public static final String KEY_ERR_CODE = "err_code";
	public static final String KEY_RET_CODE = "retcode";
	/**
	 * "uid" is also held by UID, PERSONAL_USER_ID and PERSONAL_MESSAGE_CENTER_UID; all four read
	 * the same field.
	 */
	public static final String KEY_RET_UID = "uid";
	public static final String KEY_NOTICE = "Notice";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_URL = "url";
	public static final String KEY_MT = "mt";
	public static final String KEY_BP = "bp";
	public static final String KEY_DV = "dv";
	public static final String KEY_UT = "ut";
	public static final String KEY_CID = "cid";
	public static final String KEY_CER_TIME = "cer_time";
	public static final String KEY_REG_TIME = "reg_time";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_CLIENT_ID = "client_id";
	public static final String UID = "uid";
	public static final String KEY_CHECK_HB = "check_hb";
	public static final String ANDROID = "Android";
	/**
	 * CLIENT_ID ("up_client"), KEY_CLIENT_ID ("client_id"), CLIENTID ("clientId") and
	 * PERSONAL_THIRD_CLIENTID ("clientid") are four different strings despite their similar names.
	 */
	public static final String CLIENT_ID = "up_client";
	public static final String PRE_99 = "99";
	/**
	 * These reuse 1001 and 1002 from the watchlist codes at the top of the class.
	 */
	public static final int SESSION_TIMEOUT = 1001;
	public static final int NETWORK_OFFLINE = 1002;
	
	public static final String YJSTZ = "yjstz";
	public static final String NICKNAME = "nickname";
	
	/**
	 * Keys with a capital first letter, next to the lowercase ID and SYSTEM; a key's case must
	 * match the field it reads.
	 */
	public static final String Description = "Description";
	public static final String ID = "id";
	public static final String Image = "Image";
	public static final String IsPublic = "IsPublic";
	public static final String Link = "Link";
	public static final String Sort = "Sort";
	public static final String SYSTEM = "system";
	
	/* interface address */
	public static final String FIRM_INFO = "firm_info";
	/**
	 * Both scrolling-message endpoints sit in the same directory and differ only in the file name.
	 */
	public static final String GET_MK_INDEX_MSG = "http://app.market-app.example/information/page/mobilescrollinfo.php";// 走马灯
	public static final String GET_MK_INDEX_CONTENT = "http://app.market-app.example/information/page/mobilescrollinfocontent.php";
	public static final String GET_YMS_USER = "http://api.market-app.example/uprest/mobliecontest/getymslist";
	
	/* Error Code */
	public static final int SESSION_TIME_OUT = 104;
	public static final int GET_FIRM_INFO_SUCCESS = 100;
	public static final int GET_FIRM_INFO_FAIL = 101;
	public static final int GET_COMMODITY_SUCCESS = 102;
	public static final int GET_COMMODITY_FAIL = 103;
	
	/* 沪深行情接口 */
	public static final String GET_STOCK_MSG = "http://app.market-app.example/information/page/";
	

	/* 贵金属接口 */
	public static final String GET_DEAR_MSG = "http://app.market-app.example/information/actuals/mobilepml.php";
	/**
	 * Precious metal endpoints come in list and content pairs for both the F10 pages and the spot
	 * pages. GET_DEAR_CONTENT holds the same address as GET_BOHAI_CONTENT.
	 */
	public static final String GET_DEAR_F10LIST = "http://app.market-app.example/information/f10/pmlf10.php";
	public static final String GET_DEAR_CONTENT = "http://app.market-app.example/information/actuals/mobilespotcontent.php";
	public static final String GET_DEAR_F10CONTENT = "http://app.market-app.example/information/f10/pmcf10.php";
	
	/* 外盘内盘接口 */
	public static final String GET_FUTURES_MSG = "http://app.market-app.example/information/page/mobilenllb.php";
	public static final String GET_FUTURES_F10LIST = "http://app.market-app.example/information/f10/dcfuturescolumnf10.php";
	public static final String GET_FUTURES_F10CONTENT = "http://app.market-app.example/information/f10/dcfuturesf10.php";
	/**
	 * Equals GET_STOCK_MSG + ZX_CONTENT: the directory plus "mobileszcontent.php" gives exactly
	 * this string, so both routes reach one endpoint.
	 */
	public static final String GET_FUTURES_CONTENT = "http://app.market-app.example/information/page/mobileszcontent.php";
	
	/**
	 * Same list and content pattern as the futures F10 pair above, but with file names starting
	 * with "sf" instead of "dc".
	 */
	public static final String GET_STOCK_FUTURES_F10LIST = "http://app.market-app.example/information/f10/sffuturescolumnf10.php";
	public static final String GET_STOCK_FUTURES_F10CONTENT = "http://app.market-app.example/information/f10/sffuturesf10.php";
	/**
	 * An intent action without the ".broadcast" segment that the broadcast actions at the top
	 * carry, so it is a separate action string from all of them.
	 */
	public static final String TRADE_MAIN_ACTIVITY_ACTION = "com.velrodor.trade.LOGIN";
	
	/* Optional field */
	public static final String MESSAGE_CONTENT_URL = "http://app.market-app.example/news/xhjy/xql.html";
	/**
	 * A custom scheme prefix; a startsWith test on it separates these links from http addresses.
	 */
	public static final String IWIN_URL_PRE = "iwin://";
	/**
	 * Prefix shared by PERSONAL_LOGIN_URL, PERSONAL_THIRD_SSO_QUERY and PERSONAL_THIRD_SSO_LOGIN.
	 */
	public static final String SSO_URL_PRE = "http://ssoapi.market-app.example";
	/**
	 * Ends with a slash, so relative paths are joined directly, as with RESEARCHER.
	 */
	public static final String STOCK_POOL_URL = "http://203.0.113.10/";
	/**
	 * WARNING_URL is this prefix plus "/alarmRule/", and CJRL_WARNING_URL is WARNING_URL plus
	 * "CJRL/"; a host change here has to be repeated in both.
	 */
	public static final String WARNING_URL_PRE = "http://espzg.market-app.example";
	public static final String CJRL_WARNING_URL = "http://espzg.market-app.example/alarmRule/CJRL/";
	public static final String CJRL_PUSH_MESSAGE_TPC = "dailyfx-warn";
	public static final String WARNING_URL = "http://espzg.market-app.example/alarmRule/";
	public static final String PUSH_MESSAGE_TPC = "price-warn";
	/**
	 * SHARE_WARNING_ZX_API_PRE_URL and SHARE_ZX_APP_PRE_URL use the same path on different hosts,
	 * while SHARE_ZX_API_PRE_URL uses a "/mobile/" path instead of "/news/".
	 */
	public static final String SHARE_WARNING_ZX_API_PRE_URL = "http://disccon.market-app.example/news/zg_zx/zxzw.html";
	public static final String SHARE_ZX_APP_PRE_URL = "http://app.market-app.example/news/zg_zx/zxzw.html";
	public static final String SHARE_RL_PRE_URL = "http://api.market-app.example/mobile/zg_cjrl/cjrl.html";
	public static final String SHARE_ZX_API_PRE_URL = "http://api.market-app.example/mobile/zg_zx/zxzw.html";
	/**
	 * Prefix shared by PERSONAL_MESSAGE_CENTER_QUERY and PERSONAL_ADD_DEVICE.
	 */
	public static final String OFFLINE_MSG_PRE = "http://mobpush.market-app.example";
	public static final String PUSH_MESSAGE_INIT_TAB = "INIT_TAB";
	public static final String CJRL_SEARCH_WARNING = "getalarmid";
	public static final String CJRL_SET_WARNING = "setalarm";
	public static final String CJRL_DELETE_WARNING = "delalarm";
	public static final String SHARE_TYPE = "up_zx_content_type";
	/**
	 * Prefix of the user service addresses. BIND_MOBILE_URL ends in a slash, and BIND_MOBILE_URL +
	 * "regUser" equals PERSONAL_REGIST_NEW, while + "thirdReg" equals PERSONAL_THIRD_REGIST.
	 */
	public static final String THIRD_URL_PRE = "http://r2.market-app.example";
	/**
	 * Placing labels: champion, runner-up and third place, then ranks 4 to 6. Each of ranks 4 to 6
	 * has two spellings, one with an Arabic digit and one with a Chinese numeral, so a match for a
	 * rank needs both tags.
	 */
	public static final String PUSH_MESSAGE_URL_TAG1 = "冠军";
	public static final String PUSH_MESSAGE_URL_TAG2 = "亚军";
	public static final String PUSH_MESSAGE_URL_TAG3 = "季军";
	public static final String PUSH_MESSAGE_URL_TAG4 = "第4名";
	public static final String PUSH_MESSAGE_URL_TAG5 = "第四名";
	public static final String PUSH_MESSAGE_URL_TAG6 = "第5名";
	public static final String PUSH_MESSAGE_URL_TAG7 = "第五名";
	public static final String PUSH_MESSAGE_URL_TAG8 = "第6名";
	public static final String PUSH_MESSAGE_URL_TAG9 = "第六名";
	public static final int find_8001 = 8001;
	public static final int find_8002 = 8002;
	public static final int find_8003 = 8003;
	public static final int find_8004 = 8004;
	/**
	 * The only non-final field. Its value is read at runtime and not copied into callers at
	 * compile time, so a reassignment is seen by all later readers. UTF8_ENCODING holds the same
	 * starting text but cannot change.
	 */
	public static String SYSTEM_ENCODING = "UTF-8";
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String GBK_ENCODING = "GBK";
	public static final String GS_LIST = "http://api.market-app.example/uprest/topic/getlist";
	public static final String GS_CONTENT = "http://api.market-app.example/uprest/topic/getcontent";
	/**
	 * Bare file names that join onto GET_STOCK_MSG.
	 */
	public static final String YB_LIST = "mobilerli.php";
	public static final String YB_CONTENT = "mobilerlicont.php";
	public static final String ZX_LIST = "mobilenlsz.php";
	public static final String ZX_CONTENT = "mobileszcontent.php";
	public static final String CJRL_LIST = "http://caijin.market-app.example/uprest/common/GetCalendarCPIData";
	public static final String CJRL_CONTENT = "http://caijin.market-app.example/uprest/common/GetCPIChartsList";
	public static final String SJZJ_LATEST_URL = "http://api.market-app.example/uprest/common/GetJinLatestInfo";
	public static final String SJZJ_NOW_URL = "http://api.market-app.example/uprest/common/GetJinInfo";
	public static final String SJZJ_HISTORY_URL= "http://api.market-app.example/uprest/common/GetJinOldInfo";
	public static final String CJRL_HTML_URL = "file:///android_asset/mobile/up_cjrl/cjrl.html";
	public static final String METAL_CJRL_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_cjrl/cjrl.html";
	public static final String METAL_CJRL_DATA_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_cjrl/sjjd.html";
	public static final String CJRL_DATA_HTML_URL = "file:///android_asset/mobile/up_cjrl/sjjd.html";
	public static final String METAL_F10_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_f10/f10.html";
	public static final String YJLX_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_cjrl/yjlx.html";
	public static final String METAL_SJZJ_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_sjzj/sjzj.html";
	public static final String SJZJ_HTML_URL = "file:///android_asset/mobile/up_zx/sjzj/sjzj.html";
	public static final String RESEARCH_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_yjs/yjslist.html";
	public static final String RESEARCH_CONTENT_HTML_URL = "file:///android_asset/mobile/Expensive_Metals/up_yjs/yjscnt.html";
	/**
	 * The final segment of each research address matches YJLIST and YJTOP, which name these two
	 * requests.
	 */
	public static final String RESEARCH_LIST = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewsListForMobileByReleaseTime.cspx";
	public static final String RESEARCH_TOP = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxFRInews/GetNewLTopTodayByChannelID.cspx";
	public static final String F10_HTML_URL = "file:///android_asset/mobile/up_f10/f10.html";
	public static final String GS_HTML_URL = "file:///android_asset/mobile/up_zx/gslist/gslist.html";
	public static final String GS_CONTENT_URL = "file:///android_asset/mobile/up_zx/gscnt/gscnt.html";
	public static final String ZJINFO_HTML_URL = "file:///android_asset/mobile/up_zj/zj.html";
	public static final String YJLX_CL = "opencl";
	public static final String F10_CONTENT = "http://app.market-app.example/information/f10/stockf10.php";
	public static final String F10_LIST = "http://app.market-app.example/information/f10/jdf10.php";
	/**
	 * A ready-made query fragment: key "s" with a comma-separated list of eight field names,
	 * appended as is.
	 */
	public static final String ZX_PARAM = "s=jid,cid,a,s,t,u,c,abs";
	/**
	 * Same text as PERSONAL_USERNAME.
	 */
	public static final String USER_NAME = "UserName";
	public static final String FIND_PASSWORD = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew/regist/forgetm/m_forgetpasswd.php";
	public static final String BOHAI_LIVE = "渤海直播";
	public static final String GET_BOHAI_LIVE = "http://app.market-app.example/news/analystlive/analystlivejson.html";
	public static final String GET_BOHAI_LIVE_ANALYST = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/getmobileanalystlist.aspx";
	public static final String GET_BOHAI_LIVE_IMG_PRE = "http://img.market-app.example";
	public static final String BOHAI_SITE_URL_PRE = "www.partner-site.example";
	public static final String GET_BOHAI_LIVE_PAGE = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/mobileanalystliveinfo.aspx";
	public static final String MEBS_MOBILE = "MEBS_MOBILE";
	public static final String GET_BOHAI_MSG = "http://app.market-app.example/information/actuals/mobilespotinfo.php";
	public static final String GET_BOHAI_CONTENT = "http://app.market-app.example/information/actuals/mobilespotcontent.php";
	public static final String BOHAI_F10_LIST = "http://app.market-app.example/information/f10/scol.php";
	public static final String BOHAI_F10_CONTENT = "http://app.market-app.example/information/f10/spotf10.php";
	/**
	 * Same address as PERSONAL_LOGOUT_URL.
	 */
	public static final String PERSONAL_LOGIN_TOKEN = "http://api.market-app.example/sso/";
	public static final String PERSONAL_MESSAGE_CENTER_QUERY = "http://mobpush.market-app.example/offlineMsg";
	/**
	 * The campaign id key has three spellings: "CampaignId", "campaign_id" and "campaignId" (used
	 * by PERSONAL_REGIST_CAMPAIGNID and PERSONAL_THIRD_CAMPAIGNID).
	 */
	public static final String PERSONAL_CAMPAIGNID = "CampaignId";
	public static final String PERSONAL_CAMPAIGN_ID = "campaign_id";
	/**
	 * The top-level key "client_info" followed by the names of its sub-fields.
	 */
	public static final String PERSONAL_CLIENT_INFO = "client_info";
	public static final String PERSONAL_CLIENT_INFO_CPU = "cpu";
	public static final String PERSONAL_CLIENT_INFO_DISKID = "diskid";
	public static final String PERSONAL_CLIENT_INFO_MAC = "mac";
	public static final String PERSONAL_CLIENT_INFO_EXEMD5 = "exemd5";
	public static final String PERSONAL_CLIENT_INFO_OPT = "opt";
	public static final String PERSONAL_CLIENT_INFO_OTHERINFO = "otherinfo";
	
	/**
	 * YBLIST_HTML_CONTENT_URL and YBLIST_HTML_LIST_URL hold the same paths as these two, so the
	 * news and report pages load the same assets. ZXLIST_HTML_CONTENT_URL2 differs only in the
	 * file name.
	 */
	public static final String ZXLIST_HTML_CONTENT_URL = "file:///android_asset/mobile/up_zx/cnt/cnt.html";
	public static final String ZXLIST_HTML_CONTENT_URL2 = "file:///android_asset/mobile/up_zx/cnt/cnt_yjs.html";
	public static final String ZXLIST_HTML_LIST_URL = "file:///android_asset/mobile/up_zx/list/list.html";
	/**
	 * HTTP header names match without regard to case, so "Content-length" names the same header as
	 * Content-Length. CONTENT_TYPE_OTHER adds a charset parameter that the other media types here
	 * do not have.
	 */
	public static final String CONTENT_LENGTH = "Content-length";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_TYPE_JSON = "application/Json";
	public static final String CONTENT_TYPE_TEXT_XML = "text/xml";
	public static final String CONTENT_TYPE_OTHER = "text/xml;charset=GBK";
	public static final String CONTENT_TYPE_XML = "application/xml";
	public static final String CONTENT_TYPE_HTML = "text/html";
	public static final String PERSONAL_MESSAGE_CENTER_APP = "app";
	public static final String PERSONAL_MESSAGE_CENTER_UID = "uid";
	public static final String PERSONAL_MESSAGE_CENTER_ST = "st";
	public static final String PERSONAL_THIRD_QQ_NAME = "qq";
	public static final String PERSONAL_THIRD_WB_NAME = "wb";
	public static final String PERSONAL_THIRD_WX_NAME = "wx";
	public static final String PERSONAL_THIRD_SSO_QUERY = "http://ssoapi.market-app.example/open/bindstate";
	/**
	 * PERSONAL_THIRD_OPENID and PERSONAL_THIRD_SSO_OPEN_ID both hold "openid", while
	 * PERSONAL_THIRD_SSO_OPENID holds "open_id"; the names do not show which spelling each one
	 * carries.
	 */
	public static final String PERSONAL_THIRD_OPENID = "openid";
	/**
	 * "platform" is also held by KEY_PLATFORM, OPTIONAL_PLATFORM and PERSONAL_REGIST_PLATFORM,
	 * while PERSONAL_PLATFORM holds "Platform" with a capital letter.
	 */
	public static final String PERSONAL_THIRD_PLATFORM = "platform";
	public static final String PERSONAL_THIRD_THIRDPLATFROM = "thirdplatfrom";
	public static final String PERSONAL_THIRD_SSO_OPEN_ID = "openid";
	public static final String PERSONAL_THIRD_SSO_OPENAPPLY = "open_apply";
	public static final String PERSONAL_THIRD_SSO_THIRDPLATFROM = "thirdplatfrom";
	public static final String PERSONAL_THIRD_SSO_NICK_NAME = "user_nickname";
	public static final String PERSONAL_THIRD_SSO_LOGIN = "http://ssoapi.market-app.example/open/login";
	public static final String PERSONAL_MESSAGE_CONTENT = "http://api.market-app.example/uprest/mobilepush/getmobileinfocontent";
	public static final String PERSONAL_MESSAGE_CONTENT_FOR_WARNING = "http://disccon.market-app.example/content/";
	/**
	 * Lowercase field names; GG_RIGHTS holds the same text as KEY_RIGHTS.
	 */
	public static final String GG_AUTHINFOID = "authinfoid";
	public static final String GG_AUTHINFOHQRIGHTS = "authinfohqrights";
	public static final String GG_APPVERSION = "appversion";
	public static final String GG_SYSTEMTYPE = "systemtype";
	public static final String GG_UDID = "udid";
	public static final String GG_CUSTOMERID = "customerid";
	public static final String GG_RIGHTS = "rights";
	public static final String GG_PRODUCTID = "productid";
	public static final String GG_USERNAME = "username";
	public static final String PACKAGE_NAME = "package";
	public static final String GG_SHARELINK = "shareLink";
	/* localization field */
	public static final String YBLIST_HTML_CONTENT_URL = "file:///android_asset/mobile/up_zx/cnt/cnt.html";
	public static final String YBLIST_HTML_LIST_URL = "file:///android_asset/mobile/up_zx/list/list.html";
	public static final String YJLX_TOP_LIST = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/news/yjxldatalist.aspx";
	public static final String LIABILITY_URL = "http://app.market-app.example/news/up_mzsm/mzsm.html";
	public static final String SERVICE_URL = "http://app.market-app.example/news/up_mzsm/fwtk.html";
	public static final String LOGO_URL = "http://img.market-app.example/appv2/uptzgw/logo/zglogo_200.png";
	public static final String RESEARCHER_IP = "http://img.market-app.example";
	public static final String PERSONAL_LOGIN_URL = "http://ssoapi.market-app.example/sso/uv/";
	public static final String PERSONAL_LOGOUT_URL = "http://api.market-app.example/sso/";
	public static final String PERSONAL_MODIFY_PWD = "http://app.market-app.example/upos_service/modifypassword";
	public static final String PERSONAL_REGIST = "http://app.market-app.example/upos_service/register";
	public static final String PERSONAL_REGIST_VALIDATE = "http://app.market-app.example/upos_service/checkusernameisexist";
	public static final String PERSONAL_REGIST_NEW = "http://r2.market-app.example/SoftUserService.svc/regUser";
	public static final String BIND_MOBILE_URL = "http://r2.market-app.example/SoftUserService.svc/";
	public static final String PERSONAL_FEEDBACK = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/iface/appaddmessage";
	public static final String PERSONAL_MESSAGE_ET = "et";
	public static final String PERSONAL_MESSAGE_M = "m";
	public static final String PERSONAL_MESSAGE_TPC = "tpc";
	public static final String PERSONAL_MESSAGE_U = "u";
	public static final String PERSONAL_MESSAGE_BODY = "body";
	public static final String PERSONAL_MESSAGE_ACK = "ack";
	/**
	 * The only push message field whose name begins with an underscore.
	 */
	public static final String PERSONAL_MESSAGE_ID = "_id";
	/**
	 * Its package segment differs from the trade broadcast actions, so a receiver for those
	 * actions does not match this one.
	 */
	public static final String BAIDU_MSG_RECEIVER_ACTION = "com.velrodor.metal.message";
	public static final String PERSONAL_ADD_DEVICE = "http://mobpush.market-app.example/baiduDevice";

	/**
	 * Two key sets for user registration: PERSONAL_MOBILE and PERSONAL_ACCEPTSMS are "Mobile" and
	 * "AcceptSms", while the PERSONAL_REGIST_ ones are "mobile" and "acceptSMS". With
	 * case-sensitive matching, a request built with the wrong set sends field names that do not
	 * match.
	 */
	public static final String PERSONAL_MOBILE = "Mobile";
	public static final String PERSONAL_ACCEPTSMS = "AcceptSms";
	public static final String PERSONAL_PLATFORM = "Platform";
	public static final String PERSONAL_USERNAME = "UserName";
	public static final String PERSONAL_PASSWORD = "Password";
	public static final String PERSONAL_USER_ID = "uid";
	public static final String PERSONAL_REGIST_USERNAME = "username";
	public static final String PERSONAL_REGIST_PASSWORD = "password";
	public static final String PERSONAL_REGIST_ACCEPTSMS = "acceptSMS";
	public static final String PERSONAL_REGIST_PLATFORM = "platform";
	public static final String PERSONAL_REGIST_MOBILE = "mobile";
	public static final String PERSONAL_REGIST_CAMPAIGNID = "campaignId";
	public static final String PERSONAL_PWD = "pwd";
	/**
	 * User center endpoints in one directory; the head image upload uses a different directory and
	 * file type from the other four.
	 */
	public static final String PERSONAL_INFO_ADD_USER_INFO = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/AddUserInfo.cspx";
	public static final String PERSONAL_INFO_GET_USER_INFO = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/GetUserInfo.cspx";
	public static final String PERSONAL_INFO_MODIFY_HEAD_IMG = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/UpdateHeadPic.cspx";
	public static final String PERSONAL_INFO_MODIFY_USER_INFO = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/AjaxUserCenter/EditUserInfo.cspx";
	public static final String PERSONAL_INFO_UPLOAD_HEAD_IMG = "http://app.market-app.example/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/usercenter/UploadHeadimg.ashx";
	/**
	 * "open_id", not the "openid" held by PERSONAL_THIRD_OPENID.
	 */
	public static final String PERSONAL_THIRD_SSO_OPENID = "open_id";
	public static final String PERSONAL_THIRD_SSO_DEFAULT_PWD = "888888";
	public static final String PERSONAL_THIRD_NICKNAME = "nickName";
	public static final String PERSONAL_THIRD_USERNAME= "username";
	public static final String PERSONAL_THIRD_CAMPAIGNID= "campaignId";
	public static final String PERSONAL_THIRD_COUNTRY= "country";
	public static final String PERSONAL_THIRD_PROVINCE= "province";
	public static final String PERSONAL_THIRD_CITY= "city";
	public static final String PERSONAL_THIRD_SIGN= "sign";
	public static final String PERSONAL_THIRD_USERPASS= "userpass";
	public static final String PERSONAL_THIRD_EMAIL= "email";
	public static final String PERSONAL_THIRD_PHONE= "phone";
	public static final String PERSONAL_THIRD_REGIST= "http://r2.market-app.example/SoftUserService.svc/thirdReg";
	public static final String PERSONAL_THIRD_BIND= "http://r2.market-app.example/SoftUserService.svc/usermod";
	public static final String PERSONAL_THIRD_UNBIND= "http://r2.market-app.example/SoftUserService.svc/userdel";
	public static final String PERSONAL_THIRD_CLIENTID= "clientid";
	public static final String PERSONAL_THIRD_CONTENT = "content";
	public static final String PERSONAL_THIRD_SEX= "sex";
	public static final String PERSONAL_THIRD_PICLINK= "picLink";

	/**
	 * APP_VERSION and CONFIG_VERSION are camel-case keys, a style that differs from GG_APPVERSION
	 * ("appversion").
	 */
	public static final String APP_VERSION = "appVersion";
	public static final String CONFIG_VERSION = "configVersion";
	public static final String GET_APP_CONFIG = "http://loginapi.market-app.example/uprest-gjs/MobileApp/GetAppConfig";
	/**
	 * Favorite list, count, add and delete endpoints share one host and directory and differ only
	 * in the last segment.
	 */
	public static final String FAVORITE_LIST_URL = "http://api.market-app.example/uprest/mobileAPP/getNewsFavoriteList";
	public static final String FAVORITE_QUERY_URL = "http://api.market-app.example/uprest/mobileAPP/GetCountByUserIdAndUrl";
	public static final String FAVORITE_ADD_URL = "http://api.market-app.example/uprest/mobileAPP/addNewsFavorite";
	public static final String FAVORITE_DELETE_URL = "http://api.market-app.example/uprest/mobileAPP/delNewsFavorite";
	public static final String HQRTIME = "hqrtime";
	public static final String MAXIMG = "maximg";

	/**
	 * Shorter labels than BUY and SAIL: buy, sell, limit price and shares. A substring test on
	 * these also matches the longer forms.
	 */
	public static final String FIND_BUY ="买入";
	public static final String FIND_SAIL ="卖出";
	public static final String FIND_LIMIT ="限价";
	public static final String FIND_STOCK ="股";
	// 底部栏索引
	public static final int YBLIST_INDEX = 1;
	public static final int ZJINFO_INDEX = 2;
	public static final int ZXLIST_INDEX = 0;
	public static final int YJ_INDEX = 8;
	public static final int YJLX_INDEX = 7;
	public static final int SJZJ_INDEX = 5;
	public static final int F10_INDEX = 3;
	public static final int FIND_CJG = 4;
	public static final int FIND_CJRL = 6;
	// 交易服务器地址
	public static final String UNICOM_URL1 = "http://203.0.113.15:17007/tradeweb/mobileServlet";
	public static final String UNICOM_URL_NAME1 = "联通1";
	public static final String UNICOM_URL2 = "http://203.0.113.16:17045/tradeweb/mobileServlet";
	public static final String UNICOM_URL_NAME2 = "联通2";
	public static final String TELECOM_URL1 = "http://203.0.113.12:17007/tradeweb/mobileServlet";
	public static final String TELECOM_URL_NAME1 = "电信1";
	public static final String TELECOM_URL2 = "http://203.0.113.13:17045/tradeweb/mobileServlet";
	public static final String TELECOM_URL_NAME2 = "电信2";
	public static final String TELECOM_SIMULATION_URL = "http://203.0.113.11:16955/tradeweb/mobileServlet";
	public static final String TELECOM_SIMULATION_URL_NAME = "电信模拟";
	public static final String UNICOM_SIMULATION_URL = "http://203.0.113.14:16955/tradeweb/mobileServlet";
	public static final String UNICOM_SIMULATION_URL_NAME = "联通模拟";


}
