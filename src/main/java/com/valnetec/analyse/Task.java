/*
 * One report for the analytics server, run by TaskQueue on its thread. run puts the type and the
 * URL-encoded JSON data into a GET query and hands it to HttpClient. The request itself therefore
 * runs on HttpClient's thread, and its result is only logged.
 */
package com.valnetec.analyse;

import com.valnetec.base.net.HttpCallback;
import com.valnetec.base.net.HttpClient;
import com.valnetec.base.net.HttpRequest;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report to the kit's server, of the given type: 0 the launch report, 1 an event.
 */
public class Task implements Runnable
{
  public static final int EVENT = 1;

  private final int type;
  private final JSONObject data;

  /** The launch report: the app's params, read on the caller's thread. */
  public Task(int type)
  {
    this.type = type;
    JSONObject params = null;
    try {
      // The params are read when the task is made, not when it runs, so the launch report reflects
      // the moment of construction.
      params = AppInfo.getParams();
    } catch (JSONException e) {
      Logger.warn("launch report exception " + e.getMessage());
    }
    this.data = params;
  }

  public Task(int type, JSONObject data)
  {
    this.type = type;
    this.data = data;
  }

  @Override
  public void run()
  {
    try {
      // The whole JSON travels in the d parameter, and t is the numeric type. An event therefore
      // becomes ?t=1&d= followed by the encoded JSON.
      final String url = ApiConfig.REPORT_URL + "?t=" + type + "&d="
          + URLEncoder.encode(data.toString(), "UTF-8");
      HttpClient.getInstance().send(new HttpRequest(url), new HttpCallback() {
        @Override
        public void onSuccess(String response) {
          Logger.debug("report sent " + url);
        }

        @Override
        public void onFailure() {
          Logger.warn("report failed " + url);
        }
      });
    } catch (Exception e) {
      // Any failure while building or sending the request is only logged, and the report is not
      // tried again.
      Logger.warn("report exception " + e.getMessage());
    }
  }
}
