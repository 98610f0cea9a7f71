package com.velrodor.servers;

/** GetAppConfig and the other routes of the app's start. */
final class ConfigRoutes {
	private ConfigRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
