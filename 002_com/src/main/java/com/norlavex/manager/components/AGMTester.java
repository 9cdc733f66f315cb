package com.norlavex.manager.components;

import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.LogUtil;

/**
 * Debug output of the bridge: the log, and the watcher overlay when AGP_WATCHER_ENABLE is set.
 */
public class AGMTester {
    public static void printDebug(String msg) {
        LogUtil.debug(msg);
        EglsWatcher.getInstance().appendText(msg);
    }
}
