package com.norlavex.support.components;

import android.app.Activity;

/**
 * The running game activity; set by AGMHelper.init.
 */
public class EglsBase {
    public static Activity gameActivity = null;
}
