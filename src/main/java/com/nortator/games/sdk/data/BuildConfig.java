package com.nortator.games.sdk.data;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_ONLY = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.nortator.games.sdk.data";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.nortator.games.sdk.data";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "1.0.1-beta2";

  public static final String API_URL = "http://203.0.113.10";

  public static final int false_ = 0;
  public static final int true_ = 1;
}
