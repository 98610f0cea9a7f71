package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.velrodor.servers.Codec.blowfishDecrypt;
import static com.velrodor.servers.Codec.hmac;
import static com.velrodor.servers.Json.string;
import static com.velrodor.servers.Params.intParam;
import static com.velrodor.servers.Params.number;
import static com.velrodor.servers.Params.param;

/**
 * HTTP routes for information, research, calendar, YMS and famous investors: the article text of the
 * detail screen and its favourites, the researchers and their articles, the economic calendar and its reminders,
 * the YMS contest accounts, the famous investors (masters, their articles, following, applying, publishing) and
 * the company topics. Records: j5-articles.json (with news.json for titles; the topics), j3-favorites.json (shared with the favourite list), j5-researchers.json, j5-calendar.json, j5-yms.json,
 * j5-famous.json; users.json for the users' keys.
 */
final class InfoRoutes {
	private static final String NEWS = "/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/";
	private static final String FAMOUS = "/api/MJMaster/";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.US);
	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final String OK = "100000";

	private InfoRoutes() {
	}

	static void register(HttpStandIn http) {
		http.route(NEWS + "AjaxFRInews/GetNewsAddStockLink.cspx", InfoRoutes::newsContent);
		http.route(NEWS + "AjaxFRInews/GetNewsForMobile.cspx", InfoRoutes::newsContentList);
		http.route(NEWS + "AjaxFRInews/GetFinancialIntelligenceForMoblie.cspx", InfoRoutes::channelPage);
		http.route("/uprest/mobileAPP/addNewsFavorite", InfoRoutes::addFavorite);
		http.route("/uprest/mobileAPP/delNewsFavorite", InfoRoutes::deleteFavorite);
		http.route("/uprest/mobileAPP/GetCountByUserIdAndUrl", InfoRoutes::countFavorite);
		http.route("/uprest/mobileAPP/getNewsFavoriteList", InfoRoutes::favoriteList);
		http.route("/api/live/getallresearchersinfo", InfoRoutes::researchers);
		http.route("/api/live/getresearcherarticle", InfoRoutes::researcherArticles);
		http.route("/api/live/getmoreresearcherarticle", InfoRoutes::researcherArticles);
		http.route("/uprest/common/GetCalendarCPIData", InfoRoutes::calendar);
		http.route("/alarmRule/CJRL/*", InfoRoutes::calendarAlarms);
		http.route("/uprest/mobliecontest/getymslist", InfoRoutes::ymsAccounts);
		http.route(FAMOUS + "GetAllMJMasterByUserColl", InfoRoutes::mastersByIds);
		http.route(FAMOUS + "GetAllMaster", InfoRoutes::allMasters);
		http.route(FAMOUS + "GetMJMasterByUserName", InfoRoutes::masterOfUser);
		http.route(FAMOUS + "GetUserCollMasterIDList", InfoRoutes::followedIds);
		http.route(FAMOUS + "UserCollMasterOp", InfoRoutes::follow);
		http.route(FAMOUS + "GetMJArticleByMasterIds", InfoRoutes::masterArticles);
		http.route(FAMOUS + "GetMoreMJArticleByMasterIds", InfoRoutes::masterArticles);
		http.route(FAMOUS + "GetMJArticle", InfoRoutes::articlesOfMaster);
		http.route(FAMOUS + "GetArticleConByID", InfoRoutes::articleContent);
		http.route(FAMOUS + "AddMaster", InfoRoutes::addMaster);
		http.route(FAMOUS + "AddMJArticle", InfoRoutes::addArticle);
		http.route("/uprest/topic/getlist", InfoRoutes::topics);
		http.route("/uprest/topic/getcontent", InfoRoutes::topicContent);
	}

	// ------------------------------------------------------------------ company topics (GSCJGActivity)

	/**
	 * The company topics of the type (j5-articles.json topics), newest first, at most ps: {ecode, num, data[{remark,
	 * topicId, topicName, createdTime}]}, the rows that WebViewUtil.gsCJG reads.
	 */
	static String topics(HttpStandIn.Request request) {
		String type = param(request, "type", "1").trim();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : Records.get("j5-articles").getAsJsonObject().getAsJsonArray("topics")) {
			if (string(e.getAsJsonObject(), "type").equals(type)) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> string(o, "createdTime")).reversed());
		JsonArray data = new JsonArray();
		for (JsonObject topic : found.subList(0, Math.min(found.size(), Math.max(0, intParam(request, "ps", 10))))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "remark", "topicId", "topicName", "createdTime" }) {
				item.add(key, topic.get(key));
			}
			data.add(item);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("ecode", 0);
		reply.addProperty("einfo", "");
		reply.addProperty("num", data.size());
		reply.addProperty("POS", "");
		reply.add("data", data);
		return reply.toString();
	}

	/** The topic created at createdTime (a creation time names one topic): {author, content}, or none. */
	static String topicContent(HttpStandIn.Request request) {
		for (JsonElement e : Records.get("j5-articles").getAsJsonObject().getAsJsonArray("topics")) {
			if (string(e.getAsJsonObject(), "createdTime").equals(param(request, "createdTime").trim())) {
				JsonObject reply = new JsonObject();
				reply.add("author", e.getAsJsonObject().get("author"));
				reply.add("content", e.getAsJsonObject().get("content"));
				return reply.toString();
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ article text

	/** The news item of news.json with its recorded text, or null when there is no such item or text. */
	private static JsonObject article(String id) {
		JsonObject contents = Records.get("j5-articles").getAsJsonObject().getAsJsonObject("contents");
		if (id == null || !contents.has(id.trim())) {
			return null;
		}
		for (JsonElement e : Records.get("news").getAsJsonArray()) {
			if (string(e.getAsJsonObject(), "NewsId").equals(id.trim())) {
				JsonObject found = e.getAsJsonObject().deepCopy();
				found.addProperty("text", contents.get(id.trim()).getAsString());
				return found;
			}
		}
		return null;
	}

	/**
	 * A news item's text as the detail screen's NewsBean: Title, Content, CreatedTime as /Date(ms)/, and the same
	 * as t, c, d for the message centre's links to it.
	 */
	static String newsContent(HttpStandIn.Request request) {
		JsonObject a = article(request.param("Id"));
		if (a == null) {
			return null;
		}
		long ms = LocalDateTime.parse(string(a, "CreateTime"), Dates.TIME).atZone(ZoneId.systemDefault()).toInstant()
				.toEpochMilli();
		JsonObject reply = new JsonObject();
		reply.addProperty("Title", string(a, "Title"));
		reply.addProperty("Content", string(a, "text"));
		reply.addProperty("CreatedTime", "/Date(" + ms + ")/");
		reply.addProperty("t", string(a, "Title"));
		reply.addProperty("c", string(a, "text"));
		reply.addProperty("d", "/Date(" + ms + ")/");
		return reply.toString();
	}

	/** A news item's text as the list of one {t, c, s, d} (d the release day) that the research pages open. */
	static String newsContentList(HttpStandIn.Request request) {
		JsonObject a = article(request.param("Id"));
		if (a == null) {
			return null;
		}
		JsonObject item = new JsonObject();
		item.addProperty("t", string(a, "Title"));
		item.addProperty("c", string(a, "text"));
		item.addProperty("s", string(Records.get("j5-articles").getAsJsonObject(), "source"));
		item.addProperty("d", string(a, "CreateTime").substring(0, 10));
		JsonArray reply = new JsonArray();
		reply.add(item);
		return reply.toString();
	}

	/**
	 * A research channel's next page (the news by channel that ConfigRoutes serves): the items older than
	 * createTime (all when it is empty), so many that with the items loaded before it they make selectNumber.
	 */
	static String channelPage(HttpStandIn.Request request) {
		Map<String, String> all = new LinkedHashMap<String, String>(request.params);
		all.put("rowIndex", "0");
		all.put("selectNumber", String.valueOf(Integer.MAX_VALUE));
		JsonArray news = JsonParser.parseString(ConfigRoutes.newsList(new HttpStandIn.Request(request.method,
				request.path, request.host, all, request.bytes))).getAsJsonArray();
		String after = param(request, "createTime");
		int loaded = 0;
		while (!after.isEmpty() && loaded < news.size()
				&& string(news.get(loaded).getAsJsonObject(), "CreateTime").compareTo(after) >= 0) {
			loaded++;
		}
		int wanted = intParam(request, "selectNumber", 20);
		JsonArray page = new JsonArray();
		for (int i = loaded; i < Math.min(news.size(), Math.max(wanted, loaded)); i++) {
			page.add(news.get(i));
		}
		return page.toString();
	}

	// ------------------------------------------------------------------ favourites

	/** The users' favourites: the records the personal centre's favourite list reads too (j3-favorites.json). */
	private static JsonArray favorites() {
		return Records.get("j3-favorites").getAsJsonArray();
	}

	private static String favoriteReply(String retCode, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("retCode", retCode);
		reply.addProperty("msg", msg);
		return reply.toString();
	}

	/** Adds a user's favourite (once per user and URL); msg is its id. */
	static String addFavorite(HttpStandIn.Request request) {
		String user = param(request, "UserName");
		String url = param(request, "TextUrl");
		if (user.isEmpty() || url.isEmpty()) {
			return favoriteReply("100001", "缺少用户或文章链接");
		}
		synchronized (favorites()) {
			long last = 0;
			for (JsonElement e : favorites()) {
				if (string(e.getAsJsonObject(), "UserName").equals(user) && string(e.getAsJsonObject(), "TextUrl").equals(url)) {
					return favoriteReply(OK, string(e.getAsJsonObject(), "Id"));
				}
				last = Math.max(last, number(string(e.getAsJsonObject(), "Id").replaceAll("\\D", "")));
			}
			String id = "f" + (last + 1);
			JsonObject f = new JsonObject();
			f.addProperty("Id", id);
			for (String key : new String[] { "Title", "ArticleSource", "ArticleTime", "MainType", "ViceType", "TextUrl",
					"ImgUrl", "UserId", "UserName" }) {
				f.addProperty(key, param(request, key));
			}
			f.addProperty("CreateTime", LocalDateTime.now().format(STAMP));
			favorites().add(f);
			return favoriteReply(OK, id);
		}
	}

	/** Removes the favourites objId (one, or comma separated) of userName; fails when the user holds none of them. */
	static String deleteFavorite(HttpStandIn.Request request) {
		String id = param(request, "objId");
		String user = param(request, "userName");
		java.util.List<String> ids = java.util.Arrays.asList(id.split(","));
		synchronized (favorites()) {
			JsonArray all = favorites();
			int before = all.size();
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject f = all.get(i).getAsJsonObject();
				if (ids.contains(string(f, "Id")) && string(f, "UserName").equals(user)) {
					all.remove(i);
				}
			}
			if (all.size() < before) {
				return favoriteReply(OK, id);
			}
		}
		return favoriteReply("100002", "收藏不存在");
	}

	/** How many favourites userName holds for Url ("0" or "1"). */
	static String countFavorite(HttpStandIn.Request request) {
		String user = param(request, "userName");
		String url = param(request, "Url");
		int count = 0;
		synchronized (favorites()) {
			for (JsonElement e : favorites()) {
				if (string(e.getAsJsonObject(), "UserName").equals(user) && string(e.getAsJsonObject(), "TextUrl").equals(url)) {
					count++;
				}
			}
		}
		return favoriteReply(OK, String.valueOf(count));
	}

	/** A user's favourites, newest first, page pageIndex (from 1) of pageSize: {retCode, msg: [Favorite]}. */
	static String favoriteList(HttpStandIn.Request request) {
		String user = param(request, "userName");
		List<JsonObject> mine = new ArrayList<JsonObject>();
		synchronized (favorites()) {
			for (JsonElement e : favorites()) {
				if (string(e.getAsJsonObject(), "UserName").equals(user)) {
					mine.add(e.getAsJsonObject().deepCopy());
				}
			}
		}
		mine.sort(Comparator.comparing((JsonObject o) -> string(o, "CreateTime")).reversed());
		JsonObject reply = new JsonObject();
		reply.addProperty("retCode", OK);
		reply.add("msg", Json.array(Json.page(mine, intParam(request, "pageIndex", 1), intParam(request, "pageSize", 10))));
		return reply.toString();
	}

	// ------------------------------------------------------------------ researchers

	/** All researchers: {Msg: [{id, aid, name, himg, intro}]}. */
	static String researchers(HttpStandIn.Request request) {
		JsonObject reply = new JsonObject();
		reply.add("Msg", Records.get("j5-researchers").getAsJsonObject().getAsJsonArray("researchers").deepCopy());
		return reply.toString();
	}

	/**
	 * A researcher's published articles for the market (marketId 2 Tianjin, 3 Guangdong, else all), newest
	 * first, one page; after articleId when it is given (the next page).
	 */
	static String researcherArticles(HttpStandIn.Request request) {
		JsonObject records = Records.get("j5-researchers").getAsJsonObject();
		String researcher = param(request, "researcherId");
		String market = param(request, "marketId");
		String after = param(request, "articleId");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : records.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (!string(a, "ResearcherId").equals(researcher) || !"1".equals(string(a, "State"))
					|| ("2".equals(market) && !"1".equals(string(a, "IsTianGui")))
					|| ("3".equals(market) && !"1".equals(string(a, "IsGuangGui")))) {
				continue;
			}
			found.add(a);
		}
		found.sort(Comparator.comparingLong((JsonObject o) -> number(string(o, "Ctime")))
				.thenComparingLong(o -> number(string(o, "ArticleId"))).reversed());
		int from = 0;
		if (!after.isEmpty()) {
			from = found.size();
			for (int i = 0; i < found.size(); i++) {
				if (string(found.get(i), "ArticleId").equals(after)) {
					from = i + 1;
				}
			}
		}
		int size = records.get("pageSize").getAsInt();
		JsonArray list = new JsonArray();
		for (int i = from; i < Math.min(found.size(), from + size); i++) {
			list.add(found.get(i).deepCopy());
		}
		JsonObject reply = new JsonObject();
		reply.add("Msg", list);
		return reply.toString();
	}

	// ------------------------------------------------------------------ economic calendar

	/**
	 * The events of a day (date yyyy-MM-dd or yyyyMMdd): the weekly events of its weekday and the one-off events
	 * of that date, by time, each with its Time as "yyyy-MM-dd HH:mm" of that day.
	 */
	static String calendar(HttpStandIn.Request request) {
		String text = param(request, "date").replace("-", "");
		LocalDate day;
		try {
			day = LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return "[]";
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : Records.get("j5-calendar").getAsJsonObject().getAsJsonArray("events")) {
			JsonObject event = e.getAsJsonObject();
			boolean weekly = event.has("weekday") && event.get("weekday").getAsInt() == day.getDayOfWeek().getValue();
			boolean once = event.has("date") && string(event, "date").equals(day.toString());
			if (weekly || once) {
				JsonObject out = event.deepCopy();
				out.remove("weekday");
				out.remove("date");
				out.remove("time");
				out.addProperty("Time", day + " " + string(event, "time"));
				found.add(out);
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> string(o, "Time")));
		JsonArray reply = new JsonArray();
		found.forEach(reply::add);
		return reply.toString();
	}

	/**
	 * The calendar reminders of the user in the path (/alarmRule/CJRL/{insert|delete|load}/{uid}). data is the
	 * DES text of the JSON (insert: [{time, mid, uid}]; delete: [uid + mid]; load: {uid}) and sign its HmacMD5;
	 * insert and delete answer {success}, load the user's reminders [{time, mid, uid}].
	 */
	static String calendarAlarms(HttpStandIn.Request request) {
		String[] parts = request.path.split("/");
		if (parts.length < 5) {
			return null;
		}
		String op = parts[3];
		String uid = parts[4];
		JsonObject records = Records.get("j5-calendar").getAsJsonObject();
		String data = param(request, "data");
		boolean signed = hmac(string(records, "hmacKey"), data).equals(param(request, "sign"));
		JsonElement asked;
		try {
			asked = signed ? JsonParser.parseString(Codec.des(string(records, "desKey"), data, false)) : null;
		} catch (RuntimeException e) {
			asked = null;
		}
		JsonObject result = new JsonObject();
		JsonObject alarms = records.getAsJsonObject("alarms");
		synchronized (records) {
			if (!alarms.has(uid)) {
				alarms.add(uid, new JsonArray());
			}
			JsonArray mine = alarms.getAsJsonArray(uid);
			if ("load".equals(op)) {
				if (asked == null || !asked.isJsonObject() || !uid.equals(string(asked.getAsJsonObject(), "uid"))) {
					return "[]";
				}
				return mine.toString();
			}
			if (asked == null || !asked.isJsonArray()) {
				result.addProperty("success", "false");
				result.addProperty("reason", "签名或数据错误");
				return result.toString();
			}
			if ("insert".equals(op)) {
				for (JsonElement e : asked.getAsJsonArray()) {
					JsonObject alarm = e.getAsJsonObject();
					if (!uid.equals(string(alarm, "uid"))) {
						continue;
					}
					removeAlarm(mine, string(alarm, "mid"));
					JsonObject kept = new JsonObject();
					kept.addProperty("time", string(alarm, "time"));
					kept.addProperty("mid", string(alarm, "mid"));
					kept.addProperty("uid", uid);
					mine.add(kept);
				}
			} else if ("delete".equals(op)) {
				for (JsonElement e : asked.getAsJsonArray()) {
					String key = e.getAsString();
					if (key.startsWith(uid)) {
						removeAlarm(mine, key.substring(uid.length()));
					}
				}
			} else {
				return null;
			}
		}
		result.addProperty("success", "true");
		return result.toString();
	}

	private static void removeAlarm(JsonArray alarms, String mid) {
		for (int i = alarms.size() - 1; i >= 0; i--) {
			if (string(alarms.get(i).getAsJsonObject(), "mid").equals(mid)) {
				alarms.remove(i);
			}
		}
	}

	// ------------------------------------------------------------------ YMS contest accounts

	/**
	 * The accounts of a contest package (a or b), ranked by return: each with its positions worked out from its
	 * trades at the recorded prices (secBal, costPrice, price, holding share, profit), its trades newest first,
	 * its capital (cash + market value), position ratio and return (lastResults, %).
	 */
	static String ymsAccounts(HttpStandIn.Request request) {
		JsonObject records = Records.get("j5-yms").getAsJsonObject();
		String pack = param(request, "package");
		if (!records.has(pack) || !records.get(pack).isJsonArray()) {
			return "[]";
		}
		JsonObject prices = records.getAsJsonObject("prices");
		JsonObject names = records.getAsJsonObject("names");
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonElement e : records.getAsJsonArray(pack)) {
			JsonObject account = e.getAsJsonObject();
			double initial = account.get("initial").getAsDouble();
			double cash = initial;
			Map<String, double[]> holdings = new LinkedHashMap<String, double[]>(); // code -> {count, cost}
			List<JsonObject> trades = new ArrayList<JsonObject>();
			for (JsonElement t : account.getAsJsonArray("trades")) {
				JsonObject trade = t.getAsJsonObject();
				String code = string(trade, "secCode");
				double price = trade.get("dealPrice").getAsDouble();
				double count = trade.get("dealCount").getAsDouble();
				double[] h = holdings.computeIfAbsent(code, k -> new double[2]);
				if ("卖出".equals(string(trade, "dealType"))) {
					cash += price * count;
					h[1] = h[0] - count <= 0 ? 0 : h[1] * (h[0] - count) / h[0];
					h[0] = Math.max(0, h[0] - count);
				} else {
					cash -= price * count;
					h[0] += count;
					h[1] += price * count;
				}
				JsonObject out = new JsonObject();
				out.addProperty("dealType", string(trade, "dealType"));
				out.addProperty("datestr", string(trade, "datestr"));
				out.addProperty("secCode", code);
				out.addProperty("secName", string(names, code));
				out.addProperty("dealPrice", money(price));
				out.addProperty("dealCount", String.valueOf((long) count));
				out.addProperty("dealAmount", money(price * count));
				trades.add(out);
			}
			double value = 0;
			for (Map.Entry<String, double[]> h : holdings.entrySet()) {
				value += h.getValue()[0] * prices.get(h.getKey()).getAsDouble();
			}
			double capital = cash + value;
			JsonArray positions = new JsonArray();
			for (Map.Entry<String, double[]> h : holdings.entrySet()) {
				double count = h.getValue()[0];
				if (count <= 0) {
					continue;
				}
				double cost = h.getValue()[1] / count;
				double price = prices.get(h.getKey()).getAsDouble();
				JsonObject p = new JsonObject();
				p.addProperty("secCode", h.getKey());
				p.addProperty("secName", string(names, h.getKey()));
				p.addProperty("secBal", money(count));
				p.addProperty("costPrice", money(cost));
				p.addProperty("price", money(price));
				p.addProperty("holdingPercent", money(count * price / capital * 100) + "%");
				p.addProperty("profit", money((price - cost) * count));
				p.addProperty("profitPercent", money((price - cost) / cost * 100) + "%");
				positions.add(p);
			}
			trades.sort(Comparator.comparing((JsonObject o) -> string(o, "datestr")).reversed());
			JsonArray tradeList = new JsonArray();
			trades.forEach(tradeList::add);
			JsonObject user = new JsonObject();
			user.addProperty("lastResults", money((capital - initial) / initial * 100));
			user.addProperty("capital", money(capital));
			user.addProperty("posRatio", money(value / capital * 100));
			user.add("position", positions);
			user.add("trade", tradeList);
			accounts.add(user);
		}
		accounts.sort(Comparator.comparingDouble((JsonObject o) -> Double.parseDouble(string(o, "lastResults"))).reversed());
		JsonArray reply = new JsonArray();
		accounts.forEach(reply::add);
		return reply.toString();
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	// ------------------------------------------------------------------ famous investors

	private static JsonObject famous() {
		return Records.get("j5-famous").getAsJsonObject();
	}

	/** {RetCode, CodeMsg, Msg}: RetCode 100000 when done (no CodeMsg), 100001 with the reason when refused. */
	private static String famousReply(JsonElement msg, String codeMsg) {
		return ToolsRoutes.reply(codeMsg.isEmpty() ? OK : "100001", codeMsg, msg);
	}

	private static JsonObject master(int id) {
		for (JsonElement e : famous().getAsJsonArray("masters")) {
			if (e.getAsJsonObject().get("ID").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A master as the app reads it, with its published article count and its followers counted now. */
	private static JsonObject masterOut(JsonObject master) {
		JsonObject out = master.deepCopy();
		int id = master.get("ID").getAsInt();
		int articles = 0;
		int last = 0;
		for (JsonElement e : famous().getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("MasterID").getAsInt() == id && a.get("State").getAsInt() == 1) {
				articles++;
				last = Math.max(last, a.get("ID").getAsInt());
			}
		}
		int fans = 0;
		for (Map.Entry<String, JsonElement> f : famous().getAsJsonObject("follows").entrySet()) {
			if (f.getValue().getAsJsonArray().contains(master.get("ID"))) {
				fans++;
			}
		}
		out.addProperty("ArticleTotal", articles);
		out.addProperty("FansTotal", fans);
		out.addProperty("LastNewsID", last);
		return out;
	}

	private static Set<Integer> ids(String csv) {
		Set<Integer> ids = new HashSet<Integer>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				ids.add((int) number(s.trim()));
			}
		}
		return ids;
	}

	/** The approved masters among Liststr (ids, comma separated), one page; Msg null when there is none. */
	static String mastersByIds(HttpStandIn.Request request) {
		Set<Integer> wanted = ids(param(request, "Liststr"));
		return mastersPage(request, wanted);
	}

	/** All approved masters, page pageIndex of pageSize; Msg null when the page is empty. */
	static String allMasters(HttpStandIn.Request request) {
		return mastersPage(request, null);
	}

	private static String mastersPage(HttpStandIn.Request request, Set<Integer> wanted) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (famous()) {
			for (JsonElement e : famous().getAsJsonArray("masters")) {
				JsonObject m = e.getAsJsonObject();
				if (m.get("State").getAsInt() == 1 && (wanted == null || wanted.contains(m.get("ID").getAsInt()))) {
					found.add(masterOut(m));
				}
			}
		}
		found.sort(Comparator.comparingInt((JsonObject o) -> o.get("ID").getAsInt()));
		JsonArray list = Json.array(Json.page(found, intParam(request, "pageIndex", 1), intParam(request, "pageSize", 10)));
		return famousReply(list.size() == 0 ? null : list, "");
	}

	/** The master record of userName (any state), or Msg "" when the user is no master. */
	static String masterOfUser(HttpStandIn.Request request) {
		String user = param(request, "userName");
		synchronized (famous()) {
			for (JsonElement e : famous().getAsJsonArray("masters")) {
				if (string(e.getAsJsonObject(), "Username").equals(user) && !user.isEmpty()) {
					return famousReply(masterOut(e.getAsJsonObject()), "");
				}
			}
		}
		return famousReply(new com.google.gson.JsonPrimitive(""), "");
	}

	/** The ids of the masters username follows: Msg [ids]. */
	static String followedIds(HttpStandIn.Request request) {
		String user = param(request, "username");
		synchronized (famous()) {
			JsonObject follows = famous().getAsJsonObject("follows");
			return famousReply(follows.has(user) ? follows.get(user).deepCopy() : new JsonArray(), "");
		}
	}

	/**
	 * Follows (optype 1) or unfollows (optype 2) master mid for uname, whose cipher must be BlowFish(rd, uname):
	 * Msg "1" done, "0" refused (bad cipher, no such master, or already the most masters followed).
	 */
	static String follow(HttpStandIn.Request request) {
		String user = param(request, "uname");
		if (!cipherOk(user, param(request, "cipher"))) {
			return famousReply(new com.google.gson.JsonPrimitive("0"), "用户验证失败");
		}
		int mid = (int) number(param(request, "mid"));
		synchronized (famous()) {
			JsonObject m = master(mid);
			if (m == null || m.get("State").getAsInt() != 1) {
				return famousReply(new com.google.gson.JsonPrimitive("0"), "名家不存在");
			}
			JsonObject follows = famous().getAsJsonObject("follows");
			if (!follows.has(user)) {
				follows.add(user, new JsonArray());
			}
			JsonArray mine = follows.getAsJsonArray(user);
			JsonElement id = new com.google.gson.JsonPrimitive(mid);
			if ("1".equals(param(request, "optype"))) {
				if (!mine.contains(id)) {
					if (mine.size() >= famous().get("maxFollow").getAsInt()) {
						return famousReply(new com.google.gson.JsonPrimitive("0"), "最多只能关注5个名家");
					}
					mine.add(id);
				}
			} else if ("2".equals(param(request, "optype"))) {
				mine.remove(id);
			} else {
				return famousReply(new com.google.gson.JsonPrimitive("0"), "操作类型错误");
			}
		}
		return famousReply(new com.google.gson.JsonPrimitive("1"), "");
	}

	/** A published article as the lists read it (MsgEntity), with its master's name and head picture. */
	private static JsonObject articleOut(JsonObject a) {
		JsonObject out = a.deepCopy();
		out.remove("ArticleContent");
		JsonObject m = master(a.get("MasterID").getAsInt());
		out.addProperty("MasterName", m == null ? "" : string(m, "MasterName"));
		out.add("HeadPic", m == null || !m.has("HeadPic") ? null : m.get("HeadPic"));
		return out;
	}

	private static List<JsonObject> publishedArticles(Set<Integer> masters) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : famous().getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject m = master(a.get("MasterID").getAsInt());
			if (a.get("State").getAsInt() == 1 && m != null && m.get("State").getAsInt() == 1
					&& (masters == null || masters.contains(a.get("MasterID").getAsInt()))) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingInt((JsonObject o) -> o.get("ID").getAsInt()).reversed());
		return found;
	}

	/**
	 * Published articles, newest first, one page: of the masters in masterID (comma separated) when it is sent,
	 * else of all; below Id when it is given (the next page).
	 */
	static String masterArticles(HttpStandIn.Request request) {
		Set<Integer> masters = request.param("masterID") == null ? null : ids(param(request, "masterID"));
		int below = request.param("Id") == null ? Integer.MAX_VALUE : (int) number(param(request, "Id"));
		JsonArray list = new JsonArray();
		synchronized (famous()) {
			for (JsonObject a : publishedArticles(masters)) {
				if (a.get("ID").getAsInt() < below && list.size() < famous().get("pageSize").getAsInt()) {
					list.add(articleOut(a));
				}
			}
		}
		return famousReply(list, "");
	}

	/** One master's published articles, newest first, page pageIndex of pageSize. */
	static String articlesOfMaster(HttpStandIn.Request request) {
		Set<Integer> one = new HashSet<Integer>(Arrays.asList((int) number(param(request, "masterId"))));
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (famous()) {
			for (JsonObject a : publishedArticles(one)) {
				out.add(articleOut(a));
			}
		}
		return famousReply(Json.array(Json.page(out, intParam(request, "pageIndex", 1), intParam(request, "pageSize", 10))), "");
	}

	/** A published article's body (ArticleId, Title, ArticleContent HTML, CreateDate); each read counts. */
	static String articleContent(HttpStandIn.Request request) {
		int id = (int) number(param(request, "articleID"));
		synchronized (famous()) {
			for (JsonElement e : famous().getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				if (a.get("ID").getAsInt() == id && a.get("State").getAsInt() == 1) {
					a.addProperty("RealTotal", a.get("RealTotal").getAsInt() + 1);
					JsonObject msg = new JsonObject();
					msg.addProperty("ArticleId", id);
					msg.addProperty("Title", string(a, "Title"));
					msg.addProperty("ArticleContent", string(a, "ArticleContent"));
					msg.addProperty("CreateDate", string(a, "CreateDate"));
					return famousReply(msg, "");
				}
			}
		}
		return famousReply(null, "文章不存在");
	}

	/**
	 * An application to become a master (name, sex, Q, PP) from userName (cipher BlowFish(rd, userName)): kept
	 * unreviewed (State 0); Msg "1", or "0" with CodeMsg when refused.
	 */
	static String addMaster(HttpStandIn.Request request) {
		String user = param(request, "userName");
		if (!cipherOk(user, param(request, "cipher"))) {
			return famousReply(new com.google.gson.JsonPrimitive("0"), "用户验证失败");
		}
		if (param(request, "name").isEmpty()) {
			return famousReply(new com.google.gson.JsonPrimitive("0"), "请填写名家名称");
		}
		synchronized (famous()) {
			int next = 1;
			for (JsonElement e : famous().getAsJsonArray("masters")) {
				if (string(e.getAsJsonObject(), "Username").equals(user)) {
					return famousReply(new com.google.gson.JsonPrimitive("0"), "您已提交过申请");
				}
				next = Math.max(next, e.getAsJsonObject().get("ID").getAsInt() + 1);
			}
			JsonObject m = new JsonObject();
			m.addProperty("ID", next);
			m.addProperty("UserId", (int) number(param(request, "Userid")));
			m.addProperty("Username", user);
			m.addProperty("MasterName", param(request, "name"));
			m.addProperty("Sex", (int) number(param(request, "sex")));
			m.addProperty("QQ", param(request, "Q"));
			m.addProperty("PersonalProfile", param(request, "PP"));
			m.addProperty("IsSign", 0);
			m.addProperty("State", 0);
			m.add("HeadPic", null);
			m.addProperty("CreateDate", LocalDateTime.now().format(CREATED));
			famous().getAsJsonArray("masters").add(m);
		}
		return famousReply(new com.google.gson.JsonPrimitive("1"), "");
	}

	/**
	 * An article (ti, con) published by the approved master of mname (cipher BlowFish(rd, mname)): Msg "1", or
	 * "0" with CodeMsg when refused.
	 */
	static String addArticle(HttpStandIn.Request request) {
		String user = param(request, "mname");
		if (!cipherOk(user, param(request, "cipher"))) {
			return famousReply(new com.google.gson.JsonPrimitive("0"), "用户验证失败");
		}
		if (param(request, "ti").isEmpty() || param(request, "con").isEmpty()) {
			return famousReply(new com.google.gson.JsonPrimitive("0"), "标题和内容不能为空");
		}
		synchronized (famous()) {
			JsonObject m = null;
			for (JsonElement e : famous().getAsJsonArray("masters")) {
				if (string(e.getAsJsonObject(), "Username").equals(user)) {
					m = e.getAsJsonObject();
				}
			}
			if (m == null || m.get("State").getAsInt() != 1) {
				return famousReply(new com.google.gson.JsonPrimitive("0"), "您还不是名家");
			}
			int next = 1;
			for (JsonElement e : famous().getAsJsonArray("articles")) {
				next = Math.max(next, e.getAsJsonObject().get("ID").getAsInt() + 1);
			}
			String content = param(request, "con");
			JsonObject a = new JsonObject();
			a.addProperty("ID", next);
			a.addProperty("MasterID", m.get("ID").getAsInt());
			a.addProperty("Title", param(request, "ti"));
			a.addProperty("Abstract", content.length() > 30 ? content.substring(0, 30) : content);
			a.addProperty("ArticleContent", content);
			a.addProperty("CreateDate", LocalDateTime.now().format(CREATED));
			a.addProperty("State", 1);
			a.addProperty("RealTotal", 0);
			a.addProperty("CollectionTotal", 0);
			famous().getAsJsonArray("articles").add(a);
		}
		return famousReply(new com.google.gson.JsonPrimitive("1"), "");
	}

	/** Whether cipher (URL-encoded once more by the app) is the BlowFish of uid under that user's key rd. */
	private static boolean cipherOk(String uid, String cipher) {
		if (uid.isEmpty() || cipher.isEmpty()) {
			return false;
		}
		JsonObject user = ConfigRoutes.findUser("uid", uid);
		return user != null && uid.equals(blowfishDecrypt(string(user, "rd").trim(), Params.decodedOnce(cipher)));
	}
}
