/*
 * Buffers the server's message texts in arrival order. flush broadcasts each one as a
 * CCPushRecevier.ACTION_MESSAGE intent to the app's own package and then empties the buffer. There
 * is one shared instance, and add and flush are synchronized, so an add never interleaves with a
 * flush.
 */
package com.cocos.push.service.cache;

import android.content.Context;
import android.content.Intent;

import com.cocos.CCPushRecevier;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server's messages for the app until flush hands them, in order, to its
 * CCPushRecevier.
 */
public final class PendingStore {
  private static PendingStore instance = null;
  private Context context;
  private final List<String> messages = new ArrayList<String>();

  public static synchronized PendingStore getInstance(Context context) {
    if (instance == null) {
      instance = new PendingStore();
    }
    // Each call replaces the stored context with the latest one passed in.
    instance.context = context;
    return instance;
  }

  public synchronized void add(String message) {
    messages.add(message);
  }

  public synchronized void flush() {
    for (String message : messages) {
      Intent intent = new Intent(CCPushRecevier.ACTION_MESSAGE);
      intent.setPackage(context.getPackageName());
      intent.putExtra(CCPushRecevier.EXTRA_MESSAGE, message);
      context.sendBroadcast(intent);
    }
    messages.clear();
  }
}
