package com.norlavex.support.base;

/**
 * Paths of the running app; set by AGMHelper.init.
 */
public class Settings {
    public static String packageName = "";
    /** The app's external files folder, where FileUtil keeps relative paths. */
    public static String externalFileDir = "";
}
