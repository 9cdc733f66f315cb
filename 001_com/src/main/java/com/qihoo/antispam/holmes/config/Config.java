package com.qihoo.antispam.holmes.config;

/**
 * The SDK version and its server URLs. The server is set by the system property "holmes.server"
 * (a base URL); the default is this machine.
 */
public class Config {
    public static String sdkVersion = "1.0.0";
    static final String server = System.getProperty("holmes.server", "http://127.0.0.1:8470");
    public static String primaryUrl = server + "/upload";
    public static String secondaryUrl = server + "/upload2";
    public static String errorReportUrl = server + "/error";
    public static String queryUrl = server + "/query";
}
