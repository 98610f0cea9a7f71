package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * HTTP routes for the quote screens' HTTP requests: the stock page's message tabs for metals (WebViewUtil):
 * 数据直击 (GetJinInfo, GetJinLatestInfo, GetJinOldInfo) and F10 (the column list pmlf10.php and a column's
 * text pmcf10.php); the indicator chooser's help page (zbsm.html). Records: j12-metalinfo.json.
 */
final class QuoteRoutes {
	private QuoteRoutes() {
	}

	static void register(HttpStandIn http) {
		http.route("/uprest/common/GetJinInfo", request -> jin(null, true));
		http.route("/uprest/common/GetJinLatestInfo", request -> jin(request.param("id"), true));
		http.route("/uprest/common/GetJinOldInfo", request -> jin(request.param("id"), false));
		http.route("/information/f10/pmlf10.php", request -> f10Columns("pmlf10"));
		http.route("/information/f10/pmcf10.php", QuoteRoutes::f10Content);
		http.route("/news/zg_zbsm/zbsm.html", request -> indicatorHelp());
	}

	/**
	 * 数据直击: the flash items, newest first, at most sjzjPage of them: all (no id), those newer than id (newer),
	 * or those older than id.
	 */
	static String jin(String id, boolean newer) {
		JsonObject records = Records.get("j12-metalinfo").getAsJsonObject();
		long from = id == null || id.trim().isEmpty() ? (newer ? Long.MIN_VALUE : Long.MAX_VALUE) : Long.parseLong(id.trim());
		int page = records.get("sjzjPage").getAsInt();
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : records.getAsJsonArray("sjzj")) {
			long itemId = e.getAsJsonObject().get("id").getAsLong();
			if (newer ? itemId > from : itemId < from) {
				found.add(e.getAsJsonObject());
			}
		}
		found.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
		JsonArray reply = new JsonArray();
		for (int i = 0; i < found.size() && i < page; i++) {
			reply.add(found.get(i).deepCopy());
		}
		return reply.toString();
	}

	/** The F10 columns of a kind of market: [{t: title}]. */
	static String f10Columns(String kind) {
		JsonArray reply = new JsonArray();
		JsonObject columns = Records.get("j12-metalinfo").getAsJsonObject().getAsJsonObject("f10").getAsJsonObject("columns");
		for (JsonElement t : columns.getAsJsonArray(kind)) {
			JsonObject column = new JsonObject();
			column.add("t", t);
			reply.add(column);
		}
		return reply.toString();
	}

	/**
	 * One F10 column (type, its title) of a metal (bh code, mk market): [{t, c}], or [] when the records have no
	 * such text.
	 */
	static String f10Content(HttpStandIn.Request request) {
		JsonObject contents = Records.get("j12-metalinfo").getAsJsonObject().getAsJsonObject("f10").getAsJsonObject("contents");
		// the app sends codes unencoded, so a code's "+" (AuT+D) arrives as a space
		String key = request.param("mk") + ":" + String.valueOf(request.param("bh")).replace(' ', '+');
		String type = request.param("type");
		JsonArray reply = new JsonArray();
		if (contents.has(key) && type != null && contents.getAsJsonObject(key).has(type)) {
			JsonObject column = new JsonObject();
			column.addProperty("t", type);
			column.add("c", contents.getAsJsonObject(key).get(type));
			reply.add(column);
		}
		return reply.toString();
	}

	/** The indicator help page: one section per indicator of the records, in their order. */
	static String indicatorHelp() {
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>指标说明</title></head><body>");
		for (JsonElement e : Records.get("j12-metalinfo").getAsJsonObject().getAsJsonArray("indicators")) {
			JsonObject indicator = e.getAsJsonObject();
			page.append("<h3>").append(indicator.get("name").getAsString()).append("</h3><p>")
					.append(indicator.get("text").getAsString()).append("</p>");
		}
		return page.append("</body></html>").toString();
	}
}
