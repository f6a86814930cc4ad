package com.valnetec.analyse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileWriter
{
  /** Writes the bytes to the file, making its folders. */
  public static void write(String path, byte[] bytes) throws IOException
  {
    File file = new File(path);
    // path must have a folder part, since a bare name has no parent.
    file.getParentFile().mkdirs();
    // An existing file is truncated and overwritten.
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
    } finally {
      out.close();
    }
  }
}
