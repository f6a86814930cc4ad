/*
 * Gives a stable device id and the device model. getDeviceId works out the id once and caches it.
 * It uses ANDROID_ID when the system has one, otherwise a random UUID saved in preferences so that
 * it survives restarts.
 */
package com.valnetec.analyse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceInfo
{
  private static final String KEY_DEVICE_ID = "cc_device_id";
  private static String deviceId = null;

  /** ANDROID_ID, or a UUID kept in the app's preferences where the device has none. */
  public static synchronized String getDeviceId()
  {
    // Synchronized so that concurrent first calls cannot each create a different UUID. AppInfo's
    // context must already be set.
    if (deviceId == null) {
      Context context = AppInfo.getContext();
      String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
          android.provider.Settings.Secure.ANDROID_ID);
      if (TextUtils.isEmpty(id)) {
        // This is the same package-named preferences file that DataKeeper uses, under a key of its
        // own.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
            Context.MODE_PRIVATE);
        id = preferences.getString(KEY_DEVICE_ID, null);
        if (id == null) {
          id = UUID.randomUUID().toString();
          preferences.edit().putString(KEY_DEVICE_ID, id).commit();
        }
      }
      deviceId = id;
    }
    return deviceId;
  }

  public static String getDeviceTag()
  {
    return Build.MODEL;
  }
}
