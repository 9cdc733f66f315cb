/*
 * Run starts SupportActivity in FAQ mode with no term. A null activity launches from the SDK
 * context in a new task, and config must not be null, because show copies it into a HashMap.
 */
package com.helpshift.support;

import android.app.Activity;

import java.util.Map;

/**
 * Shows the FAQ sections.
 */
public class ShowFaqsTask implements Runnable {
    final Activity activity;
    final Map<String, Object> config;

    public ShowFaqsTask(Activity activity, Map<String, Object> config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.show(activity, SupportActivity.MODE_FAQS, null, config);
    }
}
