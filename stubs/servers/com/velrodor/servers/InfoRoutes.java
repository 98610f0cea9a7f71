package com.velrodor.servers;

/** HTTP routes for information, research, calendar, YMS and famous investors (part 5). */
final class InfoRoutes {
	private InfoRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
