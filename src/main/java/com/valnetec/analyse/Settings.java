package com.valnetec.analyse;

/**
 * The online settings: databases of keys, fetched from the kit's server.
 */
public interface Settings
{
  void fetchSettings();

  /**
   * Each getter looks a key up within one named database.
   */
  String getString(String database, String key, String defalutVal);

  int getInt(String database, String key, int defalutVal);

  boolean getBoolean(String database, String key, boolean defalutVal);
}
