package com.velrodor.servers;

/** HTTP routes for the personal centre's requests (part 3). */
final class PersonalRoutes {
	private PersonalRoutes() {
	}

	static void register(HttpStandIn http) {
	}
}
