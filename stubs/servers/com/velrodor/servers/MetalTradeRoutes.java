package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import static com.velrodor.servers.Json.decimal;
import static com.velrodor.servers.Json.rows;
import static com.velrodor.servers.Json.string;

/**
 * HTTP routes for metal trading's XML requests to tradeweb/mobileServlet. The trade sites listen on ports
 * 16955, 17007 and 17045 (HttpTransportClient; their addresses are the properties velrodor.metaltrade.host1..6),
 * so a stand-in is started on each of those ports with this one servlet.
 *
 * <pre>
 * request &lt;MEBS_MOBILE&gt;&lt;REQ name="userlogin"&gt;&lt;USER_ID&gt;..&lt;/USER_ID&gt;..&lt;/REQ&gt;&lt;/MEBS_MOBILE&gt;
 * reply   &lt;MEBS_MOBILE&gt;&lt;REP name="userlogin"&gt;&lt;RESULT&gt;&lt;RETCODE&gt;0&lt;/RETCODE&gt;&lt;MESSAGE/&gt;..fields..&lt;/RESULT&gt;
 *         &lt;RESULTLIST&gt;&lt;REC&gt;..fields..&lt;/REC&gt;..&lt;/RESULTLIST&gt;&lt;/REP&gt;&lt;/MEBS_MOBILE&gt;
 * </pre>
 *
 * Records j4-metal.json: firms, users (password, status "1" = login forbidden), commodities (master data and the
 * prices N_P/B_P/S_P), holdings (long BU_H at BU_P, short SE_H at SE_P), orders, trades and the open sessions. The
 * trade side names a commodity with the "99" prefix (99Ag), the commodity list without it (Ag); both are taken.
 */
final class MetalTradeRoutes {
	static final String PATH = "/tradeweb/mobileServlet";
	private static final int[] PORTS = { 16955, 17007, 17045 };
	private static final Object LOCK = Records.get("j4-metal"); // readers of the records take it too

	private MetalTradeRoutes() {
	}

	static void register(HttpStandIn http) throws IOException {
		http.route(PATH, MetalTradeRoutes::serve);
		for (int port : PORTS) {
			HttpStandIn.start(port).route(PATH, MetalTradeRoutes::serve);
		}
	}

	static String serve(HttpStandIn.Request request) throws Exception {
		Element req = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(request.body))).getElementsByTagName("REQ").item(0);
		if (req == null) {
			return null;
		}
		String name = req.getAttribute("name");
		Map<String, String> in = new LinkedHashMap<String, String>();
		NodeList children = req.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				in.put(child.getNodeName(), child.getTextContent().trim());
			}
		}
		synchronized (LOCK) {
			Reply reply = "userlogin".equals(name) ? login(in) : answer(name, in);
			return reply.xml(name);
		}
	}

	/** One reply: RETCODE, MESSAGE, the other RESULT fields and the REC rows. */
	private static final class Reply {
		final Map<String, String> result = new LinkedHashMap<String, String>();
		final List<JsonObject> rows = new ArrayList<JsonObject>();

		Reply(String code, String message) {
			result.put("RETCODE", code);
			result.put("MESSAGE", message);
		}

		Reply put(String field, String value) {
			result.put(field, value);
			return this;
		}

		String xml(String name) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MEBS_MOBILE><REP name=\"");
			sb.append(escape(name)).append("\"><RESULT>");
			for (Map.Entry<String, String> field : result.entrySet()) {
				element(sb, field.getKey(), field.getValue());
			}
			sb.append("</RESULT><RESULTLIST>");
			for (JsonObject row : rows) {
				sb.append("<REC>");
				for (Map.Entry<String, JsonElement> field : row.entrySet()) {
					element(sb, field.getKey(), field.getValue().getAsString());
				}
				sb.append("</REC>");
			}
			return sb.append("</RESULTLIST></REP></MEBS_MOBILE>").toString();
		}
	}

	private static Reply ok() {
		return new Reply("0", "");
	}

	private static Reply error(String code, String message) {
		return new Reply(code, message);
	}

	// ---------------------------------------------------------------- session

	/** USER_ID and PASSWORD: -1 no such user, -2 wrong password, -3 login forbidden; a new SESSION_ID. */
	private static Reply login(Map<String, String> in) {
		JsonObject user = find("users", "USER_ID", field(in, "USER_ID"));
		if (user == null) {
			return error("-1", "用户不存在");
		}
		if (!string(user, "password").equals(field(in, "PASSWORD"))) {
			return error("-2", "密码错误");
		}
		if ("1".equals(string(user, "status"))) {
			return error("-3", "禁止登录");
		}
		JsonObject session = new JsonObject();
		session.addProperty("SESSION_ID", UUID.randomUUID().toString().replace("-", ""));
		session.addProperty("USER_ID", string(user, "USER_ID"));
		session.addProperty("LAST", Dates.now());
		list("sessions").add(session);
		return ok().put("SESSION_ID", string(session, "SESSION_ID"));
	}

	/** Every request of a logged-in user: the session (USER_ID + SESSION_ID) must be open, else -201. */
	private static Reply answer(String name, Map<String, String> in) {
		JsonObject session = null;
		for (JsonObject s : rows(list("sessions"))) {
			if (string(s, "SESSION_ID").equals(field(in, "SESSION_ID")) && string(s, "USER_ID").equals(field(in, "USER_ID"))) {
				session = s;
			}
		}
		if (session == null) {
			return error("-201", "会话已失效，请重新登录");
		}
		JsonObject user = find("users", "USER_ID", string(session, "USER_ID"));
		switch (name) {
		case "userlogoff":
			list("sessions").remove(session);
			return ok();
		case "sys_time_query":
			session.addProperty("LAST", Dates.now());
			session.addProperty("BEATS", decimal(session, "BEATS").intValue() + 1);
			return ok().put("CUR_TIME", Dates.now());
		case "firm_info":
			JsonObject firm = find("firms", "FI_I", string(user, "FI_I"));
			return ok().put("FI_I", string(firm, "FI_I")).put("FI_N", string(firm, "FI_N"));
		case "querycommodity":
			return commodities(in);
		case "commodity_data_query":
			return market(in);
		case "holding_query":
			return holdings(user, in);
		case "ordersubmit":
			return submit(user, in);
		case "ordercancel":
			return cancel(user, in);
		case "my_order_query":
			return orders(user, in);
		case "querytrade":
			return trades(user, in);
		default:
			return error("-1", "不支持的请求" + name);
		}
	}

	// ---------------------------------------------------------------- commodities

	/** The commodity list (COMMODITY_ID filters), master data without the prices. */
	private static Reply commodities(Map<String, String> in) {
		Reply reply = ok();
		for (JsonObject commodity : rows(list("commodities"))) {
			if (matches(in, commodity)) {
				JsonObject row = commodity.deepCopy();
				row.remove("N_P");
				row.remove("B_P");
				row.remove("S_P");
				reply.rows.add(row);
			}
		}
		return reply;
	}

	/** The quotes (COMMODITY_ID filters), the code in its trade form 99xx. */
	private static Reply market(Map<String, String> in) {
		Reply reply = ok();
		for (JsonObject commodity : rows(list("commodities"))) {
			if (matches(in, commodity)) {
				JsonObject row = new JsonObject();
				row.addProperty("CO_I", "99" + string(commodity, "CO_I"));
				for (String field : new String[] { "CO_N", "N_P", "B_P", "S_P" }) {
					row.addProperty(field, string(commodity, field));
				}
				row.addProperty("UT", Dates.now());
				reply.rows.add(row);
			}
		}
		return reply;
	}

	/** The user's holdings (COMMODITY_ID filters; STARTNUM, RECCNT page), without the flat ones. */
	private static Reply holdings(JsonObject user, Map<String, String> in) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject holding : rows(list("holdings"))) {
			if (mine(user, holding) && matches(in, holding)
					&& (decimal(holding, "BU_H").signum() > 0 || decimal(holding, "SE_H").signum() > 0)) {
				JsonObject row = new JsonObject();
				row.addProperty("CO_I", "99" + string(holding, "CO_I"));
				for (String field : new String[] { "BU_H", "BU_P", "SE_H", "SE_P" }) {
					row.addProperty(field, string(holding, field));
				}
				rows.add(row);
			}
		}
		return page(rows, in);
	}

	// ---------------------------------------------------------------- orders

	/**
	 * BUY_SELL 1 buy / 2 sell, SETTLE_BASIS 1 订立 (opens) / 2 转让 (closes the other side: a buy closes a short, a
	 * sell a long, at most what is held less what open closing orders take). A buy at or above the ask, or a sell
	 * at or below the bid, fills at once at that price; otherwise the order stays open and can be cancelled.
	 */
	private static Reply submit(JsonObject user, Map<String, String> in) {
		JsonObject commodity = commodity(field(in, "COMMODITY_ID"));
		if (commodity == null) {
			return error("-1", "商品不存在");
		}
		String side = field(in, "BUY_SELL");
		String settle = field(in, "SETTLE_BASIS");
		if (!("1".equals(side) || "2".equals(side)) || !("1".equals(settle) || "2".equals(settle))) {
			return error("-1", "买卖方向或订立转让标志错误");
		}
		BigDecimal price = decimal(field(in, "PRICE"));
		BigDecimal qty = decimal(field(in, "QTY"));
		if (price.signum() <= 0) {
			return error("-1", "委托价格错误");
		}
		if (qty.signum() <= 0 || qty.stripTrailingZeros().scale() > 0) {
			return error("-1", "委托数量错误");
		}
		String code = string(commodity, "CO_I");
		if ("2".equals(settle)) {
			BigDecimal free = held(user, code, "1".equals(side) ? "SE_H" : "BU_H");
			for (JsonObject order : rows(list("orders"))) {
				if (mine(user, order) && code.equals(string(order, "CO_I")) && "open".equals(string(order, "ST"))
						&& "2".equals(string(order, "SE_F")) && side.equals(string(order, "TY"))) {
					free = free.subtract(decimal(order, "QTY"));
				}
			}
			if (qty.compareTo(free) > 0) {
				return error("-1", "可转让数量不足");
			}
		}
		JsonObject order = new JsonObject();
		order.addProperty("OR_N", Json.next(list("orders"), "OR_N"));
		order.addProperty("USER_ID", string(user, "USER_ID"));
		order.addProperty("CO_I", code);
		order.addProperty("TY", side);
		order.addProperty("SE_F", settle);
		order.addProperty("PR", price.toPlainString());
		order.addProperty("QTY", qty.toPlainString());
		order.addProperty("ST", "open");
		order.addProperty("TI", Dates.now());
		list("orders").add(order);
		BigDecimal market = "1".equals(side) ? decimal(commodity, "S_P") : decimal(commodity, "B_P");
		if ("1".equals(side) ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
			fill(user, commodity, order, market);
		}
		return ok().put("ORDER_NO", string(order, "OR_N"));
	}

	/** The order becomes a trade at the price; the holding opens (average price) or closes (LIQPL). */
	private static void fill(JsonObject user, JsonObject commodity, JsonObject order, BigDecimal price) {
		String code = string(commodity, "CO_I");
		BigDecimal qty = decimal(order, "QTY");
		boolean buy = "1".equals(string(order, "TY"));
		JsonObject holding = null;
		for (JsonObject h : rows(list("holdings"))) {
			if (mine(user, h) && code.equals(string(h, "CO_I"))) {
				holding = h;
			}
		}
		if (holding == null) {
			holding = new JsonObject();
			holding.addProperty("USER_ID", string(user, "USER_ID"));
			holding.addProperty("CO_I", code);
			for (String field : new String[] { "BU_H", "BU_P", "SE_H", "SE_P" }) {
				holding.addProperty(field, "0");
			}
			list("holdings").add(holding);
		}
		BigDecimal profit = BigDecimal.ZERO;
		if ("1".equals(string(order, "SE_F"))) {
			String h = buy ? "BU_H" : "SE_H";
			String p = buy ? "BU_P" : "SE_P";
			BigDecimal total = decimal(holding, h).add(qty);
			holding.addProperty(p, decimal(holding, p).multiply(decimal(holding, h)).add(price.multiply(qty))
					.divide(total, 2, RoundingMode.HALF_UP).toPlainString());
			holding.addProperty(h, total.toPlainString());
		} else {
			String h = buy ? "SE_H" : "BU_H";
			BigDecimal open = decimal(holding, buy ? "SE_P" : "BU_P");
			profit = (buy ? open.subtract(price) : price.subtract(open)).multiply(qty).multiply(decimal(commodity, "CT_S"));
			holding.addProperty(h, decimal(holding, h).subtract(qty).toPlainString());
		}
		order.addProperty("ST", "filled");
		commodity.addProperty("N_P", price.toPlainString());
		JsonObject trade = new JsonObject();
		trade.addProperty("TR_N", Json.next(list("trades"), "TR_N"));
		trade.addProperty("OR_N", string(order, "OR_N"));
		trade.addProperty("USER_ID", string(user, "USER_ID"));
		trade.addProperty("CO_I", code);
		trade.addProperty("TY", string(order, "TY"));
		trade.addProperty("SE_F", string(order, "SE_F"));
		trade.addProperty("PR", price.toPlainString());
		trade.addProperty("QTY", qty.toPlainString());
		trade.addProperty("LIQPL", profit.setScale(2, RoundingMode.HALF_UP).toPlainString());
		trade.addProperty("TI", Dates.now());
		list("trades").add(trade);
	}

	/** ORDER_NO of the user's own open order: cancelled. */
	private static Reply cancel(JsonObject user, Map<String, String> in) {
		for (JsonObject order : rows(list("orders"))) {
			if (mine(user, order) && string(order, "OR_N").equals(field(in, "ORDER_NO"))) {
				if (!"open".equals(string(order, "ST"))) {
					return error("-1", "该委托已成交或已撤销，不能撤单");
				}
				order.addProperty("ST", "cancelled");
				return ok();
			}
		}
		return error("-1", "委托单号不存在");
	}

	/**
	 * my_order_query: today's open orders (the ones that can be cancelled). BUY_SELL, ORDER_NO, COMMODITY_ID filter;
	 * ISDESC "1" puts the latest first.
	 */
	private static Reply orders(JsonObject user, Map<String, String> in) {
		String from = Dates.today() + " 00:00:00";
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : rows(list("orders"))) {
			if (!mine(user, order) || string(order, "TI").compareTo(from) < 0 || !"open".equals(string(order, "ST"))
					|| !matches(in, "BUY_SELL", order, "TY") || !matches(in, "ORDER_NO", order, "OR_N") || !matches(in, order)) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.addProperty("OR_N", string(order, "OR_N"));
			row.addProperty("CO_I", "99" + string(order, "CO_I"));
			row.addProperty("CO_N", string(commodity(string(order, "CO_I")), "CO_N"));
			for (String field : new String[] { "SE_F", "TY", "PR", "QTY" }) {
				row.addProperty(field, string(order, field));
			}
			row.addProperty("LIQPL", "0");
			row.addProperty("TI", string(order, "TI"));
			row.addProperty("ST", string(order, "ST"));
			rows.add(row);
		}
		if ("1".equals(field(in, "ISDESC"))) {
			java.util.Collections.reverse(rows);
		}
		return page(rows, in);
	}

	/** The user's trades after LAST_TRADE_ID (empty: all), latest first. */
	private static Reply trades(JsonObject user, Map<String, String> in) {
		BigDecimal after = decimal(field(in, "LAST_TRADE_ID"));
		Reply reply = ok();
		for (JsonObject trade : rows(list("trades"))) {
			if (mine(user, trade) && decimal(trade, "TR_N").compareTo(after) > 0) {
				JsonObject row = new JsonObject();
				row.addProperty("OR_N", string(trade, "OR_N"));
				row.addProperty("CO_I", "99" + string(trade, "CO_I"));
				row.addProperty("CO_N", string(commodity(string(trade, "CO_I")), "CO_N"));
				for (String field : new String[] { "SE_F", "TY", "PR", "QTY", "LIQPL", "TI" }) {
					row.addProperty(field, string(trade, field));
				}
				reply.rows.add(0, row);
			}
		}
		return reply;
	}

	// ---------------------------------------------------------------- records and helpers

	private static JsonArray list(String name) {
		return Records.get("j4-metal").getAsJsonObject().getAsJsonArray(name);
	}

	private static JsonObject find(String list, String field, String value) {
		for (JsonObject row : rows(list(list))) {
			if (string(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** A commodity by its code, with or without the trade side's "99" prefix. */
	private static JsonObject commodity(String code) {
		JsonObject commodity = find("commodities", "CO_I", code);
		return commodity == null && code.startsWith("99") ? find("commodities", "CO_I", code.substring(2)) : commodity;
	}

	private static boolean mine(JsonObject user, JsonObject row) {
		return string(user, "USER_ID").equals(string(row, "USER_ID"));
	}

	private static BigDecimal held(JsonObject user, String code, String field) {
		for (JsonObject holding : rows(list("holdings"))) {
			if (mine(user, holding) && code.equals(string(holding, "CO_I"))) {
				return decimal(holding, field);
			}
		}
		return BigDecimal.ZERO;
	}

	/** An empty COMMODITY_ID matches every row; otherwise the row's commodity is that one. */
	private static boolean matches(Map<String, String> in, JsonObject row) {
		String wanted = field(in, "COMMODITY_ID");
		JsonObject commodity = commodity(wanted);
		return wanted.isEmpty() || (commodity != null && string(commodity, "CO_I").equals(string(row, "CO_I")));
	}

	private static boolean matches(Map<String, String> in, String field, JsonObject row, String rowField) {
		return field(in, field).isEmpty() || field(in, field).equals(string(row, rowField));
	}

	/** Rows STARTNUM (0-based, empty = 0) .. STARTNUM + RECCNT (empty = all). */
	private static Reply page(List<JsonObject> rows, Map<String, String> in) {
		Reply reply = ok();
		reply.rows.addAll(Json.window(rows, decimal(field(in, "STARTNUM")).intValue(), decimal(field(in, "RECCNT")).intValue()));
		return reply;
	}

	private static String field(Map<String, String> in, String name) {
		String value = in.get(name);
		return value == null ? "" : value;
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
