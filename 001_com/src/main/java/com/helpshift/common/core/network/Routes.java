/*
 * Request route paths, each beginning and ending with a slash.
 */
package com.helpshift.common.core.network;

public class Routes {
    public static final String CONFIG = "/config/";
    public static final String CONVERSATIONS = "/conversations/";
}
