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
import java.util.Locale;

/**
 * GetAppConfig and the other routes of the app's start and its four tabs' first screens: the news lists (home
 * "政策快递" and the research tabs' pages), the important-data warnings, the offline push messages and the push
 * device register. Records: config.json, news.json, warnings.json, messages.json, devices.json.
 */
final class ConfigRoutes {
	/** The quote server's port, set by the quote server (or Servers) when it starts; 0 until then. */
	static volatile int quotePort;

	private static final String NEWS = "/sasweb/xysidkdydnhensydn_cdhds.dyshg/dsfyewlrndsfpoidsfewlkdsnf.cxgdsf_hdsfnew_gz/";
	private static final String CONTENT_URL = "http://app.metalnews.example" + NEWS + "AjaxFRInews/GetNewsAddStockLink.cspx?Id=";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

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

	/** The records' quote servers, each at this machine's address and the quote server's port. */
	private static JsonArray quoteServers(JsonObject config) {
		JsonArray servers = new JsonArray();
		for (JsonElement e : config.getAsJsonArray("Servers")) {
			JsonObject server = new JsonObject();
			server.addProperty("Name", string(e.getAsJsonObject(), "Name"));
			server.addProperty("Ip", Servers.address());
			server.addProperty("Port", quotePort);
			servers.add(server);
		}
		return servers;
	}

	/**
	 * The releases of the request's system newer than its appVersion: when there is one, url is the newest one's
	 * download, Notice its notes, and isForce whether any of them is a forced release.
	 */
	private static void upgrade(JsonObject config, HttpStandIn.Request request, JsonObject reply, JsonObject data) {
		String system = request.param("system") == null ? "Android" : request.param("system");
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
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern(TIME, Locale.US));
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
		DateTimeFormatter format = DateTimeFormatter.ofPattern(TIME, Locale.US);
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
		String app = request.param("app") == null ? "" : request.param("app");
		String uid = request.param("uid") == null ? "" : request.param("uid");
		long st = longOf(request.param("st"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : Records.get("messages").getAsJsonArray()) {
			JsonObject m = e.getAsJsonObject();
			String forApp = string(m, "app");
			String forUser = string(m, "u");
			if ((forApp.isEmpty() || forApp.equals(app)) && (forUser.isEmpty() || forUser.equals(uid))
					&& longOf(string(m, "st")) > st) {
				JsonObject out = m.deepCopy();
				out.remove("app");
				found.add(out);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject o) -> longOf(string(o, "st"))));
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

	// ------------------------------------------------------------------ helpers

	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int intParam(HttpStandIn.Request request, String name, int otherwise) {
		try {
			return Integer.parseInt(request.param(name).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static long longOf(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
