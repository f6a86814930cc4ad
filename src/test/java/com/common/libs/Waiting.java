package com.common.libs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import server.KitServer;

/** Waits for the kit's background work, running the main looper meanwhile. */
public final class Waiting {
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The report of the event with this id that the kit's server got, or null. */
	public static JSONObject event(KitServer server, String id) throws Exception {
		for (String report : new ArrayList<String>(server.reports)) {
			JSONObject json = new JSONObject(report);
			if (id.equals(json.optString("id", null))) {
				return json;
			}
		}
		return null;
	}
}
