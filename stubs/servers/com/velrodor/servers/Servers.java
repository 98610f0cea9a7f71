package com.velrodor.servers;

/** Starts the stand-in servers once per JVM. */
public final class Servers {
	private static boolean started;

	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
	}
}
