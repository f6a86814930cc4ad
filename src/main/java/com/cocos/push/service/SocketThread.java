/*
 * Runs one TCP connection on its own thread. The run loop connects while disconnected and, once
 * connected, blocks in receiveLoop reading bytes and cutting them into packets that each start
 * with a 24-byte header of six big-endian ints; each packet goes to PushDispatcher. Other threads
 * call configure to arm a connection attempt, sendBytes to write, and close to tear down, sharing
 * the volatile state, active and stopped flags with the loop. close sets stopped, so after any
 * close or failure the loop ends and the instance is not reused. Bytes of an incomplete packet are
 * kept between reads and joined to the next chunk.
 */
package com.cocos.push.service;

import com.cocos.push.service.util.PushLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 长链 socket 的连接与收发线程
 */
public final class SocketThread extends Thread {

  // properties
  private String host;

  private int port;

  // Network states instance
  private Socket socket = null;

  private DataOutputStream outputStream;

  private DataInputStream inputStream;

  /**
   * NETWORK_DISCONNECTED makes the loop try to connect; NETWORK_CONNECTED makes it read.
   */
  private volatile byte state = NETWORK_DISCONNECTED;

  /**
   * False until configure is called; while false the loop keeps cycling without connecting.
   */
  private volatile boolean active;

  /**
   * Once true, the run loop exits after its current pass.
   */
  private volatile boolean stopped = false; // 控制线程是否退出的标志位

  // Static function
  static {
    // Set in a static initializer, so it applies process-wide once this class loads, before any
    // address here is resolved.
    System.setProperty("java.net.preferIPv6Addresses", "true"); // 优先使用ip6

  }

  protected SocketThread() {
  }

  /**
   * Resets to disconnected and arms the loop, so the next pass of run opens a new socket to this
   * host and port.
   */
  protected final void configure(String host, int port) {
    this.host = host;
    this.port = port;

    this.state = NETWORK_DISCONNECTED;
    this.active = true;
  }

  @Override
  public final void run() {

    while (!stopped) {
      if (!active) {
        continue;
      }

      switch (state) {
      case NETWORK_DISCONNECTED: {
        try {
          // connect to host:port
          InetSocketAddress sockaddr = new InetSocketAddress(this.host, this.port);

          socket = new Socket();
          // A timeout of zero means reads block until data arrives, the stream ends or the socket
          // is closed.
          socket.setSoTimeout(0);
          socket.setTcpNoDelay(true);

          // Waits at most NET_CONNECT_TIMEOUT milliseconds before throwing.
          socket.connect(sockaddr, NET_CONNECT_TIMEOUT);

          // Initialize data reader and writer
          outputStream = new DataOutputStream(socket.getOutputStream());
          inputStream = new DataInputStream(socket.getInputStream());

          if (socket.isConnected()) {
            this.state = NETWORK_CONNECTED;
            PushDispatcher.onConnectSucceeded();
          } else {
            close();
            PushDispatcher.onConnectFailed();
          }
        } catch (Exception ex) {
          // A failed attempt calls close, which also sets stopped, so this instance makes no
          // further attempt.
          PushLogger.error("connect2Server socket connect exception. " + this.port);

          close();
          PushDispatcher.onConnectFailed();
        }

        break;
      }
      case NETWORK_CONNECTED: {
        // incoming data reader loop
        receiveLoop();
        break;
      }
      default:
        break;
      }
    }
  }

  /**
   * Returns only when the stream ends or a read fails. Closing the socket from another thread
   * makes the blocked read throw, and because close has already set stopped, no connection change
   * is reported in that case.
   */
  private void receiveLoop() {
    try {
      int numRead = 0;
      byte[] buffer = new byte[1024];

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while ((numRead = inputStream.read(buffer, 0, 1024)) > 0 && socket.isConnected()
          && !socket.isClosed()) {
        baos.write(buffer, 0, numRead);
        // Each chunk is parsed at once and the buffer is then reset, because bytes that do not
        // form a whole packet are held in pendingBytes instead.
        List<PushPacket> pushs = parsePackets(baos.toByteArray());
        for (int i = 0; i < pushs.size(); ++i) {
          PushDispatcher.onMessageReceived(pushs.get(i));
        }
        baos.reset();
      }

      PushLogger.debug("socket connect failed");
      // Only an unexpected end reports a connection change; a close requested elsewhere has
      // already cleared active and set stopped.
      if (!stopped && active) {
        close();
        PushDispatcher.onConnectionChanged();
      }
    } catch (Exception ex) {
      PushLogger.error("socket receive exception " + ex.getMessage());

      if (!stopped && active) {
        close();
        PushDispatcher.onConnectionChanged();
      }
    }
  }

  /**
   * Writes only while connected. Returns false without writing otherwise, and also when the write
   * throws an IOException.
   */
  protected final boolean sendBytes(byte[] packet) {
    boolean bSuccess = false;
    try {
      if (socket != null && socket.isConnected() && outputStream != null
          && !socket.isOutputShutdown() && this.state == NETWORK_CONNECTED) {
        outputStream.write(packet);
        outputStream.flush();

        bSuccess = true;
      }
    } catch (IOException ex) {
      PushLogger.debug("socket write buff exception " + ex.getMessage());
    }

    return bSuccess;
  }

  public final void close() {
    // The flags are set first so the reading thread sees the shutdown before its blocked read
    // fails.
    this.stopped = true;
    this.active = false;
    this.state = NETWORK_DISCONNECTED;

    try {
      if (this.socket != null) {
        socket.close();
        socket = null;
      }
      if (inputStream != null) {
        inputStream.close();
        inputStream = null;
      }
      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }

      // Discards any partial packet left from this connection.
      pendingBytes = null;
    } catch (IOException ex) {
      PushLogger.debug("socket close exception " + ex.getMessage());
    }
  }

  private byte[] pendingBytes = null;

  // 将字节流解析成长链协议包
  private List<PushPacket> parsePackets(byte[] bytes) {

    List<PushPacket> pushs = new ArrayList<PushPacket>();

    byte[] streamBytes = null;

    // Leftover bytes from the previous call go in front of the new chunk; for example, 10 pending
    // plus 20 new bytes give a 30-byte stream.
    if (pendingBytes != null && pendingBytes.length > 0) {
      streamBytes = new byte[bytes.length + pendingBytes.length];

      System.arraycopy(pendingBytes, 0, streamBytes, 0, pendingBytes.length);
      System.arraycopy(bytes, 0, streamBytes, pendingBytes.length, bytes.length);

      pendingBytes = null;
    } else {
      streamBytes = bytes;
    }

    int i = 0;
    {
      while (i < streamBytes.length) {
        PushLogger.debug("makePacket offset is " + i);

        int remainLength = streamBytes.length - i;
        // Fewer than 24 bytes cannot hold a header, so the tail is kept for the next call.
        if (remainLength < PACKET_HEAD_LENGTH) {
          pendingBytes = new byte[remainLength];
          System.arraycopy(streamBytes, i, pendingBytes, 0, remainLength);
          break;
        }

        byte[] head = new byte[4];
        int[] headInt = new int[6];

        // The six header ints are read in order: version, body length, message id, sequence, flags
        // and reserved.
        for (int j = 0; j < 6; j++) {
          System.arraycopy(streamBytes, i + j * 4, head, 0, 4);
          headInt[j] = bytesToInt(head);
        }

        // For example, 30 bytes with a body length of 10 leave 6 body bytes, which is under 10, so
        // all 30 wait. After 4 more bytes arrive, the 34-byte stream yields one packet and the
        // offset reaches 34.
        if (remainLength - PACKET_HEAD_LENGTH < headInt[1]) {
          pendingBytes = new byte[remainLength];
          System.arraycopy(streamBytes, i, pendingBytes, 0, remainLength);
          break;
        }

        PushPacket push = new PushPacket();
        push.setVersion(headInt[0]);
        push.setBodyLength(headInt[1]);
        push.setMsgId(headInt[2]);
        push.setSeq(headInt[3]);
        push.setFlags(headInt[4]);
        push.setReserved(headInt[5]);

        byte[] body = new byte[headInt[1]];
        System.arraycopy(streamBytes, i + PACKET_HEAD_LENGTH, body, 0, headInt[1]);
        // The body is decoded with the platform default charset.
        push.setBody(new String(body));

        pushs.add(push);

        i += PACKET_HEAD_LENGTH + headInt[1];
      }
    }

    return pushs;
  }

  /*
   *  4个字节内容转换成 int
   */
  private static int bytesToInt(byte[] b) {

    int rInt = 0;

    for (int i = 0; i < 4; i++) {

      // Big-endian: bytes 0, 0, 1, 2 give 1<<8 plus 2, which is 258.
      rInt += (b[i] & 0xff) << (4 - i - 1) * 8;

    }

    return rInt;

  }

  private static final int NETWORK_DISCONNECTED = 1;

  private static final int NETWORK_CONNECTED = 2;

  /**
   * Connect timeout in milliseconds.
   */
  private static final int NET_CONNECT_TIMEOUT = 10000;

  // 包头长度：6 个 int
  private static final int PACKET_HEAD_LENGTH = 24;
}
