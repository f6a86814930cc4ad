package com.valnetec.analyse;

/**
 * The kit's server addresses; init starts the online settings.
 */
public final class ApiConfig
{
  /**
   * Task appends ?t= and &d= to REPORT_URL; CCRedeem appends its query to REDEEM_URL.
   */
  public static final String REPORT_URL = "http://ark.cocounion.com/as/r";
  public static final String REDEEM_URL = "http://ark.cocounion.com/as/redeem";

  public static void init(String appId)
  {
    // Sets the app id first, then fetches the online settings.
    SettingManager.init(appId);
    SettingManager.getInstance().fetchSettings();
  }
}
