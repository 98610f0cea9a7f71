package com.velrodor.testutil;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Runs the main looper while background threads (HTTP, sockets) post their results. */
public final class Looper {
	private Looper() {
	}

	/** Idles the main looper until the condition holds or the time runs out; answers the condition. */
	public static boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Idles the main looper for the given time. */
	public static void run(long millis) {
		until(() -> false, millis);
	}
}
