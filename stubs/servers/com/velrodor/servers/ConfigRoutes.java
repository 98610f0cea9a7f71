package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static com.velrodor.servers.Codec.blowfishDecrypt;
import static com.velrodor.servers.Codec.des;
import static com.velrodor.servers.Codec.signedReply;
import static com.velrodor.servers.Json.string;
import static com.velrodor.servers.Params.intParam;
import static com.velrodor.servers.Params.param;

/**
 * GetAppConfig and the other routes of the app's start and its four tabs' first screens: the news lists (home
 * "政策快递" and the research tabs' pages), the important-data warnings, the offline push messages and the push
 * device register, and the sign-ins of the start (third-party, token, password) with the personal centre's user
 * info, and the home watchlist's sync. Records: config.json, news.json, warnings.json, messages.json, devices.json,
 * users.json, sso.json, watchlists.json, traders.json.
 */
final class ConfigRoutes {
	/** The quote server's port, set by the quote server (or Servers) when it starts; 0 until then. */
	static volatile int quotePort;

	private static HttpStandIn server;

	private static final String NEWS = "/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/";
	private static final String CONTENT_URL = "http://app.metalnews.example" + NEWS + "AjaxFRInews/GetNewsForMobile.cspx?Id=";

	private ConfigRoutes() {
	}

	static void register(HttpStandIn http) {
		http.route("/uprest-gjs/MobileApp/GetAppConfig", ConfigRoutes::appConfig);
		http.route("/rest/MobileApp/GetAppConfig", ConfigRoutes::appConfig);
		http.route(NEWS + "AjaxFRInews/GetNewsListForMobileByReleaseTime.cspx", ConfigRoutes::newsList);
		http.route(NEWS + "AjaxFRInews/GetNewLTopTodayByChannelID.cspx", ConfigRoutes::newsTopToday);
		http.route(NEWS + "news/yjxldatalist.aspx", ConfigRoutes::warnings);
		http.route("/offlineMsg", ConfigRoutes::offlineMessages);
		http.route("/baiduDevice", ConfigRoutes::device);
		http.route("/open/login", ConfigRoutes::openLogin);
		http.route("/sso/uv/", ConfigRoutes::passwordLogin);
		http.route(NEWS + "AjaxUserCenter/GetUserInfo.cspx", ConfigRoutes::userInfo);
		http.route("/uprest/mobliecontest/getqrtotaldatalist", ConfigRoutes::earnings);
		http.route("/uprest/optionalstock/getoptionalstock", ConfigRoutes::watchlist);
		http.route("/uprest/optionalstock/updataoptionalstock", ConfigRoutes::updateWatchlist);
		http.route("/uprest/optionalstock/getoptionalstockorder", ConfigRoutes::watchlistOrder);
		http.route("/uprest/optionalstock/updataoptionalstockorder", ConfigRoutes::updateWatchlistOrder);
		server = http;
		routeTokens();
	}

	// ------------------------------------------------------------------ GetAppConfig

	/**
	 * type 0: the servers, dealers and switches (data object), with url/isForce and the release notes when the
	 * request's appVersion is older than the latest release; type 1: the home groups (data list); type 2: the
	 * function detail group, or retcode 0 when the request's configVersion is already the records' one.
	 */
	static String appConfig(HttpStandIn.Request request) {
		JsonObject config = Records.get("config").getAsJsonObject();
		String type = request.param("type") == null ? "0" : request.param("type").trim();
		JsonObject reply = new JsonObject();
		switch (type) {
		case "0":
			reply.addProperty("retcode", 1);
			JsonObject data = new JsonObject();
			data.add("Servers", quoteServers(config));
			for (String key : new String[] { "Qsjys", "QsjyControl", "GgjyControl", "GgjyDownload", "AdLinks",
					"ConfigVersion" }) {
				if (config.has(key)) {
					data.add(key, config.get(key).deepCopy());
				}
			}
			reply.add("data", data);
			upgrade(config, request, reply, data);
			break;
		case "1":
			reply.addProperty("retcode", 1);
			reply.add("data", sortedGroups(config.getAsJsonArray("Groups")));
			break;
		case "2":
			String version = string(config, "ConfigVersion");
			if (version.equals(request.param("configVersion"))) {
				reply.addProperty("retcode", 0);
				break;
			}
			reply.addProperty("retcode", 1);
			// key order MType, Data, Sort: AppConfigRequest cuts the list out of the raw text by that order
			JsonObject detail = config.getAsJsonObject("Detail");
			JsonObject group = new JsonObject();
			group.add("MType", detail.get("MType"));
			JsonArray items = sortedBySort(detail.getAsJsonArray("Data"));
			for (JsonElement item : items) {
				item.getAsJsonObject().addProperty("ConfigVersion", version);
			}
			group.add("Data", items);
			group.add("Sort", detail.get("Sort"));
			reply.add("data", group);
			break;
		default:
			reply.addProperty("retcode", 0);
			break;
		}
		return reply.toString();
	}

	/** The records' quote servers, each at this machine's address and its own port of the quote server. */
	private static JsonArray quoteServers(JsonObject config) {
		JsonArray servers = new JsonArray();
		for (JsonElement e : config.getAsJsonArray("Servers")) {
			JsonObject server = new JsonObject();
			server.addProperty("Name", string(e.getAsJsonObject(), "Name"));
			server.addProperty("Ip", Servers.address());
			// a string: the app reads it with Integer.parseInt(String.valueOf(..)), and gson would give 7001.0
			server.addProperty("Port", String.valueOf(QuoteServer.port(servers.size())));
			servers.add(server);
		}
		return servers;
	}

	/**
	 * The releases of the request's system newer than its appVersion: when there is one, url is the newest one's
	 * download, Notice its notes, and isForce whether any of them is a forced release.
	 */
	private static void upgrade(JsonObject config, HttpStandIn.Request request, JsonObject reply, JsonObject data) {
		String system = param(request, "system", "Android");
		String appVersion = request.param("appVersion");
		JsonObject versions = config.getAsJsonObject("versions");
		if (appVersion == null || appVersion.isEmpty() || versions == null || !versions.has(system)) {
			return;
		}
		JsonObject latest = null;
		boolean force = false;
		for (JsonElement e : versions.getAsJsonArray(system)) {
			JsonObject release = e.getAsJsonObject();
			if (compareVersions(string(release, "version"), appVersion) <= 0) {
				continue;
			}
			force |= release.has("isForce") && release.get("isForce").getAsBoolean();
			if (latest == null || compareVersions(string(release, "version"), string(latest, "version")) > 0) {
				latest = release;
			}
		}
		if (latest != null) {
			reply.addProperty("url", string(latest, "url"));
			reply.addProperty("isForce", force);
			data.addProperty("Notice", string(latest, "notice"));
		}
	}

	/** Compares dotted versions number by number ("1.10" is newer than "1.9"); a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? number(pa[i]) : 0;
			int y = i < pb.length ? number(pb[i]) : 0;
			if (x != y) {
				return Integer.compare(x, y);
			}
		}
		return 0;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** The home groups in their Sort order, each group's functions in theirs. */
	private static JsonArray sortedGroups(JsonArray groups) {
		JsonArray sorted = sortedBySort(groups);
		for (JsonElement group : sorted) {
			JsonObject g = group.getAsJsonObject();
			g.add("Data", sortedBySort(g.getAsJsonArray("Data")));
		}
		return sorted;
	}

	private static JsonArray sortedBySort(JsonArray items) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement e : items) {
			list.add(e.deepCopy());
		}
		list.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("Sort").getAsInt()));
		JsonArray sorted = new JsonArray();
		list.forEach(sorted::add);
		return sorted;
	}

	// ------------------------------------------------------------------ news lists

	/**
	 * A channel's news, newest first, from rowIndex on, selectNumber of them. The home list posts channelID, the
	 * research pages send channelId; each item carries both readers' names (RsBean NewsId/CreateTime, Research
	 * Id/CreatedTime/ContentUrl).
	 */
	static String newsList(HttpStandIn.Request request) {
		List<JsonObject> news = channelNews(channel(request));
		int from = Math.max(0, intParam(request, "rowIndex", 0));
		int count = Math.max(0, intParam(request, "selectNumber", 10));
		return newsItems(news.subList(Math.min(from, news.size()), Math.min(news.size(), from + count))).toString();
	}

	/** The channel's news of its latest release day (the day's top list), newest first. */
	static String newsTopToday(HttpStandIn.Request request) {
		List<JsonObject> news = channelNews(channel(request));
		List<JsonObject> today = new ArrayList<JsonObject>();
		if (!news.isEmpty()) {
			String day = string(news.get(0), "CreateTime").substring(0, 10);
			for (JsonObject item : news) {
				if (string(item, "CreateTime").startsWith(day)) {
					today.add(item);
				}
			}
		}
		return newsItems(today).toString();
	}

	private static String channel(HttpStandIn.Request request) {
		String channel = request.param("channelID");
		if (channel == null) {
			channel = request.param("channelId");
		}
		return channel == null ? "" : channel.trim();
	}

	/**
	 * The released news of a channel (release time not after now), newest first. A channel id ending in 000 (e.g.
	 * 028001000, all research) stands for all the channels under its first six digits.
	 */
	private static List<JsonObject> channelNews(String channel) {
		String now = Dates.now();
		List<JsonObject> found = new ArrayList<JsonObject>();
		boolean all = channel.length() == 9 && channel.endsWith("000");
		for (JsonElement e : Records.get("news").getAsJsonArray()) {
			String c = string(e.getAsJsonObject(), "Channel");
			if ((c.equals(channel) || (all && c.startsWith(channel.substring(0, 6))))
					&& string(e.getAsJsonObject(), "CreateTime").compareTo(now) <= 0) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparing((JsonObject o) -> string(o, "CreateTime")).reversed());
		return found;
	}

	private static JsonArray newsItems(List<JsonObject> news) {
		JsonArray items = new JsonArray();
		for (JsonObject n : news) {
			JsonObject item = new JsonObject();
			long id = n.get("NewsId").getAsLong();
			item.addProperty("NewsId", id);
			item.addProperty("Id", String.valueOf(id));
			item.addProperty("Title", string(n, "Title"));
			item.addProperty("CreateTime", string(n, "CreateTime"));
			item.addProperty("CreatedTime", string(n, "CreateTime"));
			item.addProperty("ContentUrl", CONTENT_URL + id);
			items.add(item);
		}
		return items;
	}

	// ------------------------------------------------------------------ warnings

	/**
	 * The important-data list (one element: the server time and the coming releases): the records' releases whose
	 * deadline is still ahead of now, soonest first. A weekly release (weekday 1 = Monday .. 7, time) falls due at
	 * its next such time; a one-off release has a fixed deadline.
	 */
	static String warnings(HttpStandIn.Request request) {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		DateTimeFormatter format = Dates.TIME;
		List<JsonObject> coming = new ArrayList<JsonObject>();
		for (JsonElement e : Records.get("warnings").getAsJsonArray()) {
			JsonObject release = e.getAsJsonObject().deepCopy();
			LocalDateTime deadline;
			if (release.has("weekday")) {
				LocalTime time = LocalTime.parse(string(release, "time"));
				DayOfWeek day = DayOfWeek.of(release.get("weekday").getAsInt());
				deadline = now.toLocalDate().with(TemporalAdjusters.nextOrSame(day)).atTime(time);
				if (!deadline.isAfter(now)) {
					deadline = deadline.plusWeeks(1);
				}
				release.remove("weekday");
				release.remove("time");
				release.addProperty("deadline", deadline.format(format));
			} else {
				deadline = LocalDateTime.parse(string(release, "deadline"), format);
			}
			if (deadline.isAfter(now)) {
				coming.add(release);
			}
		}
		coming.sort(Comparator.comparing((JsonObject o) -> string(o, "deadline")));
		JsonArray list = new JsonArray();
		coming.forEach(list::add);
		JsonObject data = new JsonObject();
		data.addProperty("servertime", now.format(format));
		data.add("yjxltlist", list);
		JsonArray reply = new JsonArray();
		reply.add(data);
		return reply.toString();
	}

	// ------------------------------------------------------------------ push

	/**
	 * The offline messages of an app for a user (u is the user's id, or empty for everyone) sent after the
	 * client's last st, oldest first.
	 */
	static String offlineMessages(HttpStandIn.Request request) {
		String app = param(request, "app");
		String uid = param(request, "uid");
		long st = Params.number(request.param("st"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : Records.get("messages").getAsJsonArray()) {
			JsonObject m = e.getAsJsonObject();
			String forApp = string(m, "app");
			String forUser = string(m, "u");
			if ((forApp.isEmpty() || forApp.equals(app)) && (forUser.isEmpty() || forUser.equals(uid))
					&& Params.number(string(m, "st")) > st) {
				JsonObject out = m.deepCopy();
				out.remove("app");
				found.add(out);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject o) -> Params.number(string(o, "st"))));
		JsonArray reply = new JsonArray();
		found.forEach(reply::add);
		return reply.toString();
	}

	/**
	 * Adds (Type 0) or removes (Type 1) a push device of a user: deviceinfo is the URL-encoded Base64 of
	 * {app_id, UP_Userid, Baidu_Userid, Channel_id, DeviceType, Type}. The reply counts the user's devices.
	 */
	static String device(HttpStandIn.Request request) {
		JsonObject reply = new JsonObject();
		JsonObject info;
		try {
			String encoded = URLDecoder.decode(request.param("deviceinfo"), StandardCharsets.UTF_8).replaceAll("\\s", "");
			info = JsonParser.parseString(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (RuntimeException e) {
			reply.addProperty("result", false);
			reply.addProperty("msg", "deviceinfo unreadable");
			return reply.toString();
		}
		String user = string(info, "UP_Userid");
		String channel = string(info, "Channel_id");
		JsonArray devices = Records.get("devices").getAsJsonArray();
		synchronized (devices) {
			for (int i = devices.size() - 1; i >= 0; i--) {
				JsonObject d = devices.get(i).getAsJsonObject();
				if (string(d, "UP_Userid").equals(user) && string(d, "Channel_id").equals(channel)) {
					devices.remove(i);
				}
			}
			if ("0".equals(string(info, "Type"))) {
				devices.add(info);
			}
			int count = 0;
			for (JsonElement d : devices) {
				if (string(d.getAsJsonObject(), "UP_Userid").equals(user)) {
					count++;
				}
			}
			reply.addProperty("result", true);
			reply.addProperty("devices", count);
		}
		return reply.toString();
	}

	// ------------------------------------------------------------------ earnings ranking

	/**
	 * The traders of a kind (tracetag 0 simulated, 1 real) ranked by the period type names (1 total, 2 month,
	 * 3 week, 4 day profit), best first; IsFans "1" for those the request's username follows.
	 */
	static String earnings(HttpStandIn.Request request) {
		String tracetag = param(request, "tracetag", "0");
		String[] periods = { "TotalProfit", "MonthProfit", "WeekProfit", "DayProfit" };
		int type = intParam(request, "type", 1);
		final String period = periods[type >= 1 && type <= 4 ? type - 1 : 0];
		JsonObject records = Records.get("traders").getAsJsonObject();
		JsonArray followed = new JsonArray();
		String user = request.param("username");
		JsonObject fans = records.getAsJsonObject("fans");
		if (user != null && fans.has(user) && fans.getAsJsonObject(user).has(tracetag)) {
			followed = fans.getAsJsonObject(user).getAsJsonArray(tracetag);
		}
		List<JsonObject> ranked = new ArrayList<JsonObject>();
		for (JsonElement e : records.getAsJsonArray("traders")) {
			if (string(e.getAsJsonObject(), "tracetag").equals(tracetag)) {
				JsonObject trader = e.getAsJsonObject().deepCopy();
				trader.remove("tracetag");
				trader.addProperty("IsFans", followed.contains(trader.get("UserName")) ? "1" : "0");
				ranked.add(trader);
			}
		}
		ranked.sort(Comparator.comparingDouble((JsonObject o) -> o.get(period).getAsDouble()).reversed());
		JsonArray reply = new JsonArray();
		ranked.forEach(reply::add);
		return reply.toString();
	}

	// ------------------------------------------------------------------ sign-in

	/**
	 * Routes each user's token info path (GET /sso/clientId/CLIENT/tk/TOKEN/info/) for every client of sso.json's
	 * tokenClients. The routes are exact paths, so a user whose token is added later needs this called again.
	 */
	static void routeTokens() {
		server.route("/sso/clientId/*", request -> {
			String[] parts = request.path.split("/");
			// /sso/clientId/{client}/tk/{token}/info/; DELETE /sso/clientId/{client}/tk/{token}/ signs out
			if (parts.length == 6 && "DELETE".equals(request.method)) {
				return logout(parts[3], parts[5]);
			}
			return parts.length >= 6 ? tokenInfo(parts[3], parts[5]) : null;
		});
	}

	/** Sign-out: the token's user gets a new token (the old one no longer signs in); {result, err_code, err_msg}. */
	static String logout(String client, String token) {
		String key = string(Records.get("sso").getAsJsonObject().getAsJsonObject("tokenClients"), client);
		if (key.isEmpty()) {
			return null;
		}
		JsonObject user = findUser("token", token);
		if (user == null) {
			return signedReply(failure("登录已失效"), key);
		}
		synchronized (Records.get("users")) {
			user.addProperty("token", "tk" + Long.toHexString(System.nanoTime()) + string(user, "uid").hashCode());
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("result", true);
		reply.addProperty("err_code", "0");
		reply.addProperty("err_msg", "");
		return signedReply(reply, key);
	}

	/** Token sign-in: the user holding the token, encrypted with the client's key. */
	static String tokenInfo(String client, String token) {
		String key = string(Records.get("sso").getAsJsonObject().getAsJsonObject("tokenClients"), client);
		if (key.isEmpty()) {
			return null;
		}
		JsonObject user = findUser("token", token);
		return signedReply(user == null ? failure("登录已失效，请重新登录") : signedInUser(user), key);
	}

	/**
	 * Third-party sign-in: param is DES({open_apply, open_id}) under the key whose HmacMD5 of param is sign; the
	 * reply (same key) is the user bound to that account, or result false.
	 */
	static String openLogin(HttpStandIn.Request request) {
		String key = signKey(request);
		if (key == null) {
			return failure("签名错误").toString();
		}
		JsonObject asked = Json.object(des(key, request.param("param"), false));
		for (JsonElement e : Records.get("users").getAsJsonArray()) {
			JsonObject user = e.getAsJsonObject();
			JsonArray bound = user.has("open") ? user.getAsJsonArray("open") : new JsonArray();
			for (JsonElement b : bound) {
				if (string(b.getAsJsonObject(), "open_apply").equals(string(asked, "open_apply"))
						&& string(b.getAsJsonObject(), "open_id").equals(string(asked, "open_id"))) {
					JsonObject reply = signedInUser(user);
					reply.addProperty("errormsg", "");
					reply.add("open_arr", bound.deepCopy());
					return signedReply(reply, key);
				}
			}
		}
		JsonObject reply = failure("该账号尚未绑定");
		reply.addProperty("errormsg", "该账号尚未绑定");
		return signedReply(reply, key);
	}

	/** Password sign-in: param is DES({uid, pwd (MD5, lower case), campaign_id, client_info}). */
	static String passwordLogin(HttpStandIn.Request request) {
		String key = signKey(request);
		if (key == null) {
			return failure("签名错误").toString();
		}
		JsonObject asked = Json.object(des(key, request.param("param"), false));
		JsonObject user = findUser("uid", string(asked, "uid"), true);
		if (user == null || !string(user, "pwd").equalsIgnoreCase(string(asked, "pwd"))) {
			return signedReply(failure("用户名或密码错误"), key);
		}
		return signedReply(signedInUser(user), key);
	}

	/**
	 * The personal centre's user info: userName's name and head picture when cipher is BlowFish(key rd, uid) of
	 * that user, else an empty userid.
	 */
	static String userInfo(HttpStandIn.Request request) throws Exception {
		String uid = param(request, "userName");
		JsonObject user = findUser("uid", uid);
		JsonObject reply = new JsonObject();
		if (user == null || request.param("cipher") == null
				|| !uid.equals(blowfishDecrypt(string(user, "rd"), request.param("cipher")))) {
			reply.addProperty("userid", "");
			return reply.toString();
		}
		JsonObject info = user.has("info") ? user.getAsJsonObject("info") : new JsonObject();
		reply.addProperty("userid", uid);
		String name = string(info, "name").isEmpty() ? string(user, "nickname") : string(info, "name");
		if (!name.isEmpty()) {
			reply.addProperty("name", name);
		}
		if (!string(info, "headPic").isEmpty()) {
			reply.addProperty("headPic", string(info, "headPic"));
		}
		return reply.toString();
	}

	/** The user (users.json) whose field is the value, or null (also for an empty or null value). */
	static JsonObject findUser(String field, String value) {
		return findUser(field, value, false);
	}

	static JsonObject findUser(String field, String value, boolean ignoreCase) {
		JsonArray users = Records.get("users").getAsJsonArray();
		synchronized (users) {
			for (JsonElement e : users) {
				String v = string(e.getAsJsonObject(), field);
				if (value != null && !value.isEmpty() && (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The sign-in reply of a user: its account fields and rights as recorded (no password, no bindings). */
	private static JsonObject signedInUser(JsonObject user) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", true);
		reply.addProperty("err_code", "0");
		reply.addProperty("err_msg", "");
		reply.addProperty("retcode", "1");
		for (String key : new String[] { "uid", "token", "cid", "dv", "rd", "hqrights", "hqrtime", "nickname",
				"piclink" }) {
			reply.addProperty(key, string(user, key));
		}
		reply.addProperty("t", String.valueOf(System.currentTimeMillis()));
		for (String key : new String[] { "rights", "member_type", "bp" }) {
			reply.add(key, user.has(key) ? user.get(key).deepCopy() : new JsonArray());
		}
		return reply;
	}

	private static JsonObject failure(String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", false);
		reply.addProperty("err_code", "1");
		reply.addProperty("err_msg", message);
		reply.addProperty("retcode", "0");
		return reply;
	}

	/** The key of sso.json's signKeys whose HmacMD5 of the request's param is its sign, or null. */
	private static String signKey(HttpStandIn.Request request) {
		String param = request.param("param");
		String sign = request.param("sign");
		if (param == null || sign == null) {
			return null;
		}
		return Codec.signKey(Records.get("sso").getAsJsonObject().getAsJsonArray("signKeys"), param, sign.replaceAll("\\s", ""));
	}

	// ------------------------------------------------------------------ watchlist sync

	/**
	 * A user's watchlist changed after OP_TIME (seconds; 0 for all), at most SEL_NUM of them (0 for all):
	 * "result=2&param=" + URL-encoded Base64 of the JSON list, or "result=1" when there is none.
	 */
	static String watchlist(HttpStandIn.Request request) throws Exception {
		String user = param(request, "USER_ID");
		long since = Params.number(request.param("OP_TIME"));
		int most = intParam(request, "SEL_NUM", 0);
		JsonArray found = new JsonArray();
		JsonObject list = watchlistOf(user, false);
		if (list != null) {
			synchronized (list) {
				for (JsonElement e : list.getAsJsonArray("stocks")) {
					if (e.getAsJsonObject().get("tCtime").getAsLong() > since && (most <= 0 || found.size() < most)) {
						JsonObject stock = e.getAsJsonObject().deepCopy();
						stock.addProperty("user_id", user);
						found.add(stock);
					}
				}
			}
		}
		if (found.size() == 0) {
			return "result=1";
		}
		String base64 = Base64.getEncoder().encodeToString(found.toString().getBytes(StandardCharsets.UTF_8));
		return "result=2&param=" + java.net.URLEncoder.encode(base64, "UTF-8");
	}

	/**
	 * Adds (status 1) or removes (status 0) stocks of the watchlist: param is the URL-encoded Base64 of one
	 * {user_id, iMarketID, szLable, tCtime, platform, status} or a list of them. Answers "result=1", or
	 * "result=0" when param is unreadable.
	 */
	static String updateWatchlist(HttpStandIn.Request request) throws Exception {
		JsonElement changes;
		try {
			changes = JsonParser.parseString(unwrap(request.param("param")));
		} catch (RuntimeException e) {
			return "result=0";
		}
		JsonArray list = new JsonArray();
		if (changes.isJsonArray()) {
			list = changes.getAsJsonArray();
		} else {
			list.add(changes);
		}
		for (JsonElement e : list) {
			JsonObject change = e.getAsJsonObject();
			JsonObject watchlist = watchlistOf(string(change, "user_id"), true);
			synchronized (watchlist) {
				JsonArray stocks = watchlist.getAsJsonArray("stocks");
				for (int i = stocks.size() - 1; i >= 0; i--) {
					JsonObject s = stocks.get(i).getAsJsonObject();
					if (s.get("iMarketID").getAsInt() == change.get("iMarketID").getAsInt()
							&& string(s, "szLable").equals(string(change, "szLable"))) {
						stocks.remove(i);
					}
				}
				if (!"0".equals(string(change, "status"))) {
					JsonObject stock = new JsonObject();
					stock.addProperty("iMarketID", change.get("iMarketID").getAsInt());
					stock.addProperty("szLable", string(change, "szLable"));
					stock.addProperty("tCtime", change.has("tCtime") ? change.get("tCtime").getAsLong()
							: System.currentTimeMillis() / 1000);
					stock.addProperty("platform", string(change, "platform"));
					stocks.add(stock);
				}
			}
		}
		return "result=1";
	}

	/** A user's watchlist order: the JSON list [{GPS, PlateID}] last stored, or []. */
	static String watchlistOrder(HttpStandIn.Request request) {
		JsonObject list = watchlistOf(param(request, "userId"), false);
		if (list == null || !list.has("order")) {
			return "[]";
		}
		synchronized (list) {
			return list.get("order").toString();
		}
	}

	/**
	 * Stores a user's watchlist order (param: [{GPS, PlateID}]) when sign is MD5(today + userId + salt):
	 * answers "1", or "0" for a wrong sign or an unreadable param.
	 */
	static String updateWatchlistOrder(HttpStandIn.Request request) throws Exception {
		String user = param(request, "userId");
		String salt = string(Records.get("watchlists").getAsJsonObject(), "signSalt");
		String sign = Codec.md5(Dates.today() + user + salt);
		if (!sign.equalsIgnoreCase(param(request, "sign"))) {
			return "0";
		}
		JsonArray order;
		try {
			order = JsonParser.parseString(request.param("param")).getAsJsonArray();
		} catch (RuntimeException e) {
			return "0";
		}
		JsonObject list = watchlistOf(user, true);
		synchronized (list) {
			list.add("order", order);
		}
		return "1";
	}

	/** The user's watchlist record (stocks, order), made empty when create and there is none yet. */
	private static JsonObject watchlistOf(String user, boolean create) {
		JsonObject users = Records.get("watchlists").getAsJsonObject().getAsJsonObject("users");
		synchronized (users) {
			if (users.has(user)) {
				return users.getAsJsonObject(user);
			}
			if (!create) {
				return null;
			}
			JsonObject list = new JsonObject();
			list.add("stocks", new JsonArray());
			list.add("order", new JsonArray());
			if (!user.isEmpty()) {
				users.add(user, list);
			}
			return list;
		}
	}

	/** JSON text from a URL-encoded (once more by the app) Base64 parameter. */
	private static String unwrap(String param) throws Exception {
		String base64 = Params.decodedOnce(param);
		return new String(Base64.getDecoder().decode(base64.replaceAll("\\s", "")), StandardCharsets.UTF_8);
	}
}
