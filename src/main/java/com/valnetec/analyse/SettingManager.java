/*
 * Stores remote settings as named databases of key/value maps in a single instance created by
 * init. The constructor fills them from a compressed cache file. fetchSettings sends a signed GET
 * to the settings server, and SettingCallback merges the reply into databases and rewrites the
 * cache. The typed getters read one key from one database and fall back to the caller's default
 * when the database or key is absent.
 */
package com.valnetec.analyse;

import com.valnetec.base.net.HttpClient;
import com.valnetec.base.net.HttpRequest;
import com.valnetec.base.net.Md5Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingManager
  implements Settings
{
  private static SettingManager instance = null;
  private String appId = "Default";
  /**
   * Maps each database name to its key/value map; SettingCallback, in the same package, also reads
   * and fills it.
   */
  Map<String, Map<String, Object>> databases;

  private static String serverUrl = "http://ark.cocounion.com/as/s";

  /**
   * Only the first call creates the instance; later calls are ignored even with a different appId.
   * getInstance returns null until then.
   */
  public static void init(String appId) {
    if (instance == null) {
      instance = new SettingManager(appId);
    }
  }

  public static Settings getInstance()
  {
    return instance;
  }

  private SettingManager(String appId)
  {
    this.databases = new HashMap<String, Map<String, Object>>();
    this.appId = appId;
    Logger.debug("load setting from cache");
    restoreCache(readCache());
  }

  @Override
  public final synchronized void fetchSettings()
  {
    // If buildQuery fails it returns an empty string, so the request goes to the bare server URL.
    String query = serverUrl + buildQuery();
    Logger.debug("get setting from " + query);
    HttpClient.getInstance().send(new HttpRequest(query), new SettingCallback(this));
  }

  private synchronized Object getValue(String database, String key)
  {
    Object value = null;
    // create is false, so a lookup never adds an empty database.
    Map<String, Object> map = getDatabase(database, false);
    if (map != null) {
      value = map.get(key);
    }
    return value;
  }

  @Override
  public final synchronized String getString(String database, String key, String defalutVal)
  {
    String value = defalutVal;

    Object objValue = getValue(database, key);
    if (objValue != null) {
      value = String.valueOf(objValue);
    }
    return value;
  }

  @Override
  public final synchronized int getInt(String database, String key, int defalutVal)
  {
    int value = defalutVal;

    Object objValue = getValue(database, key);
    if (objValue != null)
      try {
        // A non-numeric value logs a warning and returns the default, e.g. "abc" with default 3
        // gives 3.
        value = Integer.parseInt(String.valueOf(objValue));
      } catch (Exception e) {
        Logger.warn("setting parse int exception " + e.getMessage());
      }
    return value;
  }

  @Override
  public final synchronized boolean getBoolean(String database, String key, boolean defalutVal)
  {
    boolean value = defalutVal;

    Object objValue = getValue(database, key);
    if (objValue != null)
      try {
        // parseBoolean never throws: any value other than true, ignoring case, gives false, so a
        // stored "yes" returns false even when the default is true.
        value = Boolean.parseBoolean(String.valueOf(objValue));
      } catch (Exception e) {
    	  Logger.warn("setting parse boolean exception " + e.getMessage());
      }
    return value;
  }

  /**
   * Returns null for an unknown database unless create is true, in which case an empty map is
   * added and returned.
   */
  private Map<String, Object> getDatabase(String database, boolean create) {
    Map<String, Object> map = this.databases.get(database);
    if (create && map == null) {
      map = new HashMap<String, Object>();
      this.databases.put(database, map);
    }
    return map;
  }

  private static String buildQuery()
  {
    String query = "?";

    JSONObject params = new JSONObject();
    try {
      // Values come from DeviceInfo and AppInfo at call time.
      params.put("4", DeviceInfo.getDeviceId());
      params.put("5", "0.1.7");
      params.put("7", AppInfo.getAppId());
      params.put("8", AppInfo.getVersion());
      params.put("9", AppInfo.getChannel());
      params.put("47", DeviceInfo.getDeviceTag());
      Logger.debug("make params " + params.toString());
      
      // signature: md5 over the parameter values, each followed by '&'
      List<String> array = new ArrayList<String>();
      array.add(DeviceInfo.getDeviceId());
      array.add("0.1.7");
      array.add(AppInfo.getAppId());
      array.add(AppInfo.getVersion());
      array.add(AppInfo.getChannel());
      array.add(DeviceInfo.getDeviceTag());
      String plain = "";
      // For values a and b the plain text is "a&b&", trailing ampersand included.
      for (int i = 0; i < array.size(); i++) {
        plain = plain + array.get(i) + "&";
      }
      String md5 = Md5Util.md5(plain);
      params.put("99", md5);
      
      Logger.debug("make params md5 " + md5);

      // Each pair, signature included, is appended URL-encoded as key=value&, leaving a trailing
      // ampersand, e.g. ?4=x&5=0.1.7&...
      Iterator<String> keys = params.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        query = query + key + "=" + URLEncoder.encode(params.getString(key), "UTF-8") + "&";
      }

    }
    catch (Exception e)
    {
      Logger.debug("makeParams execption, " + e.getMessage());
      // Any failure drops the whole query rather than sending a partial one.
      query = "";
    }
    return query;
  }

  /**
   * Null input, as from a missing cache, does nothing. Only String values are kept:
   * {"ads":{"n":"5","m":3}} stores n but drops the number m. Existing entries are overwritten,
   * never removed.
   */
  final void restoreCache(String jsonString) {
    if (jsonString != null) {
      Logger.debug("read setting cache: " + jsonString);
      try {
        JSONObject jObject = new JSONObject(jsonString);
        Iterator<String> keys = jObject.keys();
        while (keys.hasNext()) {
          String database = keys.next();
          Object value = jObject.get(database);
          if (value instanceof JSONObject) {
            Iterator<String> keysB = ((JSONObject)value).keys();
            while (keysB.hasNext()) {
              String key = keysB.next();
              Object dataVal = ((JSONObject)value).get(key);
              if (dataVal instanceof String) {
                Map<String, Object> map = getDatabase(database, true);
                if (map != null)
                  map.put(key, dataVal);
              }
            }
          }
        }
      }
      catch (JSONException e)
      {
        // Entries parsed before the error stay merged.
        Logger.debug("load setting exception " + e.getMessage());
      }
    }
  }

  final String getCacheFilePath()
  {
    // The same path is used for reading here and for writing in SettingCallback; the sandbox
    // branch adds a Sandbox level under joyCache/setting.
    String path = StorageDir.getRootPath();
    if (Stats.getSandboxMode() == "true") {
      path = path + "joyCache/setting/Sandbox/" + this.appId + "/cache";
    } else {
      path = path + "joyCache/setting/" + this.appId + "/cache";
    }
    return path;
  }

  /**
   * Returns null when the file can't be read or decompress throws, and restoreCache treats that as
   * no cache.
   */
  private String readCache() {
    String path = getCacheFilePath();
    byte[] bytes = null;
    try {
      bytes = FileUtil.readBytes(path);
    } catch (IOException e) {
      Logger.debug("read setting cache failed");
    }
    if (bytes != null)
      try {
        return SettingCallback.decompress(bytes);
      } catch (UnsupportedEncodingException e) {
        Logger.debug("get cache UnsupportedEncodingException " + e.getMessage());
      } catch (DataFormatException e) {
        Logger.debug("get cache DataFormatException " + e.getMessage());
      }
    return null;
  }
}
