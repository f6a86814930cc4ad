/*
 * Classifies the app's active network, reading it through CCPush's stored context, so CCPush.init
 * must have run first.
 */
package com.cocos.push.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cocos.CCPush;

public final class NetworkState {
  private static final NetworkState instance = new NetworkState();

  public static NetworkState getInstance() {
    return instance;
  }

  /** "none", "wifi" or "mobile", for the app's active network. */
  public String getNetworkType() {
    ConnectivityManager manager = (ConnectivityManager) CCPush.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // No active network, or one that is not connected, counts as "none". Any connected type other
    // than wifi is reported as "mobile".
    if (info == null || !info.isConnected()) {
      return "none";
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
  }
}
