package com.norlavex.manager.components;

/**
 * Values shared between the bridge and the game activity.
 */
public class AGMBase {
    /** Script that receives the login result; set by the activity from the last login command. */
    public static String loginCallbackScript = null;
    /** 1 sends the app key with the login and fixes the pay product and rate; 0 otherwise. */
    public static int gameType = 0;
}
