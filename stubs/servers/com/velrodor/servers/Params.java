package com.velrodor.servers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Readers of the HTTP requests' parameters. */
final class Params {
	private Params() {
	}

	/** The parameter, "" when it is absent. */
	static String param(HttpStandIn.Request request, String name) {
		return param(request, name, "");
	}

	/** The parameter, otherwise when it is absent. */
	static String param(HttpStandIn.Request request, String name, String otherwise) {
		String value = request.param(name);
		return value == null ? otherwise : value;
	}

	/** The parameter as a whole number, otherwise when it is absent or not one. */
	static int intParam(HttpStandIn.Request request, String name, int otherwise) {
		try {
			return Integer.parseInt(request.param(name).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A whole number's text as a long, 0 when it is not one. */
	static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A value the app URL-encoded once more: decoded when it holds a "%". */
	static String decodedOnce(String value) {
		return value.contains("%") ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value;
	}
}
