package com.velrodor.trade.activity;

import com.velrodor.trade.transport.firminfo.TradeFirmInfoResult;
import com.velrodor.trade.transport.querycommodity.QueryCommodityInfo;

import java.util.List;

/**
 * The metal-trading session, shared by the trade screen, the request helpers and the heartbeat
 * receiver: who is logged in, on which site, the chosen commodity and whether the session is
 * online.
 */
public class TradeApplecation {

	/** 登录账号 */
	private static String LOGIN_ID;
	/** 会话ID */
	private static String SESSION_ID;
	/** 登录站点(电信1、联通模拟…), picks the trade server */
	private static String LOGIN_SITE;
	/** 无操作多少分钟后下线 */
	private static int KEEP_TIME = 30;
	/** 当前商品代码, with its "99" prefix */
	private static String CO_I;
	/** 商品信息列表 */
	private static List<QueryCommodityInfo> COMMODITY_INFO;
	/** 会员信息 */
	private static TradeFirmInfoResult TRANDE_FIRMINFO_RESULT;
	/** 是否在线 */
	private static volatile boolean ONLINE = false;

	/** 是否在计时 */
	public static volatile boolean ISRUN = false;
	/** 已计时秒数 */
	public static volatile int HAS_KEEPING_TIME = 0;

	public static String getLOGIN_ID() {
		return LOGIN_ID;
	}

	public static void setLOGIN_ID(String lOGIN_ID) {
		LOGIN_ID = lOGIN_ID;
	}

	public static String getSESSION_ID() {
		return SESSION_ID;
	}

	public static void setSESSION_ID(String sESSION_ID) {
		SESSION_ID = sESSION_ID;
	}

	public static String getLOGIN_SITE() {
		return LOGIN_SITE;
	}

	public static void setLOGIN_SITE(String lOGIN_SITE) {
		LOGIN_SITE = lOGIN_SITE;
	}

	public static int getKEEP_TIME() {
		return KEEP_TIME;
	}

	public static String getCO_I() {
		return CO_I;
	}

	public static void setCO_I(String cO_I) {
		CO_I = cO_I;
	}

	public static List<QueryCommodityInfo> getCOMMODITY_INFO() {
		return COMMODITY_INFO;
	}

	public static void setCOMMODITY_INFO(List<QueryCommodityInfo> cOMMODITY_INFO) {
		COMMODITY_INFO = cOMMODITY_INFO;
	}

	public static TradeFirmInfoResult getTRANDE_FIRMINFO_RESULT() {
		return TRANDE_FIRMINFO_RESULT;
	}

	public static void setTRANDE_FIRMINFO_RESULT(TradeFirmInfoResult tRANDE_FIRMINFO_RESULT) {
		TRANDE_FIRMINFO_RESULT = tRANDE_FIRMINFO_RESULT;
	}

	public static boolean isONLINE() {
		return ONLINE;
	}

	public static void setONLINE(boolean oNLINE) {
		ONLINE = oNLINE;
	}
}
