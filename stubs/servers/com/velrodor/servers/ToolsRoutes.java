package com.velrodor.servers;

/** HTTP routes for butler, Bohai live, interact, stock pools, stock picking, fund flow and tracking (part 6). */
final class ToolsRoutes {
	private ToolsRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
