/*
 * Holds the app id, channel, application context and the push server's host and port as static
 * state, which the rest of the push kit reads through the getters. init fills that state and then
 * sets the connect alarm. Until init has run, every getter returns null, or 0 for the port.
 */
package com.cocos;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cocos.push.service.TimerManager;
import com.cocos.push.service.util.PushLogger;

/**
 * The push kit's entry: keeps the app's ids and the push server's address, read from the
 * manifest's meta-data cocos_push_host and cocos_push_port, and sets the connection going.
 */
public class CCPush {
	private static Context context;
	private static String appId;
	private static String channel;
	private static String host;
	private static int port;

	public static void init(Context context, String appid, String channel) {
		// Keeps the application context rather than the caller's, so this static field stays valid
		// after an activity that was passed in is gone.
		CCPush.context = context.getApplicationContext();
		CCPush.appId = appid;
		CCPush.channel = channel;
		try {
			// If the package lookup fails, the error is only logged and the connect alarm below is
			// still set. Host and port then keep their previous values, which are null and 0 on a
			// first call.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			host = metaData.getString("cocos_push_host");
			port = metaData.getInt("cocos_push_port");
		} catch (PackageManager.NameNotFoundException e) {
			PushLogger.error("no meta-data for the push server " + e.getMessage());
		}
		TimerManager.getInstance(CCPush.context).setTaskAlarm(TimerManager.TIMER_CONNECT);
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getChannel() {
		return channel;
	}

	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}
}
