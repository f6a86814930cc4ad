/*
 * Performs GET requests one at a time on a single background thread shared by all callers, and
 * reports each result to its callback on that same thread. send only queues the work and returns
 * at once, so requests run in the order they were sent.
 */
package com.valnetec.base.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests in order on one background thread; a 200 answer goes to onSuccess, anything
 * else, or an exception, to onFailure.
 */
public final class HttpClient
{
  /**
   * In milliseconds, used for both the connect and the read timeout, so each phase gives up after
   * 10 s.
   */
  private static final int TIMEOUT = 10000;
  private static HttpClient instance = null;
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static synchronized HttpClient getInstance()
  {
    if (instance == null) {
      instance = new HttpClient();
    }
    return instance;
  }

  public void send(final HttpRequest request, final HttpCallback callback)
  {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        String response = null;
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
          connection.setConnectTimeout(TIMEOUT);
          connection.setReadTimeout(TIMEOUT);
          try {
            // Only exactly 200 reads the body. Any other code leaves response null and becomes a
            // failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
              InputStream in = connection.getInputStream();
              ByteArrayOutputStream out = new ByteArrayOutputStream();
              byte[] buffer = new byte[1024];
              int count;
              while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
              }
              // The body is decoded as UTF-8, whatever charset the answer declares.
              response = new String(out.toByteArray(), "UTF-8");
            }
          } finally {
            // Runs even when reading throws, so the connection is released in every case.
            connection.disconnect();
          }
        } catch (Exception e) {
          response = null;
        }
        // An empty 200 body is still a success, passed on as an empty string.
        if (response != null) {
          callback.onSuccess(response);
        } else {
          callback.onFailure();
        }
      }
    });
  }
}
