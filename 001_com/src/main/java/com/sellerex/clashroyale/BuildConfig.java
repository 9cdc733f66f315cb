package com.sellerex.clashroyale;

import java.util.ArrayList;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
  public static final String ADJUST_ENVIRONMENT = "sandbox";
  public static final String APPLICATION_ID = "com.sellerex.clashroyale.qihoo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "beldelin360";
  public static final int VERSION_CODE = 512;
  public static final String VERSION_NAME = "3.6.2";
  public static final String SERVER_ENVIRONMENT = "null";
  public static final int BRIRODEX_LABEL = 0;
  public static final ArrayList<String> EnabledFeatures = new FeatureList();
}
