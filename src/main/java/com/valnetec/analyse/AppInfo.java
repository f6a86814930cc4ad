/*
 * Holds app identity for the analytics code in a lazily created singleton. init records the
 * Context, app id and channel, and reads the version name and label from the PackageManager. It
 * then configures ApiConfig, requests the device id, queues Task(0) and logs an init event. The
 * static getters read back these fields and return null before init.
 */
package com.valnetec.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo
{
  private Context context;
  private String appId;
  private String version;
  private String channel;
  private String appLabel;
  private JSONObject params = null;
  private static AppInfo instance = null;
  
  private Activity activity = null;
  
  /**
   * Creates the instance on first call, without any locking.
   */
  private static AppInfo getInstance()
  {
    if (instance == null)
    {
      instance = new AppInfo();
    }

    return instance;
  }
  
  /**
   * Returns false before init. Outside a Binder transaction the calling pid and uid are this
   * process's own, so this checks the app's own grant.
   */
  public static boolean hasPermission(String name){
	  Context context = getInstance().context;
	  if (context == null)
	      return false;
	  return context.getApplicationContext().checkPermission(name,
	              Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED;
  }

  public static Context getContext()
  {
    return getInstance().context;
  }
  
  public static Activity getActivity(){
	  return getInstance().activity;
  }

  public static String getAppId()
  {
    return getInstance().appId;
  }

  public static String getChannel()
  {
    return getInstance().channel;
  }

  public static String getVersion()
  {
    return getInstance().version;
  }

  /**
   * Built once and cached, so later calls return the same object and do not reflect values changed
   * by a later init. Needs init first, because context.getPackageName() is called on the first
   * build.
   */
  public static JSONObject getParams() throws JSONException
  {
    AppInfo instance = getInstance();
    if (instance.params == null)
    {
      instance.params = new JSONObject();
      instance.params.put("7", instance.appId);
      instance.params.put("9", instance.channel);
      instance.params.put("5", "0.1.7");
      instance.params.put("48", instance.context.getPackageName());
      instance.params.put("8", instance.version);
      try
      {
    	  // The app label is URL-encoded as UTF-8, which Java always supports.
    	  instance.params.put("55", URLEncoder.encode(instance.appLabel, "UTF-8"));
      }catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }

    return instance.params;
  }

  public static void init(Context context, String appId, String channel)
  {
    AppInfo info = getInstance();

    try {
    	info.context = context;
    	info.appId = appId;
    	info.channel = channel;

    	PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    	info.version = pinfo.versionName;
    	info.appLabel = pinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
    } catch (PackageManager.NameNotFoundException e) {
        // If the package lookup fails, version and appLabel stay null, but the rest of init still
        // runs.
        e.printStackTrace();
    }

    ApiConfig.init(info.appId);
    Logger.info("init CCAnalyse success, version: 0.1.7, appId:" + info.appId + ", channel: " + info.channel);

    DeviceInfo.getDeviceId();
    TaskQueue.add(new Task(0));
    Stats.getInstance().logEvent("init", true);
  }

  public static void init(Activity context, String appId, String channel)
  {
    getInstance().activity = context;
    init((Context)context, appId, channel);	  
  }
}
