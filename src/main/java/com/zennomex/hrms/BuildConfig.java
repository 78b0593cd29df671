package com.zennomex.hrms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.northfield.prod";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "northfield_prod";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.0.9";
  public static final Boolean ENVIRONMENT = false;
  public static final String BASEURL = "https://app.northfield.example:8888/northfieldHmapBackend/";
  public static final String H5_PACKAGE = "/portal220/";
  public static final String XIAOMI_PUSH_APPID = null;
  public static final String APP_Id = "YOUR_APP_ID";
  public static final String XIAOMI_PUSH_APPKEY = null;
  public static final String APP_SECRET = "YOUR_APP_SECRET";
}
