package com.velrodor.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Readers of the records' and the requests' JSON, and the lists the stand-ins page. */
final class Json {
	private Json() {
	}

	/** A field as text: "" when the object or the field is absent or null. */
	static String string(JsonObject object, String field) {
		JsonElement value = object == null ? null : object.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	static JsonObject object(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** The objects of an array (none for a null array). */
	static List<JsonObject> rows(JsonArray array) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (array != null) {
			for (JsonElement element : array) {
				rows.add(element.getAsJsonObject());
			}
		}
		return rows;
	}

	static JsonArray array(List<? extends JsonElement> elements) {
		JsonArray array = new JsonArray();
		elements.forEach(array::add);
		return array;
	}

	/** A decimal text as a number, 0 when it is not one. */
	static BigDecimal decimal(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static BigDecimal decimal(JsonObject object, String field) {
		return decimal(string(object, field));
	}

	/** The next serial number of a list: one more than the largest. */
	static String next(JsonArray list, String field) {
		long max = 0;
		for (JsonObject row : rows(list)) {
			max = Math.max(max, decimal(row, field).longValue());
		}
		return String.valueOf(max + 1);
	}

	/** Page index (from 1, at least 1) of size (at least 1). */
	static <T> List<T> page(List<T> all, int index, int size) {
		List<T> page = new ArrayList<T>();
		int from = Math.max(0, (Math.max(1, index) - 1) * Math.max(1, size));
		for (int i = from; i < Math.min(all.size(), from + Math.max(1, size)); i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** Rows start (0-based, at least 0) .. start + count (count 0 or less: all the rest). */
	static <T> List<T> window(List<T> rows, int start, int count) {
		int from = Math.min(rows.size(), Math.max(0, start));
		return rows.subList(from, count > 0 ? Math.min(rows.size(), from + count) : rows.size());
	}
}
