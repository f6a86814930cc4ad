/*
 * Front for the analytics kit. init stores the app id and channel in AppInfo, and every other call
 * logs an event through Stats, which queues a report for the server. Resume and pause become the
 * events "resume" and "pause", always sent as realtime.
 */
package com.valnetec;

import android.app.Activity;

import com.valnetec.analyse.AppInfo;
import com.valnetec.analyse.Stats;

import java.util.Hashtable;

/**
 * The analytics kit's entry: sessions and events of the game.
 */
public class CCAnalyse {
	public static void init(Activity activity, String appId, String channel) {
		AppInfo.init(activity, appId, channel);
	}

	public static void onResume(Activity activity) {
		Stats.getInstance().logEvent("resume", true);
	}

	public static void onPause(Activity activity) {
		Stats.getInstance().logEvent("pause", true);
	}

	public static void onEvent(String eventId, boolean realtime) {
		Stats.getInstance().logEvent(eventId, realtime);
	}

	public static void onEvent(String eventId, Hashtable<String, Object> params, boolean realtime) {
		Stats.getInstance().logEvent(eventId, params, realtime);
	}
}
