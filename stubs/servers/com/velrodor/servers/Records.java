package com.velrodor.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in servers' records: stubs/servers/data/NAME.json, read once per JVM and kept in memory, so that
 * writes (register, favourites, orders ...) change what later reads return. The folder is the system property
 * velrodor.data.dir, stubs/servers/data by default.
 */
public final class Records {
	private static final Map<String, JsonElement> loaded = new HashMap<String, JsonElement>();

	private Records() {
	}

	public static synchronized JsonElement get(String name) {
		JsonElement records = loaded.get(name);
		if (records == null) {
			Path file = Paths.get(System.getProperty("velrodor.data.dir", "stubs/servers/data"), name + ".json");
			try {
				records = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException("no records " + file, e);
			}
			loaded.put(name, records);
		}
		return records;
	}
}
