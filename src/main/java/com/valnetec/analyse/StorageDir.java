package com.valnetec.analyse;

public final class StorageDir
{
  /** The app's files folder, ending in '/'. */
  public static String getRootPath()
  {
    // Ends in '/', so callers append a file name directly.
    return AppInfo.getContext().getFilesDir().getAbsolutePath() + "/";
  }
}
