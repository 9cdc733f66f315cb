package com.beldelin.platform.android;

/**
 * Stand-in for the Beldelin SDK's settings: a parameter is read from the system property
 * "beldelin.&lt;name&gt;"; the push report server's address from "beldelin.pushReportServer"
 * (loopback by default).
 */
public class BeldelinConf {
    private static final BeldelinConf conf = new BeldelinConf();

    public static String getParam(String name) {
        return System.getProperty("beldelin." + name, "");
    }

    public static BeldelinConf getConf() {
        return conf;
    }

    public Server getPushReportServer() {
        return new Server(System.getProperty("beldelin.pushReportServer", "http://127.0.0.1:8080/push"));
    }

    public static class Server {
        private final String baseUrl;

        Server(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** The server's address with the given query appended, e.g. "&amp;deviceType=1". */
        public String buildUrl(String query) {
            return baseUrl + (baseUrl.contains("?") ? "" : "?") + query;
        }
    }
}
