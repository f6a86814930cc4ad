/*
 * Static wrappers over FlurryAgent that start and end sessions and log events, flattening JSON
 * properties into a string map.
 */
package com.bi.libs;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Flurry {
	public static void onStart(Context context, String key) {
		FlurryAgent.onStartSession(context, key);
	}

	public static void onEnd(Context context) {
		FlurryAgent.onEndSession(context);
	}

	public static void logEvent(String name) {
		FlurryAgent.logEvent(name);
	}

	/**
	 * Each top-level JSON value is read with getString into the map; invalid JSON prints a stack
	 * trace and the event is dropped.
	 */
	public static void logEvent(String name, String props) {
		Hashtable<String, String> map = new Hashtable<String, String>();
		JSONObject json;
		try {
			json = new JSONObject(props);
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = json.getString(key);
				map.put(key, value);
			}
			FlurryAgent.logEvent(name, map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
