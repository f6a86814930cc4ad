/*
 * Reads a whole file into memory in 1 KB chunks.
 */
package com.valnetec.analyse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileUtil
{
  public static byte[] readBytes(String path) throws IOException
  {
    FileInputStream in = new FileInputStream(path);
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count;
      // Stops at end of file, when read returns -1. The stream is closed in finally even if
      // reading throws.
      while ((count = in.read(buffer)) > 0) {
        out.write(buffer, 0, count);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
