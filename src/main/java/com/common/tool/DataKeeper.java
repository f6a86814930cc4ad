/*
 * Stores boolean flags in a private preferences file named after the package. init must be called
 * before save or readBooleanValue.
 */
package com.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the game's flags in the app's SharedPreferences.
 */
public class DataKeeper {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
	}

	public static void save(String key, boolean value) {
		// commit writes synchronously on the calling thread. A key that was never saved reads as
		// false.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static boolean readBooleanValue(String key) {
		return preferences.getBoolean(key, false);
	}
}
