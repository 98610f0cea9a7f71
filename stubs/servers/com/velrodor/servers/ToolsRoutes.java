package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.velrodor.servers.Codec.blowfishDecrypt;
import static com.velrodor.servers.Codec.md5;
import static com.velrodor.servers.Json.string;
import static com.velrodor.servers.Params.intParam;
import static com.velrodor.servers.Params.param;

/**
 * HTTP routes for butler, Bohai live, interact, stock pools, stock picking, fund flow and tracking.
 * Records: j6-interact.json (live rooms, analysts, viewpoints, calls, fire-line news), j6-analystlive.json (the
 * ASPX analyst-live service: analysts, lives, follows, orders), j6-stockpool.json (pool signals; dates are kept as
 * "ago" days before today), j6-choose.json (stock-picking lists), j6-track.json (traders' positions and trades)
 * with traders.json (the ranking and follows that ConfigRoutes' getqrtotaldatalist also reads).
 */
final class ToolsRoutes {
	private static final String OK = "100000";
	private static final String ASPX = "/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/analystlive/";
	private static final String TRACK = "/uprest/mobliecontest/";

	private ToolsRoutes() {
	}

	static void register(HttpStandIn http) {
		// interact live rooms and the fire line
		http.route("/api/live/getallanalystinfobymarket", ToolsRoutes::roomsOfMarket);
		http.route("/api/live/getliveformob", r -> roomPage(r, "live"));
		http.route("/api/live/getcallformob", r -> roomPage(r, "call"));
		http.route("/api/live/getlivebyanalystid", r -> analystPosts(r, "live"));
		http.route("/api/live/getmorelivebyanalystid", r -> analystPosts(r, "live"));
		http.route("/api/live/getcallbyanalystid", r -> analystPosts(r, "call"));
		http.route("/api/live/getmorecallbyanalystid", r -> analystPosts(r, "call"));
		http.route("/api/live/getanalystinfobyid", ToolsRoutes::analystInfo);
		http.route("/api/live/getexpressmsg", ToolsRoutes::express);
		http.route("/api/live/getmoreexpressmsg", ToolsRoutes::express);
		// butler / Bohai analyst-live service
		http.route(ASPX + "GetAnalystInfo.aspx", ToolsRoutes::butlerAnalyst);
		http.route(ASPX + "addAnalystAttention.aspx", ToolsRoutes::follow);
		http.route(ASPX + "deleteanalyst.aspx", ToolsRoutes::unfollow);
		http.route(ASPX + "inquiry.aspx", ToolsRoutes::followedIds);
		http.route(ASPX + "silvervip/loadactuals.aspx", ToolsRoutes::analystRanking);
		http.route(ASPX + "getanalystlist.aspx", ToolsRoutes::lives);
		http.route(ASPX + "mobileanalystliveinfo.aspx", ToolsRoutes::bohaiLives);
		http.route(ASPX + "getmobileanalystlist.aspx", ToolsRoutes::bohaiAnalystLives);
		http.route("/news/analystlive/analystlivejson.html", ToolsRoutes::bohaiLives);
		http.route("/news/analystlive/vip/*", ToolsRoutes::vipLives);
		http.route("/Handler/OrderForSoftNew.ashx", ToolsRoutes::order);
		// stock pools (velrodor.stockpool.host / .bpoint.host)
		http.route("/getToday", ToolsRoutes::poolToday);
		http.route("/getBS", ToolsRoutes::poolSignals);
		http.route("/getBSHistoryData", ToolsRoutes::poolHistory);
		http.route("/getConfig", ToolsRoutes::poolConfig);
		http.route("/getSingal", ToolsRoutes::poolModelStocks);
		// stock picking lists
		http.route("/information/page/*", ToolsRoutes::chooseList);
		// tracking (superior traders)
		http.route(TRACK + "getuserinfo", ToolsRoutes::traderInfo);
		http.route(TRACK + "addfans", ToolsRoutes::addFans);
		http.route(TRACK + "deletefans", ToolsRoutes::deleteFans);
		http.route(TRACK + "getfansdatalist", ToolsRoutes::followedTraders);
		http.route(TRACK + "gettoptradelist", ToolsRoutes::followedTrades);
		http.route(TRACK + "gettradelist", r -> traderList(r, "trades"));
		http.route(TRACK + "getpositionlist", r -> traderList(r, "positions"));
	}

	// ------------------------------------------------------------------ interact

	private static JsonObject interact() {
		return Records.get("j6-interact").getAsJsonObject();
	}

	/** The "/api/" services' reply {RetCode, CodeMsg, Msg} (the famous investors' too). */
	static String reply(String code, String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("RetCode", code);
		reply.addProperty("CodeMsg", msg);
		reply.add("Msg", data);
		return reply.toString();
	}

	private static JsonObject interactAnalyst(int id) {
		for (JsonElement e : interact().getAsJsonArray("analysts")) {
			if (e.getAsJsonObject().get("AnalystId").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One flat row per analyst of each room of the market (0: every room). */
	static String roomsOfMarket(HttpStandIn.Request r) {
		int market = intParam(r, "market", 0);
		JsonArray rows = new JsonArray();
		for (JsonElement e : interact().getAsJsonArray("rooms")) {
			JsonObject room = e.getAsJsonObject();
			if (market != 0 && room.get("market").getAsInt() != market) {
				continue;
			}
			for (JsonElement aid : room.getAsJsonArray("analysts")) {
				JsonObject analyst = interactAnalyst(aid.getAsInt());
				JsonObject row = new JsonObject();
				for (String key : new String[] { "rid", "rname", "rvip", "rimg", "rdesc" }) {
					row.add(key, room.get(key));
				}
				row.addProperty("aname", analyst == null ? "" : string(analyst, "AnalystName"));
				row.addProperty("img", analyst == null ? "" : string(analyst, "AnalystImg"));
				row.addProperty("aid", aid.getAsInt());
				rows.add(row);
			}
		}
		return reply(OK, "", rows);
	}

	/** A post with its analyst's name and picture. */
	private static JsonObject withAnalyst(JsonObject post) {
		JsonObject copy = post.deepCopy();
		JsonObject analyst = interactAnalyst(post.get("AnalystId").getAsInt());
		copy.addProperty("AnalystName", analyst == null ? "" : string(analyst, "AnalystName"));
		copy.addProperty("AnalystImg", analyst == null ? "" : string(analyst, "AnalystImg"));
		return copy;
	}

	/** A room's posts (live or call), newest first, page pageIndex of pageSize. */
	static String roomPage(HttpStandIn.Request r, String kind) {
		int room = intParam(r, "roomId", -1);
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : interact().getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get("RoomId").getAsInt() == room) {
				posts.add(e.getAsJsonObject());
			}
		}
		posts.sort(Comparator.comparingLong((JsonObject o) -> o.get("Ctime").getAsLong()).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject post : Json.page(posts, intParam(r, "pageIndex", 1), intParam(r, "pageSize", 20))) {
			out.add(withAnalyst(post));
		}
		return reply(OK, "", out);
	}

	/** An analyst's posts by falling SN: the newest 20, or the 20 before msgid. */
	static String analystPosts(HttpStandIn.Request r, String kind) {
		int analyst = intParam(r, "analystId", -1);
		long before = r.param("msgid") == null ? Long.MAX_VALUE : Long.parseLong(r.param("msgid").trim());
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : interact().getAsJsonArray(kind)) {
			JsonObject post = e.getAsJsonObject();
			if (post.get("AnalystId").getAsInt() == analyst && post.get("SN").getAsLong() < before) {
				posts.add(post);
			}
		}
		posts.sort(Comparator.comparingLong((JsonObject o) -> o.get("SN").getAsLong()).reversed());
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(20, posts.size()); i++) {
			out.add(withAnalyst(posts.get(i)));
		}
		return reply(OK, "", out);
	}

	static String analystInfo(HttpStandIn.Request r) {
		JsonObject analyst = interactAnalyst(intParam(r, "analystId", -1));
		if (analyst == null) {
			return reply("100001", "分析师不存在", new JsonObject());
		}
		return reply(OK, "", analyst.deepCopy());
	}

	/** Fire-line news by falling eid: the newest 20, or the 20 before expressId. */
	static String express(HttpStandIn.Request r) {
		long before = r.param("expressId") == null ? Long.MAX_VALUE : Long.parseLong(r.param("expressId").trim());
		List<JsonObject> news = new ArrayList<JsonObject>();
		for (JsonElement e : interact().getAsJsonArray("express")) {
			if (e.getAsJsonObject().get("eid").getAsLong() < before) {
				news.add(e.getAsJsonObject());
			}
		}
		news.sort(Comparator.comparingLong((JsonObject o) -> o.get("eid").getAsLong()).reversed());
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(20, news.size()); i++) {
			out.add(news.get(i).deepCopy());
		}
		return reply(OK, "", out);
	}

	// ------------------------------------------------------------------ analyst-live (butler, Bohai)

	private static JsonObject analystLive() {
		return Records.get("j6-analystlive").getAsJsonObject();
	}

	private static JsonObject liveAnalyst(int id) {
		for (JsonElement e : analystLive().getAsJsonArray("analysts")) {
			if (e.getAsJsonObject().get("AnalystId").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray followsOf(String customer, boolean create) {
		JsonObject attention = analystLive().getAsJsonObject("attention");
		if (!attention.has(customer) && create) {
			attention.add(customer, new JsonArray());
		}
		return attention.has(customer) ? attention.getAsJsonArray(customer) : new JsonArray();
	}

	static String butlerAnalyst(HttpStandIn.Request r) {
		JsonObject analyst = liveAnalyst(intParam(r, "analystId", -1));
		return analyst == null ? "" : analyst.toString();
	}

	/** Follows an analyst for a signed-in customer: the new follow's id, or empty when refused. */
	static synchronized String follow(HttpStandIn.Request r) {
		String customer = r.param("customerName");
		JsonObject analyst = liveAnalyst(intParam(r, "analystId", -1));
		if (analyst == null || !isUser(customer)) {
			return "";
		}
		JsonArray follows = followsOf(customer, true);
		if (!follows.contains(analyst.get("AnalystId"))) {
			follows.add(analyst.get("AnalystId"));
			analyst.addProperty("FansNum", analyst.get("FansNum").getAsInt() + 1);
		}
		return String.valueOf(follows.size());
	}

	/** Unfollows: the number of follows removed (0 when there was none). */
	static synchronized String unfollow(HttpStandIn.Request r) {
		String customer = r.param("customerName");
		JsonObject analyst = liveAnalyst(intParam(r, "analystId", -1));
		if (analyst == null || customer == null) {
			return "0";
		}
		JsonArray follows = followsOf(customer, false);
		if (follows.remove(analyst.get("AnalystId"))) {
			analyst.addProperty("FansNum", Math.max(0, analyst.get("FansNum").getAsInt() - 1));
			return "1";
		}
		return "0";
	}

	/** The customer's followed analyst ids as "id,id,". */
	static String followedIds(HttpStandIn.Request r) {
		StringBuilder ids = new StringBuilder();
		for (JsonElement id : followsOf(param(r, "customerName"), false)) {
			ids.append(id.getAsInt()).append(',');
		}
		return ids.toString();
	}

	/** The analysts of a VIP type (-1 or absent: all), most fans first. */
	static String analystRanking(HttpStandIn.Request r) {
		int vip = intParam(r, "vipType", -1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : analystLive().getAsJsonArray("analysts")) {
			if (vip <= 0 || e.getAsJsonObject().get("VipType").getAsInt() == vip) {
				list.add(e.getAsJsonObject().deepCopy());
			}
		}
		list.sort(Comparator.comparingInt((JsonObject o) -> o.get("FansNum").getAsInt()).reversed());
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out.toString();
	}

	/** A live entry as LiveInfo: with the analyst's name, picture and ShowTime "MM月dd日 HH:mm". */
	private static JsonObject liveInfo(JsonObject live) {
		JsonObject copy = live.deepCopy();
		JsonObject analyst = liveAnalyst(live.get("AnalystId").getAsInt());
		copy.addProperty("AnalystName", analyst == null ? "" : string(analyst, "AnalystName"));
		copy.addProperty("AnalystImg", analyst == null ? "" : string(analyst, "ImgUrl"));
		copy.addProperty("NickName", analyst == null ? "" : string(analyst, "NickName"));
		LocalDateTime time = LocalDateTime.parse(string(live, "CreateTime"), Dates.TIME);
		copy.addProperty("ShowTime", time.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm")));
		return copy;
	}

	/** Live entries, newest first, filtered by the request; at most top. */
	private static List<JsonObject> filterLives(int vip, int analystId, List<Integer> only, String before, int liveType) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : analystLive().getAsJsonArray("lives")) {
			JsonObject live = e.getAsJsonObject();
			int aid = live.get("AnalystId").getAsInt();
			if ((vip > 0 && live.get("VipType").getAsInt() != vip) || (analystId > 0 && aid != analystId)
					|| (only != null && !only.contains(aid)) || (liveType > 0 && live.get("LiveType").getAsInt() != liveType)
					|| (before != null && string(live, "CreateTime").compareTo(before) >= 0)) {
				continue;
			}
			list.add(live);
		}
		list.sort(Comparator.comparing((JsonObject o) -> string(o, "CreateTime")).reversed());
		return list;
	}

	static String lives(HttpStandIn.Request r) {
		List<Integer> only = null;
		String attention = r.param("myAttention");
		if (attention != null && !attention.trim().isEmpty() && !"-1".equals(attention.trim())) {
			only = new ArrayList<Integer>();
			for (String id : attention.split(",")) {
				if (!id.trim().isEmpty()) {
					only.add(Integer.parseInt(id.trim()));
				}
			}
		}
		String before = r.param("createTime");
		List<JsonObject> list = filterLives(intParam(r, "vipType", 0), intParam(r, "analystId", 0), only,
				before == null || before.trim().isEmpty() ? null : before.trim(), intParam(r, "liveTypeMark", 0));
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(intParam(r, "top", 20), list.size()); i++) {
			out.add(liveInfo(list.get(i)));
		}
		return out.toString();
	}

	/** The first page (12) of a VIP module's lives: /news/analystlive/vip/NAMEjson.html. */
	static String vipLives(HttpStandIn.Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
		JsonObject files = analystLive().getAsJsonObject("vipFiles");
		if (!files.has(name)) {
			return null;
		}
		List<JsonObject> list = filterLives(files.get(name).getAsInt(), 0, null, null, 0);
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(12, list.size()); i++) {
			out.add(liveInfo(list.get(i)));
		}
		return out.toString();
	}

	/** A live entry as BohaiLive: every field as text. */
	private static JsonObject bohai(JsonObject live) {
		JsonObject info = liveInfo(live);
		JsonObject out = new JsonObject();
		for (String key : new String[] { "AnalystId", "AnalystName", "AnalystImg", "ImgUrl", "ActualCode", "ActualName",
				"ShowTime", "LiveType", "TransType", "TransPrice", "Info" }) {
			out.addProperty(key, info.has(key) ? info.get(key).getAsString() : "");
		}
		return out;
	}

	/** Bohai live list: page of rows (default 20) for livetype (0: all). */
	static String bohaiLives(HttpStandIn.Request r) {
		List<JsonObject> list = filterLives(0, 0, null, null, intParam(r, "livetype", 0));
		JsonArray out = new JsonArray();
		for (JsonObject live : Json.page(list, intParam(r, "page", 1), intParam(r, "rows", 20))) {
			out.add(bohai(live));
		}
		return out.toString();
	}

	/** One Bohai analyst's lives, at most top. */
	static String bohaiAnalystLives(HttpStandIn.Request r) {
		int analystId = intParam(r, "analystId", -1);
		if (analystId <= 0) {
			return "[]";
		}
		List<JsonObject> list = filterLives(intParam(r, "vipType", 0), analystId, null, null, 0);
		JsonArray out = new JsonArray();
		for (int i = 0; i < Math.min(intParam(r, "top", 21), list.size()); i++) {
			out.add(bohai(list.get(i)));
		}
		return out.toString();
	}

	/**
	 * A product order (a sign-up; nothing is paid or granted): "phoneorusername" for an unknown user, "identify" when
	 * authInfoid is not BlowFish(user's rd, uid), "phone" for a bad number (none is needed only with right 800),
	 * "exist" when the user already signed up for that product class, else the order is kept and "ok".
	 */
	static synchronized String order(HttpStandIn.Request r) throws Exception {
		JsonObject reply = new JsonObject();
		String phone = param(r, "phone").trim();
		String uid = param(r, "Username");
		String classid = param(r, "classid");
		JsonObject user = ConfigRoutes.findUser("uid", uid);
		String auth = r.param("authInfoid") == null ? "" : URLDecoder.decode(r.param("authInfoid"), StandardCharsets.UTF_8);
		String result = "ok";
		if (user == null) {
			result = "phoneorusername";
		} else if (!uid.equals(blowfishDecrypt(string(user, "rd"), auth))) {
			result = "identify";
		} else if (phone.isEmpty() ? !hasRight(user, "800") : !phone.matches("1\\d{10}")) {
			result = "phone";
		} else {
			JsonArray orders = analystLive().getAsJsonArray("orders");
			for (JsonElement e : orders) {
				if (string(e.getAsJsonObject(), "Username").equals(uid) && string(e.getAsJsonObject(), "classid").equals(classid)) {
					result = "exist";
				}
			}
			if ("ok".equals(result)) {
				JsonObject o = new JsonObject();
				o.addProperty("Username", uid);
				o.addProperty("phone", phone);
				o.addProperty("classid", classid);
				o.addProperty("ProductId", r.param("ProductId"));
				o.addProperty("paid", false);
				orders.add(o);
			}
		}
		reply.addProperty("result", result);
		return reply.toString();
	}

	private static boolean hasRight(JsonObject user, String mid) {
		if (!user.has("rights")) {
			return false;
		}
		for (JsonElement e : user.getAsJsonArray("rights")) {
			if (string(e.getAsJsonObject(), "mid").equals(mid)
					&& string(e.getAsJsonObject(), "end_date").compareTo(Dates.today()) > 0) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ stock pools

	private static JsonObject pools() {
		return Records.get("j6-stockpool").getAsJsonObject();
	}

	/** A Chinese query value sent without URL encoding arrives as ISO-8859-1 text: read it as UTF-8. */
	private static String text(HttpStandIn.Request r, String name) {
		String value = r.param(name);
		if (value == null) {
			return "";
		}
		for (char c : value.toCharArray()) {
			if (c > 0xff) {
				return value;
			}
		}
		return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static LocalDate day(JsonObject record) {
		return LocalDate.now().minusDays(record.has("ago") ? record.get("ago").getAsInt() : 0);
	}

	private static String ymd(LocalDate d) {
		return d.format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/** The pools' own date form: years since 1900 followed by MMdd (2026-12-15 is 1261215). */
	private static int signalDate(LocalDate d) {
		return (d.getYear() - 1900) * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** A record as sent: its day as ymd (and f4 for signals), without the record-only fields. */
	private static JsonObject poolRow(JsonObject record, boolean signal) {
		JsonObject row = record.deepCopy();
		LocalDate d = day(record);
		row.remove("ago");
		row.remove("gscode");
		row.addProperty("ymd", ymd(d));
		if (signal) {
			row.addProperty("f4", String.valueOf(signalDate(d)));
		}
		return row;
	}

	/** getToday?gscode&ymd: the pool's records of that day. */
	static String poolToday(HttpStandIn.Request r) {
		String gscode = text(r, "gscode");
		String day = param(r, "ymd").trim();
		JsonArray out = new JsonArray();
		for (JsonElement e : pools().getAsJsonArray("today")) {
			JsonObject record = e.getAsJsonObject();
			if (string(record, "gscode").equals(gscode) && ymd(day(record)).equals(day)) {
				out.add(poolRow(record, false));
			}
		}
		return out.toString();
	}

	private static boolean in(String list, String value) {
		return list == null || list.trim().isEmpty() || Arrays.asList(list.split(",")).contains(value);
	}

	/**
	 * getBS: with singalstart/singalend (BS monitor), the signals between those dates, filtered by star (f2) and psp
	 * (f6); without them (win models), the model's stocks, newest first.
	 */
	static String poolSignals(HttpStandIn.Request r) {
		String gscode = text(r, "gscode");
		JsonArray out = new JsonArray();
		if (r.param("singalstart") != null) {
			int start = Integer.parseInt(r.param("singalstart").trim());
			int end = Integer.parseInt(r.param("singalend").trim());
			for (JsonElement e : pools().getAsJsonArray("bs")) {
				JsonObject record = e.getAsJsonObject();
				int date = signalDate(day(record));
				if (string(record, "gscode").equals(gscode) && date >= start && date <= end
						&& in(r.param("star"), string(record, "f2")) && in(r.param("psp"), string(record, "f6"))) {
					out.add(poolRow(record, true));
				}
			}
			return out.toString();
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : pools().getAsJsonArray("win")) {
			if (string(e.getAsJsonObject(), "gscode").equals(gscode)) {
				list.add(poolRow(e.getAsJsonObject(), false));
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> string(o, "ymd")).reversed());
		list.forEach(out::add);
		return out.toString();
	}

	/** getBSHistoryData: one stock's signals (ymd as a number, f5) between ymdstart and ymdend, by star. */
	static String poolHistory(HttpStandIn.Request r) {
		String gscode = text(r, "gscode");
		String gpcode = param(r, "gpcode");
		String from = param(r, "ymdstart", "0").trim();
		String to = param(r, "ymdend", "99999999").trim();
		JsonArray out = new JsonArray();
		for (JsonElement e : pools().getAsJsonArray("bs")) {
			JsonObject record = e.getAsJsonObject();
			String d = ymd(day(record));
			if (string(record, "gscode").equals(gscode) && string(record, "gpcode").equalsIgnoreCase(gpcode)
					&& d.compareTo(from) >= 0 && d.compareTo(to) <= 0 && in(r.param("star"), string(record, "f2"))) {
				JsonObject row = poolRow(record, true);
				row.addProperty("ymd", Integer.parseInt(d));
				out.add(row);
			}
		}
		return out.toString();
	}

	/** getConfig?type: the model groups of that type. */
	static String poolConfig(HttpStandIn.Request r) {
		String type = text(r, "type");
		JsonArray out = new JsonArray();
		for (JsonElement e : pools().getAsJsonArray("config")) {
			if (string(e.getAsJsonObject(), "type").equals(type)) {
				JsonObject group = e.getAsJsonObject().deepCopy();
				group.remove("type");
				out.add(group);
			}
		}
		return out.toString();
	}

	/** getSingal?gscode&f: the stocks a model (f) of a group (gscode) picks. */
	static String poolModelStocks(HttpStandIn.Request r) {
		String group = text(r, "gscode");
		String model = text(r, "f");
		JsonArray out = new JsonArray();
		for (JsonElement e : pools().getAsJsonArray("singal")) {
			JsonObject record = e.getAsJsonObject();
			if (string(record, "gscode").equals(group) && string(record, "f").equals(model)) {
				JsonObject row = poolRow(record, false);
				row.remove("f");
				out.add(row);
			}
		}
		return out.toString();
	}

	// ------------------------------------------------------------------ stock picking

	/** /information/page/listNN.php: that list's rows (a single row is sent as one object). */
	static String chooseList(HttpStandIn.Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".php", "");
		JsonObject lists = Records.get("j6-choose").getAsJsonObject();
		if (!lists.has(name)) {
			return null;
		}
		JsonArray rows = lists.getAsJsonArray(name);
		return rows.size() == 1 ? rows.get(0).toString() : rows.toString();
	}

	// ------------------------------------------------------------------ tracking

	private static JsonObject traders() {
		return Records.get("traders").getAsJsonObject();
	}

	private static JsonObject trader(String name, String tracetag) {
		for (JsonElement e : traders().getAsJsonArray("traders")) {
			JsonObject t = e.getAsJsonObject();
			if (string(t, "UserName").equals(name) && (tracetag == null || string(t, "tracetag").equals(tracetag))) {
				return t;
			}
		}
		return null;
	}

	private static JsonArray fansOf(String user, String tracetag, boolean create) {
		JsonObject fans = traders().getAsJsonObject("fans");
		if (!fans.has(user) && create) {
			fans.add(user, new JsonObject());
		}
		JsonObject byTag = fans.has(user) ? fans.getAsJsonObject(user) : new JsonObject();
		if (!byTag.has(tracetag) && create) {
			byTag.add(tracetag, new JsonArray());
		}
		return byTag.has(tracetag) ? byTag.getAsJsonArray(tracetag) : new JsonArray();
	}

	private static JsonObject traderDetail(String name) {
		JsonObject details = Records.get("j6-track").getAsJsonObject().getAsJsonObject("details");
		return details.has(name) ? details.getAsJsonObject(name) : new JsonObject();
	}

	/** getuserinfo{tracetag,fansname,username}: the trader's profits, position ratio, capital and IsFans. */
	static String traderInfo(HttpStandIn.Request r) {
		String tracetag = param(r, "tracetag", "0");
		JsonObject t = trader(r.param("fansname"), tracetag);
		if (t == null) {
			return "";
		}
		JsonObject info = t.deepCopy();
		info.remove("tracetag");
		JsonObject detail = traderDetail(string(t, "UserName"));
		info.addProperty("PosRatio", detail.has("PosRatio") ? detail.get("PosRatio").getAsFloat() : 0f);
		info.addProperty("Capital", detail.has("Capital") ? detail.get("Capital").getAsFloat() : 0f);
		String user = param(r, "username");
		info.addProperty("IsFans", fansOf(user, tracetag, false).contains(t.get("UserName")) ? "1" : "0");
		return info.toString();
	}

	/**
	 * addfans: "1" when the follow is kept (or already held), "-2" when the user already follows the most traders
	 * allowed, "0" for a bad sign, unknown user or trader.
	 */
	static synchronized String addFans(HttpStandIn.Request r) throws Exception {
		String user = param(r, "username");
		String fansname = param(r, "fansname").trim();
		String tracetag = param(r, "tracetag", "0");
		JsonObject track = Records.get("j6-track").getAsJsonObject();
		String sign = md5(user + fansname + tracetag + string(track, "salt"));
		JsonObject t = trader(fansname, tracetag);
		if (!isUser(user) || t == null || !sign.equalsIgnoreCase(param(r, "sign"))) {
			return "0";
		}
		JsonArray fans = fansOf(user, tracetag, true);
		if (fans.contains(t.get("UserName"))) {
			return "1";
		}
		if (fans.size() >= track.get("maxFollow").getAsInt()) {
			return "-2";
		}
		fans.add(t.get("UserName"));
		return "1";
	}

	/** deletefans: "1" when the follow was held and is dropped, else "0" (also for a bad sign). */
	static synchronized String deleteFans(HttpStandIn.Request r) throws Exception {
		String user = param(r, "username");
		String fansname = param(r, "fansname").trim();
		String tracetag = param(r, "tracetag", "0");
		String sign = md5(user + fansname + tracetag + string(Records.get("j6-track").getAsJsonObject(), "salt"));
		if (!sign.equalsIgnoreCase(param(r, "sign"))) {
			return "0";
		}
		return fansOf(user, tracetag, false).remove(new com.google.gson.JsonPrimitive(fansname)) ? "1" : "0";
	}

	/** getfansdatalist{username[,tracetag]}: the traders the user follows, with their profits, best first. */
	static String followedTraders(HttpStandIn.Request r) {
		String tracetag = param(r, "tracetag", "0");
		JsonArray fans = fansOf(param(r, "username"), tracetag, false);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement name : fans) {
			JsonObject t = trader(name.getAsString(), tracetag);
			if (t != null) {
				JsonObject row = t.deepCopy();
				row.remove("tracetag");
				row.addProperty("IsFans", "1");
				list.add(row);
			}
		}
		list.sort(Comparator.comparingDouble((JsonObject o) -> o.get("TotalProfit").getAsDouble()).reversed());
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out.toString();
	}

	/** gettoptradelist{username}: the deals of every trader the user follows, newest first. */
	static String followedTrades(HttpStandIn.Request r) {
		String tracetag = param(r, "tracetag", "0");
		List<JsonObject> deals = new ArrayList<JsonObject>();
		for (JsonElement name : fansOf(param(r, "username"), tracetag, false)) {
			JsonObject detail = traderDetail(name.getAsString());
			if (detail.has("trades")) {
				detail.getAsJsonArray("trades").forEach(e -> deals.add(e.getAsJsonObject()));
			}
		}
		deals.sort(Comparator.comparing((JsonObject o) -> string(o, "Datestr")).reversed());
		JsonArray out = new JsonArray();
		deals.forEach(out::add);
		return out.toString();
	}

	/** gettradelist / getpositionlist{tracetag,username}: the trader's deals or holdings. */
	static String traderList(HttpStandIn.Request r, String kind) {
		String tracetag = param(r, "tracetag", "0");
		JsonObject t = trader(r.param("username"), tracetag);
		JsonObject detail = t == null ? new JsonObject() : traderDetail(string(t, "UserName"));
		return (detail.has(kind) ? detail.getAsJsonArray(kind) : new JsonArray()).toString();
	}

	// ------------------------------------------------------------------ helpers

	private static boolean isUser(String uid) {
		return ConfigRoutes.findUser("uid", uid) != null;
	}
}
