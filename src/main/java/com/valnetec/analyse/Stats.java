package com.valnetec.analyse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each event into a report: the app's params, the event's id, time and parameters.
 */
public final class Stats
{
  private static Stats instance = null;

  public static synchronized Stats getInstance()
  {
    if (instance == null) {
      instance = new Stats();
    }
    return instance;
  }

  /** The kit runs against its live server in this build. */
  public static String getSandboxMode()
  {
    // Returns the text "false", not a boolean.
    return "false";
  }

  public void logEvent(String eventId, boolean realtime)
  {
    logEvent(eventId, null, realtime);
  }

  public void logEvent(String eventId, Map<String, Object> params, boolean realtime)
  {
    try {
      // Built from the params' text, so the keys added below go only into this event.
      JSONObject event = new JSONObject(AppInfo.getParams().toString());
      // id, time and realtime overwrite any app param of the same name.
      event.put("id", eventId);
      event.put("time", System.currentTimeMillis());
      event.put("realtime", realtime);
      if (params != null) {
        event.put("params", new JSONObject(params));
      }
      // Queued and sent in order on TaskQueue's thread; the caller does not wait.
      TaskQueue.add(new Task(Task.EVENT, event));
    } catch (JSONException e) {
      // A JSON failure drops the event, leaving only a warning.
      Logger.warn("logEvent exception " + e.getMessage());
    }
  }
}
