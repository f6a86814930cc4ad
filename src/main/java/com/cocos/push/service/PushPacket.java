/*
 * Builds and holds one packet of the long connection. A packet is a 24-byte head of six big-endian
 * ints followed by the UTF-8 body. The two-argument constructor stamps version 1 and a
 * process-wide rising sequence number. The setters let a received packet be filled in field by
 * field, and getBytes serializes a packet for sending.
 */
package com.cocos.push.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A packet of the long connection: a head of six big-endian ints (version, body length, msgId,
 * seq, flags, reserved), then the UTF-8 body.
 */
public final class PushPacket {
  private static final int VERSION = 1;
  /**
   * Shared by every packet made with the two-argument constructor. getAndIncrement gives each such
   * packet a distinct seq starting at 1, even across threads.
   */
  private static final AtomicInteger nextSeq = new AtomicInteger(1);

  private int version;
  private int bodyLength;
  private int msgId;
  private int seq;
  private int flags;
  private int reserved;
  private String body;

  public PushPacket() {
  }

  public PushPacket(int msgId, String body) {
    this.version = VERSION;
    this.msgId = msgId;
    this.seq = nextSeq.getAndIncrement();
    this.body = body;
    // Counted in UTF-8 bytes, not characters: the body "é" is 1 character but 2 bytes.
    this.bodyLength = bodyBytes().length;
  }

  private byte[] bodyBytes() {
    try {
      // A null body is sent as zero bytes, so its length field is 0.
      return body == null ? new byte[0] : body.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  public byte[] getBytes() {
    // The length written here is recomputed from the current body, so a body set after
    // construction is still framed correctly. For example, body "hi" gives 24 + 2 = 26 bytes.
    byte[] bytes = bodyBytes();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream data = new DataOutputStream(out);
    try {
      data.writeInt(version);
      data.writeInt(bytes.length);
      data.writeInt(msgId);
      data.writeInt(seq);
      data.writeInt(flags);
      data.writeInt(reserved);
      data.write(bytes);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getBodyLength() {
    return bodyLength;
  }

  public void setBodyLength(int bodyLength) {
    this.bodyLength = bodyLength;
  }

  public int getMsgId() {
    return msgId;
  }

  public void setMsgId(int msgId) {
    this.msgId = msgId;
  }

  public int getSeq() {
    return seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void setReserved(int reserved) {
    this.reserved = reserved;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }
}
