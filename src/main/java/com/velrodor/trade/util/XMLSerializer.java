/*
 * Builds the XML text of every trade request as a string. Each public Write method passes its
 * request name from Constant, plus its field names and values in argument order, to write. write
 * wraps them in the header, the MEBS_MOBILE root and a single REQ element. Values and the request
 * name go through escape, while element names are written as given. The day and week order queries
 * share writeOrderQuery and differ only in the request name. Nothing is kept between calls.
 */
package com.velrodor.trade.util;

/**
 * Writes the XML body of each trade request:
 *
 * <pre>
 * &lt;?xml version="1.0" encoding="GBK"?&gt;
 * &lt;MEBS_MOBILE&gt;&lt;REQ name="userlogin"&gt;&lt;USER_ID&gt;...&lt;/USER_ID&gt;...&lt;/REQ&gt;&lt;/MEBS_MOBILE&gt;
 * </pre>
 *
 * The request name and the field elements are the names in Constant. A null value is written as
 * an empty element.
 */
public class XMLSerializer {

	/**
	 * The declaration names GBK but the result is a Java string. It only matches its declaration
	 * if whoever turns it into bytes uses GBK.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"GBK\"?>";

	/** 登录 */
	public static String WriteLoginXmlStr(String userID, String password, String versionInfo) {
		// The password is written exactly as passed in; nothing here hashes or encrypts it.
		return write(Constant.LOGIN, Constant.USER_ID, userID, Constant.PASSWORD, password, Constant.VERSIONINFO, versionInfo);
	}

	/** 注销 */
	public static String WriteLogoutXmlStr(String userID, String sessionID) {
		return write(Constant.LOGOUT, Constant.USER_ID, userID, Constant.SESSION_ID, sessionID);
	}

	/** 状态检测 */
	public static String WriteCheckUserXmlStr(String userID, String sessionID, String moduleID) {
		return write(Constant.CHECK_USER, Constant.USER_ID, userID, Constant.SESSION_ID, sessionID, Constant.MODULE_ID, moduleID);
	}

	/** 修改密码 */
	public static String WriteChangePwdXmlStr(String userID, String oldPwd, String newPwd, String sessionID) {
		return write(Constant.CHANGE_PWD, Constant.USER_ID, userID, Constant.OLD_PASSWORD, oldPwd, Constant.NEW_PASSWORD, newPwd,
				Constant.SESSION_ID, sessionID);
	}

	/** 交易员所在会员信息 */
	public static String WriteFirmInfoXmlStr(String userID, String sessionID) {
		return write(Constant.FIRM_INFO, Constant.USER_ID, userID, Constant.SESSION_ID, sessionID);
	}

	/** 商品行情 */
	public static String WriteCommodityXmlStr(String userID, String commodityID, String sessionID) {
		return write(Constant.COMMODITY_DATA_QUERY, Constant.USER_ID, userID, Constant.COMMODITY_ID, commodityID, Constant.SESSION_ID, sessionID);
	}

	/** 委托下单 */
	public static String WriteOrderSubmitXmlStr(String userID, String customerID, String buySell, String commodityID, String price,
			String qty, String settleBasis, String closeMode, String timeFlag, String sessionID) {
		// The ten fields follow in exactly this order after the request name. A null argument such
		// as closeMode still produces its element, left empty.
		return write(Constant.ORDER_SUBMIT, Constant.USER_ID, userID, Constant.CUSTOMER_ID, customerID, Constant.BUY_SELL, buySell,
				Constant.COMMODITY_ID, commodityID, Constant.PRICE, price, Constant.QTY, qty, Constant.SETTLE_BASIS, settleBasis,
				Constant.CLOSEMODE, closeMode, Constant.TIMEFLAG, timeFlag, Constant.SESSION_ID, sessionID);
	}

	/** 委托撤单 */
	public static String WriteOrderCancelXmlStr(String userID, String orderNO, String sessionID) {
		return write(Constant.ORDER_CANCEL, Constant.USER_ID, userID, Constant.ORDER_NO, orderNO, Constant.SESSION_ID, sessionID);
	}

	/** 商品信息查询 */
	public static String WriteQueryCommodityXmlStr(String userID, String commodityID, String sessionID) {
		return write(Constant.QUERY_COMMODITY, Constant.USER_ID, userID, Constant.COMMODITY_ID, commodityID, Constant.SESSION_ID, sessionID);
	}

	/** 成交查询 */
	public static String WriteQueryXmlStr(String userID, String lastTradeID, String sessionID) {
		return write(Constant.QUERY_TRADE, Constant.USER_ID, userID, Constant.LAST_TRADE_ID, lastTradeID, Constant.SESSION_ID, sessionID);
	}

	/** 心跳(系统时间查询) */
	public static String WriteQueryTimeXmlStr(String userID, String lastID, String tdCnt, String sessionID, String cuLg) {
		return write(Constant.QUERY_TRADE_TIME, Constant.USER_ID, userID, Constant.LAST_ID, lastID, Constant.TD_CNT, tdCnt,
				Constant.SESSION_ID, sessionID, Constant.CU_LG, cuLg);
	}

	/** 当日委托查询 */
	public static String WriteMyOrderXmlStr(String userID, String buySell, String orderNO, String commodityID, String sessionID,
			String startNum, String recCnt, String sortFld, String isDesc, String ut) {
		// Same fields and order as WriteOrderXmlStr; only the request name differs.
		return writeOrderQuery(Constant.QUERY_MY_ORDER, userID, buySell, orderNO, commodityID, sessionID, startNum, recCnt, sortFld,
				isDesc, ut);
	}

	/** 一周委托查询 */
	public static String WriteOrderXmlStr(String userID, String buySell, String orderNO, String commodityID, String sessionID,
			String startNum, String recCnt, String sortFld, String isDesc, String ut) {
		return writeOrderQuery(Constant.QUERY_MY_WEEKORDER, userID, buySell, orderNO, commodityID, sessionID, startNum, recCnt, sortFld,
				isDesc, ut);
	}

	/** 持仓查询 */
	public static String WriteQueryHoldingXmlStr(String userID, String commodityID, String sessionID, String startNum, String recCnt,
			String sortFld, String isDesc) {
		return write(Constant.QUERY_HOLDING, Constant.USER_ID, userID, Constant.COMMODITY_ID, commodityID, Constant.SESSION_ID, sessionID,
				Constant.STARTNUM, startNum, Constant.RECCNT, recCnt, Constant.SORTFLD, sortFld, Constant.ISDESC, isDesc);
	}

	/**
	 * Field order for both order queries: user, buy/sell, order number, commodity, session, then
	 * the paging fields startNum and recCnt, the sort field, the descending flag, and UT.
	 */
	private static String writeOrderQuery(String name, String userID, String buySell, String orderNO, String commodityID,
			String sessionID, String startNum, String recCnt, String sortFld, String isDesc, String ut) {
		return write(name, Constant.USER_ID, userID, Constant.BUY_SELL, buySell, Constant.ORDER_NO, orderNO, Constant.COMMODITY_ID,
				commodityID, Constant.SESSION_ID, sessionID, Constant.STARTNUM, startNum, Constant.RECCNT, recCnt, Constant.SORTFLD, sortFld,
				Constant.ISDESC, isDesc, Constant.UT, ut);
	}

	/**
	 * fields holds element names and values in turn.
	 */
	private static String write(String name, String... fields) {
		// Example: WriteLogoutXmlStr("u1", null) gives the header, the root and REQ start tags, an
		// element holding u1, an empty session element, and the two closing tags, all on one line
		// with no whitespace between tags.
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append('<').append(Constant.MEBS_MOBILE).append('>');
		sb.append('<').append(Constant.REQ).append(' ').append(Constant.NAME).append("=\"").append(escape(name)).append("\">");
		// Fields are read two at a time as name then value. With an odd count the last name has no
		// value, and the i + 1 test drops it.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			sb.append('<').append(fields[i]).append('>');
			sb.append(escape(fields[i + 1]));
			sb.append("</").append(fields[i]).append('>');
		}
		sb.append("</").append(Constant.REQ).append('>');
		sb.append("</").append(Constant.MEBS_MOBILE).append('>');
		return sb.toString();
	}

	/**
	 * Escapes the four characters that would break element text or the double-quoted name
	 * attribute, making one pass per character so nothing is escaped twice. For example, "A<B & C"
	 * becomes "A&lt;B &amp; C". Null becomes "", which yields an empty element.
	 */
	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
