package com.qihoo.antispam.holmes.config;

/**
 * The caller's settings for the SDK. fieldsConfig says which device fields are collected (by group,
 * "key:1" for on); the cloud config replaces it, and until then nothing is collected.
 */
public class HolmesConfig {
    public static String fieldsConfig = "{}";

    public boolean mDebugMode;
    public boolean mWaitCloudConfig;
    public boolean mOfflineMode;
    public boolean mLocalConfig;
    public boolean mTestServerMode;
    public String mAppkey;
    public String mChannel;
    public String mGorganization;
    public String mProductId;
    public String mTestServerUrl;
}
