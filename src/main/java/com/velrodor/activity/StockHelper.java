/*
 * Collects the shared market vocabulary as static members: column indices into a quote record,
 * request tags naming what a query asks for, fixed-width security codes, tab and list tags, and
 * broadcast action names. Alongside these constants it keeps process-wide mutable state, such as a
 * connection flag, selected indices, the code and setcode last sent, and chart paging values. Any
 * class can read and overwrite that state, so a value set on one screen is what the next reader
 * sees. Three singletons are fetched during class initialization. A few tags are instance fields
 * and need a StockHelper object to read.
 */
package com.velrodor.activity;

import com.velrodor.data.SocClient;
import com.velrodor.fragment.util.StockHandler;
import com.velrodor.fragment.util.StockRunnable;

public class StockHelper {
	/**
	 * ZQDM through QRSD run 0 to 12 without gaps; the remaining indices (14, 15, 16, 17, 26, 29,
	 * 36) are scattered and cannot be derived from one another.
	 */
	public static final short ZQDM = 0;// 证券代码
	public static final short ZQJC = 1;// 证券简称
	public static final short ZRSP = 2;// 昨日收盘
	public static final short JRKP = 3;// 今日开盘
	public static final short ZGCJ = 4;// 最高成交
	public static final short ZDCJ = 5;// 最低成交
	public static final short ZJCJ = 6;// 最近成交
	public static final short ZGJM = 7;// 最高叫卖
	public static final short ZDJM = 8;// 最低叫买
	public static final short CJL = 9;// 成交量
	public static final short CJJE = 10;// 成交金额
	public static final short XS = 11;// 现手
	public static final short QRSD = 12;// 确认速度(%)
	public static final short SJ1 = 26;// 涨跌
	public static final short SJ2 = 29;// 跌幅
	public static final short SYL = 17;// 市盈率
	public static final short JUNJ = 16;// 均价
	public static final short J_HSL = 36;// 换手率
	public static final short ZAF = 14;// 涨幅
	public static final short ZEF = 15;// 跌幅
	/**
	 * Mutable statics like this start at their declared value each time the class is initialized,
	 * then keep whatever any caller last wrote.
	 */
	public static boolean CONNECT_RESULT = false;// 连接服务器成功
	public static int CURRINDEX = 0;// 顶部指标被选中的索引
	public static final int ONE_KEY_CHOOSSE_STOCK = 80;//一键选股跳转至股票池
	/**
	 * Holds 25 entries: 0 to 13, 19 to 26, then 30, 34 and 35. Of the column constants above, it
	 * covers ZQDM through QRSD and SJ1 (26), but not ZAF, ZEF, JUNJ, SYL, SJ2 or J_HSL. Only the
	 * array reference is final, so its elements can still be changed.
	 */
	public static final short[] DOMAIN = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 13, 19, 20, 21, 22, 23, 24, 25, 26, 30, 34, 35 };
	/**
	 * These key strings equal their own names, so a key written as literal text matches the
	 * constant.
	 */
	public static final String STOCK_CODE_TAG = "STOCK_CODE_TAG";//包含STOCK_SPECIAL_TAG(@).STOCK_CODE(600000)
	public static final String STOCK_SETCODE_TAG = "STOCK_SETCODE_TAG";//包含Settype(0/1).Setcode(0)
	public static final String STOCK_LIST_TAG = "STOCK_LIST_TAG";// 推送服务的列表标志头部现在有Setype(1)+ZQDM(000001)+ZQMC(上证指数              )
	public static final String STOCK_K_KEY = "STOCK_K_KEY";// 股票K线，交互数据的key
	/**
	 * Codes are fixed 8-character fields, and shorter ones are padded with trailing spaces, as in
	 * "07XBSI  ", so a trimmed code will not equal these constants.
	 */
	public static final String BOHAI_INDEX_TIE = "07G10001";// 渤海铁矿石
	public static final String BOHAI_INDEX_APPALE = "07BAPYT ";// 渤海苹果
	public static final String BOHAI_INDEX_XBSI = "07XBSI  ";// 渤海西北斯
	/**
	 * Multi-code strings put such 8-character fields end to end: this one, MARKET_METAL_INDEX and
	 * METAL_HOME_INDEX are each 24 characters, three slots.
	 */
	public static final String MARKET_INDEXSTR = "010000010039900100399300";// 股票代码: 上证指数+深圳成指+创业板指
	public static final String MARKET_METAL_INDEX = "10Ag    12GDAG  11Ag10  ";//贵金属首页金属上证沪金，渤海现货金，中品金
	public static final String MARKET_METAL_INDEX1 = "10Ag    095121  08AgT+D  ";//贵金属金属行情渤海现货金，上金所T+D
	public static final String MARKET_METAL_INDEX2 = "12GDAG  095121  08AgT+D  ";//贵金属金属行情沪金主力，上金所T+D
	public static final String MARKET_METAL_INDEX3 = "11Ag10  095121  08AgT+D  ";//贵金属金属中品金，上金所T+D
	public static final String BOHAI_FRAGMENT_KEY = "BOHAI_FRAGMENT_KEY";
	public static final String METAL_HOME_INDEX = "095120  095121  10Ag    ";//贵金属首页上证黄金，上金所T+D，渤海现货金
	/**
	 * Together with REFESH_VIEW, RESUME_VIEW and UPDATE_OPTIONAL_MSG, the int request tags in this
	 * class take distinct values: every number from 0 to 57 except 6, plus 301. One switch can
	 * therefore tell them apart.
	 */
	public static final int REQ_TAG_LINECHART = 0; // 查询画线图
	public static final int REQ_TAG_KLINECHART = 1; // 查询K线图
	public static final int REQ_TAG_COMB = 2; // 查询五日图（分时图）
	public static final int REQ_TAG_TICK = 3; // 查询TICK
	public static final int REQ_TAG_KCURRECTINDEX = 4; // 查询大盘指数
	public static final int REQ_TAG_MULTI = 5; // 查询多只股票做商品基金页面对比
	public static final int REQ_TAG_MULTI_SIMPLE = 9;// 请求多只股票简单的数据(用于更新商品基金页面)
	public static final int REQ_TAG_TIME = 57;// 请求多只股票跨市场(证劵.股指全球.股指国内.商品期货)时间
	public static final int REQ_TAG_SEARCH = 8; // 查询搜索

	public static int CURRENTINDEX = 0;

	public static final int REQ_TAG_FLOWS = 10;// 资金流

	public static final int REQ_FALL_LIST = 13; // 跌僵请求

	/**
	 * SETCODE_STR starts as the text "0", while CODE_STR starts empty.
	 */
	public static String CODE_STR = "";// 发送的代码
	public static String SETCODE_STR = "0";// 发送的setcode

	public static final int REQ_RISE_LIST = 12; // 涨僵请求

	public static final int REQ_HOT_AREA_RISE = 14; // 热点板块涨僵请求

	public static final int REQ_HOT_AREA_FALL = 15; // 热点板块跌僵请求

	public static final int REQ_INDEX_MSG = 16; // 加载指标数据

	public static final int REQ_MARKET_ALL = 11; // 获取全部大盘指数

	public static final int REQ_BOHAI_INDEX = 18; // 渤海指标获取
	public static final int REQ_MARKET_ALL_BOHAI = 17; // 获取全部渤海大盘指数
	public static final int REQ_BOHAI_RISE_LIST = 19; // 获取渤海相关列表-上涨
	public static final int REQ_BOHAI_FALL_LIST = 20; // 获取渤海相关列表-下跌

	public static final int REQ_MARKET_ALL_METAL = 21; // 获取各贵金属市场的金属行情
	public static final int REQ_METAL_TJ = 22; // 获取天津贵金属市场的金属行情
	public static final int REQ_METAL_GJ = 23; // 获取国际贵金属市场的金属行情
	public static final int REQ_METAL_SH = 24; // 获取上海贵金属市场的金属行情
	public static final int REQ_METAL_DY = 41; // 获取北京贵金属市场的金属行情
	public static final int REQ_METAL_INDEX = 25; // 获取贵金属市场的走势走图数据

	public static final int REQ_AREA_LIST = 26; // 板块列表
	public static final int REQ_BLOCK_MSG = 27; // 板块下的股票列表
	public static final int UPDATE_OPTIONAL_MSG = 28; // 自选股专用的更新
	public static final int REQ_STOCK_SUB_LIST = 29;

	public static final int REQ_APP_FIND_GETCONFIG = 35; // 获取发现页的配置文件
	public static final int REQ_TRACK_MY_VOL = 36;
	//登陆登出注册事件响应
	public static final int REQ_PERSONAL_LOGIN = 30; // 用户登陆
	public static final int REQ_PERSONAL_TOKEN_LOGIN = 34; // 用户自动登陆
	public static final int REQ_PERSONAL_LOGOUT = 31; // 用户登出
	public static final int REQ_PERSONAL_REGIST = 33; // 用户注册
	/**
	 * With 301 this sits apart from the 30 to 34 login group, yet clashes with no other tag.
	 */
	public static final int REQ_PERSONAL_VALIDATE_LOGIN = 301;//验证状态
	public static final int REQ_PERSONAL_CHECK_EXIST = 32; // 检测用户是否存在

	public static final int REQ_BOHAI_LIVE_PROFIT = 37; // 渤海-成本结构
	public static final int REQ_TAG_AREA_MULTI_SIMPLE = 38;// 请求多只股票简单的数据(用于更新板块页面)
	public static final int REQ_APP_UPGRADE_GETCONFIG = 39; // 获取更新的配置文件

	public static final int REQ_BOHAI_LIVE_DETAIL_PROFIT = 40; // 渤海-成本结构-详情Tab

	public static final int REQ_METAL_GD = 42; // 获取广东贵金属市场的金属行情

	public static boolean SELECT_15 = false;// 选中的最近viewpage

	public static final int REQ_DIC = 43; // 获取董秘
	public static final int REQ_FUND_FLOW = 44; // 获取股票的资金流
	public static int METAL_15_INDEX = -1;// 贵金属走势tab角标

	public static final int REQ_DDE = 45;// 请求股票dde请求
	public static final int REQ_MULTI_DDE = 46;// 请求股票多只股票的dde请求

	public static final int REQ_OPTIONAL_ALL_METAL = 47;// 获取各贵金属市场的金属自选股行情
	public static final int REQ_OPTIONAL_TJ = 48;// 获取天津贵金属市场的金属自选股行情
	public static final int REQ_OPTIONAL_GJ = 49;// 获取国际贵金属市场的金属自选股行情
	public static final int REQ_OPTIONAL_SH = 50;// 获取上海贵金属市场的金属自选股行情
	public static final int REQ_OPTIONAL_DY = 51;// 获取北京贵金属市场的金属自选股行情
	public static final int REQ_OPTIONAL_GD = 52; // 获取广东贵金属市场的金属自选股行情

	public static final int REQ_METAL_OPTIONAL_INDEX = 53; // 获取贵金属市场的自选股走势走图数据

	public static final int RESUME_VIEW = 55; // 以BroadCast的方式重新请求数据
	public static final int REQ_HOME_OP_DATA = 54; // 获取首页自选股数据
	public static final int REQ_METAL_DIC = 56; //请求贵金属董秘消息
	// 刷新Brocast广播类型
	public static final int REFESH_VIEW = 7; // 界面刷新
	public static final String REFESH_VIEW_BROCAST_ACTION = "REFESH_VIEW_BROCAST_ACTION"; // 界面刷新brocaset
	public static final String REQ_DATA_BROADCASTS = "REQ_DATA_BROADCASTS";

	/**
	 * These chart tags, and the two trade-view tags further down, are instance constants rather
	 * than static ones, so reading them needs a StockHelper object, created through the implicit
	 * public no-argument constructor. Intraday periods use 0 to 3, and day, week and month use 4
	 * to 6.
	 */
	public final int K_TAG_DAY = 4; // k线画面-日线
	public final int K_TAG_WEEK = 5; // k线画面-周线
	public final int K_TAG_MONTH = 6; // k线画面-月线
	public final int K_TAG_5MIN = 0; // k线画面-5分
	public final int K_TAG_15MIN = 1; // k线画面-15分
	public final int K_TAG_30MIN = 2; // k线画面-30分
	public final int K_TAG_60MIN = 3; // k线画面-60分
	/**
	 * Starts at 0, the same value as K_TAG_5MIN.
	 */
	public static int K_TAG_MIN = 0;
	public static boolean ISMETAL = false; // 是否是从首页点击贵金属列表进入的

	public static boolean isSelectMainIndex = false; // 主指标
	public static boolean isSelectViceIndex = false; // 副指标
	public static int METAL_MAININDEX = 0;
	public static int METAL_MAIN_K_INDEX = 0;
	/**
	 * Static initializers like this run when the class is first initialized, for example on the
	 * first read of a non-constant static field. Reading a constant variable such as a static
	 * final int or String does not trigger it.
	 */
	public static SocClient client = SocClient.getInstance();

	public static short COMB_REQ_NUM = 1; // 查询五日图（分时图）
	/**
	 * These start equal to TICK_REQ_DEFAULT_START and TICK_REQ_DEFAULT_NUM (0 and 50), which can
	 * be used to restore them.
	 */
	public static short TICK_REQ_STARTXH = 0; // 查询TICK, 起始位置
	public static short TICK_REQ_WANTNUM = 50; // 查询TICK, 查询数量

	public static int BSTYPE = 0;

	public static short position = 0;// 当前选中的index
	public static short sorttype = 1;// 当前表头排序的序
	public static boolean NETWORK_STATE = false;

	public static final short TICK_REQ_DEFAULT_START = 0;
	public static final short TICK_REQ_DEFAULT_NUM = 50;

	/**
	 * Market tags run from 0 to 12 without gaps.
	 */
	public static final int MARKET_TAG_DEFALUT = 0;
	public static final int MARKET_TAG_CHINA_FUTURES = 1;
	public static final int MARKET_TAG_FUTURES_DL = 2;
	public static final int MARKET_TAG_FUTURES_DL2 = 3;
	public static final int MARKET_TAG_SH_FUTURES = 4;
	public static final int MARKET_TAG_SH_FUTURES2 = 5;
	public static final int MARKET_TAG_FUTURES_ZS = 6;
	public static final int MARKET_TAG_SH_METAL = 7;
	public static final int MARKET_TAG_GOODS_BOHAI = 8;
	public static final int MARKET_TAG_TJ_METAL = 9;
	public static final int MARKET_TAG_TJ_METAL2 = 10;
	public static final int MARKET_TAG_TJ_METAL3 = 11;
	public static final int MARKET_TAG_GJ_METAL = 12;
	/**
	 * TAG_DEFALUT (6) is one past TAG_INDEX (5), so it never equals a category tag.
	 */
	public static final int TAG_DEFALUT = 6;
	public static final int TAG_HOT_AREA = 0;// 热点
	public static final int TAG_BOHAI = 1;// 渤海
	public static final int TAG_METAL = 2;// 贵金属
	public static final int TAG_FUND = 3;// 资金流
	public static final int TAG_FUTURES = 4;// 期货
	public static final int TAG_INDEX = 5;// 指数

	public static String STOCK_NAME = "";

	public static StockRunnable mRunnable = StockRunnable.getInstance();
	public static StockHandler mHandler = StockHandler.getInstance();

	public static boolean ISRUNNING = true;// 右界面是否正在

	/**
	 * 60 * 1000 = 60000 milliseconds.
	 */
	public static int INTERVAL_TIME = 60 * 1000; // 指标界面, 1分钟刷新一次

	public static boolean hasTrade = false;// 当前处于哪一个界面
	public static final int LIST_REQ_NUM = 200;
	/**
	 * K_TYPE starts at -1, and K_NUM starts at 200, the same as LIST_REQ_NUM.
	 */
	public static short K_TYPE = -1; // 默认分时图
	public static short K_STARTXH = 0;
	public static short K_NUM = 200;
	public static boolean K_REPAIRE = true;
	/**
	 * List tags run from 0 to 6; CONNECT_SERVER has the same value, 6, as MORE_LIST, so code given
	 * the number 6 cannot tell the two apart.
	 */
	public static final int HOT_AREA_TAG = 0;
	public static final int RISE_LIST_TAG = 1;
	public static final int FALL_LIST_TAG = 2;
	public static final int BOHAI_RISE_LIST = 3;
	public static final int BOHAI_FALL_LIST = 4;
	public static final int AREA_LIST = 5;
	public static final int MORE_LIST = 6;
	public static final int CONNECT_SERVER = 6;

	public static String SHARE_MSG = ""; // 分享数据
	public static String MAC = "00:00:00:00:00:00";

	/**
	 * The sell and buy view tags are 0 and 2; no tag here uses 1.
	 */
	public final int STOCK_TRADE_SELLVIEW_TAG = 0;// 选择卖出标志
	public final int STOCK_TRADE_BUYVIEW_TAG = 2;// 选择买入标志
	
	public final static int USER_GROUP_00 = 0;
	public final static int USER_GROUP_01 = 1;
	public final static int USER_GROUP_02 = 2;
	public final static int USER_GROUP_03 = 3;
	
	/**
	 * Stock-pool tags sit at 81, 82 and 84 next to ONE_KEY_CHOOSSE_STOCK (80), and at 830 to 832;
	 * none of them equals a request tag.
	 */
	public final  static int STOCK_POOL_STUB 	= 82;// 股票池-庄股
	public final  static int STOCK_POOL_HARDEN 	= 81;// 股票池-妖股
	public final  static int STOCK_POOL_WIN 	= 84;// 股票池-赢家
	public final  static int STOCK_POOL_TRADE_B = 830;// 股票池-超跌
	public final  static int STOCK_POOL_TRADE_STAR = 831;// 股票池-超级黑马
	public final  static int STOCK_POOL_TRADE_SB = 832;// 股票池-牛股
}
