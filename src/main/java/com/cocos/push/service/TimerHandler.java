package com.cocos.push.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocos.CCPush;

/**
 * Fires TimerManager's alarms on the main thread: a message's what is the timer code + 100.
 */
public final class TimerHandler extends Handler {
  private static TimerHandler instance = null;

  private TimerHandler() {
    // Uses the main looper, so alarms run on the same thread as PushController's events.
    super(Looper.getMainLooper());
  }

  public static synchronized TimerHandler getInstance() {
    if (instance == null) {
      instance = new TimerHandler();
    }
    return instance;
  }

  @Override
  public void handleMessage(Message msg) {
    // Message what 103 fires timer code 3.
    TimerManager.getInstance(CCPush.getContext()).onAlarmFired(msg.what - 100);
  }
}
