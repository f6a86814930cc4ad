package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's analytics agent, which can't be had here. It sends nothing: it logs each
 * call and keeps the last event and its parameters in lastEvent and lastParams.
 */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	public static String lastEvent;
	public static Map<String, String> lastParams;

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null);
	}

	public static void logEvent(String eventId, Map<String, String> params) {
		Log.d(TAG, "logEvent " + eventId + " " + params);
		lastEvent = eventId;
		lastParams = params;
	}
}
