/*
 * Writes the analytics kit's debug, info and warning messages to the Android log under the one
 * tag, CCAnalyse.
 */
package com.valnetec.analyse;

import android.util.Log;

public final class Logger
{
  private static final String TAG = "CCAnalyse";

  public static void debug(String message)
  {
    Log.d(TAG, message);
  }

  public static void info(String message)
  {
    Log.i(TAG, message);
  }

  public static void warn(String message)
  {
    Log.w(TAG, message);
  }
}
