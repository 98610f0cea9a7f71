package com.velrodor.servers;

/** HTTP routes for the quote screens' HTTP requests (part 2). */
final class QuoteRoutes {
	private QuoteRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
