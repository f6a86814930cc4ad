/*
 * Compresses and decompresses the settings cache with zlib-format Deflater and Inflater, and
 * handles the settings server reply. On a reply whose status is ok, onSuccess merges the data
 * object into its SettingManager. It then writes every database back to the cache file as
 * compressed JSON, which SettingManager reads when it is constructed.
 */
package com.valnetec.analyse;

import com.valnetec.base.net.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCallback implements HttpCallback
{
  SettingManager manager;

  /**
   * Package constructor used by SettingManager; onSuccess needs this manager, which the
   * no-argument constructor leaves null.
   */
  SettingCallback(SettingManager manager)
  {
    this.manager = manager;
  }

  public SettingCallback()
  {
  }

  private static byte[] deflate(byte[] input, final int offset, final int count, int level) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(count);
    Deflater def = new Deflater();
    try {
      def.setLevel(Deflater.BEST_COMPRESSION);
      def.setInput(input, 0, count);
      // finish() marks all input as given, so the loop drains 1024-byte chunks until the whole
      // compressed stream is out.
      def.finish();

      byte[] buffer = new byte[1024];
      while (!def.finished()) {
        int compressedDataLength = def.deflate(buffer);
        bos.write(buffer, 0, compressedDataLength);
      }

    } finally {
      def.end();
    }

    return bos.toByteArray();
  }

  public static byte[] compress(String string) throws UnsupportedEncodingException {
    byte[] data = string.getBytes("UTF-8");
    return deflate(data, 0, data.length, Deflater.BEST_COMPRESSION);
  }

  public static String decompress(byte[] compressed) throws DataFormatException, UnsupportedEncodingException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(compressed.length);

    // Empty input skips inflation and yields an empty string.
    if (compressed.length > 0) {
      Inflater inf = new Inflater();
      // failures are only printed; whatever was inflated so far is returned
      try {
        try {
          inf.setInput(compressed);
          byte[] buffer = new byte[1024];
          while (!inf.finished()) {
            // The stream is unfinished but out of input, which means the data is truncated;
            // throwing here stops the loop instead of letting it spin forever.
            if (inf.needsInput()) {
              throw new DataFormatException("compressed data ends early");
            }
            int decompressedDataLength = inf.inflate(buffer);
            bos.write(buffer, 0, decompressedDataLength);
          }
        } finally {
          inf.end();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    return new String(bos.toByteArray(), "UTF-8");
  }

  @Override
  public void onSuccess(String response)
  {
    Logger.debug("load setting from server " + response);
    try {
      JSONObject jObject = new JSONObject(response);
      // A missing status or data key throws JSONException, which is only logged; any status other
      // than ok is ignored.
      String status = jObject.getString("status");
      if (status.equals("ok")) {
        JSONObject data = jObject.getJSONObject("data");
        if (data != null) {
          // Merges string values into the existing databases; keys absent from the response keep
          // their old values.
          this.manager.restoreCache(data.toString());

          // Serialises the whole merged state, not just this response, so the file mirrors memory,
          // e.g. {"ads":{"n":"5"}}.
          JSONObject cache = new JSONObject();
          for (Map.Entry<String, Map<String, Object>> databaseEntry : this.manager.databases.entrySet()) {
            String databaseName = databaseEntry.getKey();
            Map<String, Object> database = databaseEntry.getValue();
            try {
              cache.put(databaseName, new JSONObject(database));
            } catch (JSONException e) {
              Logger.debug("save cache exception " + e.getMessage());
            }
          }

          String path = this.manager.getCacheFilePath();
          try {
            FileWriter.write(path, compress(cache.toString()));
          } catch (IOException e) {
        	  Logger.debug("write file exception " + e.getMessage());
          }
        }
      }
    } catch (JSONException e) {
      Logger.debug("loadSettingFromServer exception, " + e.getMessage());
    }
  }

  @Override
  public void onFailure()
  {
    Logger.debug("load setting from server failed");
  }
}
