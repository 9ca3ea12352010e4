package com.cq.ssjhs.timeplan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cq.ssjhs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wdj";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String VERSION_NAME_SHORT = "1.0.0";
}
