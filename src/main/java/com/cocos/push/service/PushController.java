/*
 * Drives the long connection from EventMessages that EventDispatcher posts to the main thread.
 * Event 0 connects, 2 marks the connection as up and sends the init packet, 3 sets a back-off
 * alarm, 4 handles a received packet and 7 sends one. ConnectionState records progress: connected
 * after event 2, and initialized and registered once the server answers the init packet.
 * onReconnect and onCloseConnect clear all three flags.
 */
package com.cocos.push.service;

import android.content.Context;

import com.cocos.CCPush;
import com.cocos.push.service.cache.PendingStore;
import com.cocos.push.service.util.PushLogger;
import com.valnetec.analyse.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the long connection from its events, on the main thread.
 */
public final class PushController {

  public static void onEvent(EventMessage msg) {
    switch (msg.what) {
    case 0:
      PushDispatcher.connect(CCPush.getHost(), CCPush.getPort());
      break;
    case 2:
      ConnectionState.connected = true;
      sendInit();
      break;
    case 3:
      TimerManager.getInstance(CCPush.getContext()).setTaskAlarm(TimerManager.TIMER_BACKOFF);
      break;
    case 4:
      onPacket((PushPacket) msg.obj);
      break;
    case 7:
      PushDispatcher.sendMessage((PushPacket) msg.obj);
      break;
    default:
      break;
    }
  }

  /**
   * Builds the init packet, msgId 1001, from the app id, channel and device id. If a put throws,
   * the error is logged and the packet is still sent with the fields added so far.
   */
  private static void sendInit() {
    JSONObject init = new JSONObject();
    try {
      init.put("appid", CCPush.getAppId());
      init.put("channel", CCPush.getChannel());
      init.put("deviceid", DeviceInfo.getDeviceId());
    } catch (JSONException e) {
      PushLogger.error("init packet exception " + e.getMessage());
    }
    PushDispatcher.sendMessage(new PushPacket(1001, init.toString()));
  }

  private static void onPacket(PushPacket packet) {
    Context context = CCPush.getContext();
    // 1001 is the server's answer to the init packet and starts the heartbeat alarm. 1002 answers
    // a heartbeat and needs nothing more.
    switch (packet.getMsgId()) {
    case 1001:
      ConnectionState.initialized = true;
      ConnectionState.registered = true;
      TimerManager.getInstance(context).setTaskAlarm(TimerManager.TIMER_HEARTBEAT);
      break;
    case 1002:
      PushLogger.debug("heart beat answered");
      break;
    default:
      // The body of every other msgId is kept for the app, and the flush-cache alarm is set.
      PendingStore.getInstance(context).add(packet.getBody());
      TimerManager.getInstance(context).setTaskAlarm(TimerManager.TIMER_FLUSH_CACHE);
      break;
    }
  }

  private static void clearState() {
    ConnectionState.connected = false;
    ConnectionState.initialized = false;
    ConnectionState.registered = false;
  }

  /** The connection dropped while the network is up: connect again later. */
  public static void onReconnect() {
    clearState();
    TimerManager.getInstance(CCPush.getContext()).setTaskAlarm(TimerManager.TIMER_RECONNECT);
  }

  /** No network: drop the connection and every alarm. */
  public static void onCloseConnect() {
    // Unlike onReconnect, this also drops the live connection and cancels every alarm, so nothing
    // reconnects until an alarm is set again.
    PushDispatcher.disconnect();
    clearState();
    TimerManager.getInstance(CCPush.getContext()).cancelAllAlarms();
  }

  public static void reconnect() {
    PushDispatcher.connect(CCPush.getHost(), CCPush.getPort());
  }

  public static void retryConnect(Context context) {
    reconnect();
  }
}
