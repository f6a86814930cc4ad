/*
 * Returns one shared instance for every context, whose heartbeat interval is fixed at 180 seconds.
 */
package com.cocos.push.service.util;

import android.content.Context;

public final class HeartbeatConfig {
  /** Seconds between two heartbeats. */
  private static final int INTERVAL = 180;
  private static final HeartbeatConfig instance = new HeartbeatConfig();

  public static HeartbeatConfig getInstance(Context context) {
    return instance;
  }

  public int getInterval() {
    return INTERVAL;
  }
}
