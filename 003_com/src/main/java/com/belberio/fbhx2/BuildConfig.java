package com.belberio.fbhx2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belberio.fantasy2.lnlyyh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lnlyyh";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.7.1-ln";
  public static final String CUSTOM = "20190828";
}
