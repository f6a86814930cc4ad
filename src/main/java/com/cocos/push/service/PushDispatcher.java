/*
 * Routes push traffic between the rest of the service and one shared SocketThread. connect creates
 * or revives that thread and gives it the server address. sendMessage checks the flags in
 * ConnectionState before writing. The SocketThread calls back into the on* methods, which turn
 * connection results and received packets into EventMessage posts for EventDispatcher or into
 * PushController calls. The thread reference is static, so disconnect must clear it before a later
 * connect can build a fresh thread.
 */
package com.cocos.push.service;

import android.text.TextUtils;

import com.cocos.push.service.util.NetworkState;
import com.cocos.push.service.util.PushLogger;

import org.json.JSONObject;

/**
 * 长链连接、消息收发及连接事件的入口
 */
public final class PushDispatcher {

  /** cocos push 链接 */
  private static SocketThread mCCTrans = null;

  // **************************************************
  // public section
  // **************************************************
  public static void connect(String server, int port) {
    // A new thread is started before configure is called; its run loop does not connect until
    // configure sets the host, port and active flag.
    if (mCCTrans == null) {
      PushLogger.debug("mCCTrans is null");

      mCCTrans = new SocketThread();
      mCCTrans.start();
      mCCTrans.configure(server, port);
    } else {
      PushLogger.debug("mCCTrans is not null. isAlive " + mCCTrans.isAlive());
      // A thread that has finished cannot be started again, and start throws
      // IllegalThreadStateException. The catch path then discards it and starts a new thread,
      // which the configure call below sets up.
      if (!mCCTrans.isAlive()) {
        try {
          mCCTrans.start();
        } catch (Exception e) {
          PushLogger.debug("mCCTrans start exception. " + e.toString());

          disconnect();

          mCCTrans = new SocketThread();
          mCCTrans.start();
        }
      }
      mCCTrans.configure(server, port);
    }
  }

  // *************************************************************************
  // 数据发送
  // *************************************************************************

  public static boolean sendMessage(PushPacket pack) {
    // Stays false unless the send is both permitted and written.
    boolean bSuccess = false;

    if (pack == null) {
      PushLogger.debug("send message pack = null");
      return false;
    }

    // Message id 1001 needs only a connected socket; every other id also needs the initialized
    // flag.
    if (1001 == pack.getMsgId()) {
      // 链接消息只校验,链接
      if (ConnectionState.connected) {
        PushLogger.debug("send message send init");
        bSuccess = mCCTrans.sendBytes(pack.getBytes());
      }

    } else {
      // 校验,链接,注册
      boolean bResiste = ConnectionState.initialized;
      PushLogger.debug("send message init");

      // For id 1003 whose JSON body has action "register", the registered flag replaces the
      // initialized flag; an empty or unparsable body keeps the initialized check.
      if (1003 == pack.getMsgId()) {
        // action 为 register 时，以注册状态为准
        String data = pack.getBody();
        if (!TextUtils.isEmpty(data)) {
          try {
            final JSONObject jObj = new JSONObject(data);
            if (jObj.has("action") && "register".equals(jObj.getString("action"))) {
              bResiste = ConnectionState.registered;
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }

      if (!ConnectionState.connected) {
        PushLogger.debug("send message error connect");
      } else if (!bResiste) {
        PushLogger.debug("send message error init");
      } else {
        PushLogger.debug("send message send");

        bSuccess = mCCTrans.sendBytes(pack.getBytes());
      }

      if (!bSuccess) {
        PushLogger.debug("send message failed");
      }
    }

    return bSuccess;
  }

  // *************************************************************************
  // 接收到数据的事件
  // *************************************************************************
  public static void onMessageReceived(PushPacket push) {
    // Null packets are dropped; any other packet is posted as an EventMessage with code 4 that
    // carries the packet.
    if (push != null) {
      EventMessage recv = new EventMessage(4, 0, 0, push);
      EventDispatcher.post(recv);
    }
  }

  // *************************************************************************
  // 长链连接结果 事件
  // *************************************************************************
  public static void onConnectSucceeded() {
    EventMessage connect = new EventMessage(2);
    EventDispatcher.post(connect);

    PushLogger.info("cocos push connect succeed!");
  }

  public static void onConnectFailed() {
    EventMessage failed = new EventMessage(3);
    EventDispatcher.post(failed);

    PushLogger.info("push connect fail");
  }

  public static void onConnectionChanged() {
    // Any network type other than "none" leads to a reconnect; otherwise the connection is closed.
    if (NetworkState.getInstance().getNetworkType() != "none") {
      PushLogger.debug("on reconnect " + NetworkState.getInstance().getNetworkType());
      PushController.onReconnect();
    } else {
      PushLogger.debug("on close connect " + NetworkState.getInstance().getNetworkType());
      PushController.onCloseConnect();
    }
  }

  // *************************************************************************
  // 断开链接
  // *************************************************************************
  public static void disconnect() {
    // Clearing the reference makes the next connect create a new thread instead of reusing the
    // closed one.
    if (mCCTrans != null) {
      mCCTrans.close();
      mCCTrans = null;
    }
  }

}
