package com.cocos.push.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each event, in order, on the main thread, to PushController.
 */
public final class EventDispatcher {

  public static void post(final EventMessage msg) {
    // Every handler posts to the main looper, so events posted from one thread run in posting
    // order.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        PushController.onEvent(msg);
      }
    });
  }
}
