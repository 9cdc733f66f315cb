package com.helpshift.support;

import com.helpshift.util.Core;

/**
 * Adds a line to the debug log.
 */
public class AddDebugLogTask implements Runnable {
    final String text;

    public AddDebugLogTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        Core.getApi().addDebugLog(text);
    }
}
