package com.cocos.push.service;

/**
 * An event of the push kit: what 0 connect, 2 connected, 3 connect failed, 4 packet received,
 * 7 send a packet.
 */
public final class EventMessage {
  public final int what;
  public final int arg1;
  public final int arg2;
  /**
   * Carries the PushPacket for what 4 and 7; null otherwise.
   */
  public final Object obj;

  public EventMessage(int what) {
    this(what, 0, 0, null);
  }

  public EventMessage(int what, int arg1, int arg2, Object obj) {
    this.what = what;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.obj = obj;
  }
}
