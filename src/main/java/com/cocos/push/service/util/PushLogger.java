/*
 * Writes the push kit's debug, info and error messages to the Android log under the one tag,
 * CCPush.
 */
package com.cocos.push.service.util;

import android.util.Log;

public final class PushLogger {
  private static final String TAG = "CCPush";

  public static void debug(String message) {
    Log.d(TAG, message);
  }

  public static void info(String message) {
    Log.i(TAG, message);
  }

  public static void error(String message) {
    Log.e(TAG, message);
  }
}
