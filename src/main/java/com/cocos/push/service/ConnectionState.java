package com.cocos.push.service;

/**
 * The state of the long connection: connected to the server, its init packet answered, and
 * registered.
 */
public final class ConnectionState {
  /**
   * Volatile, so a write on one thread is seen by the others.
   */
  public static volatile boolean connected = false;
  public static volatile boolean initialized = false;
  public static volatile boolean registered = false;
}
