package com.velrodor.servers;

/**
 * Stand-in servers for the app's outside services (see README): one HTTP server (and its TLS listener) that answers
 * every host name of stubs/hosts on 127.0.0.1 and routes by path, the quote socket server and the trade socket
 * server. Started once per JVM by the tests and the start.
 */
public final class Servers {
	private static boolean started;

	private Servers() {
	}

	/** The loopback address the servers listen on (stubs/hosts points every host name there). */
	public static String address() {
		return System.getProperty("velrodor.bind", "127.0.0.1");
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			HttpStandIn http = HttpStandIn.start(Integer.getInteger("velrodor.http.port", 80));
			http.startTls(Integer.getInteger("velrodor.https.port", 443));
			StoredFiles.register(http);
			QuoteServer.start();
			ConfigRoutes.register(http);
			QuoteRoutes.register(http);
			PersonalRoutes.register(http);
			MetalTradeRoutes.register(http);
			InfoRoutes.register(http);
			ToolsRoutes.register(http);
			TradeServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException("stand-in servers could not start", e);
		}
		started = true;
	}
}
