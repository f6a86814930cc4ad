package com.common.libs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import server.KitServer;

/** Waits for the kit's background work, running the main looper meanwhile. */
public final class Waiting {
	public static void until(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time; after that it throws AssertionError, so the test fails rather
		// than hangs.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			// idle() runs only messages that are already due and never moves the clock. A caller
			// waiting on a delayed alarm must move the clock itself.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The report of the event with this id that the kit's server got, or null. */
	public static JSONObject event(KitServer server, String id) throws Exception {
		// Server threads add to reports while this runs, so it iterates over a copy.
		for (String report : new ArrayList<String>(server.reports)) {
			JSONObject json = new JSONObject(report);
			// A report without an id gives null and matches nothing; a null id throws.
			if (id.equals(json.optString("id", null))) {
				return json;
			}
		}
		return null;
	}

	/** The messages that the push kit handed to CCReceiver, in order. */
	public static List<String> handed() {
		List<String> messages = new ArrayList<String>();
		// Messages are seen only through log lines under the CCPush tag with exactly this prefix.
		String prefix = "com.common.push.CCReceiver onMessage ";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CCPush")) {
			if (item.msg.startsWith(prefix)) {
				messages.add(item.msg.substring(prefix.length()));
			}
		}
		return messages;
	}
}
