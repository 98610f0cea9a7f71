package com.velrodor.servers;

/** HTTP routes for metal trading's XML requests to tradeweb/mobileServlet (part 4). */
final class MetalTradeRoutes {
	private MetalTradeRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
