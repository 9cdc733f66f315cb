/*
 * Run starts SupportActivity in search mode with the term. The controller lowercases the term,
 * splits it into words, and keeps the FAQs whose title and body together contain every word.
 */
package com.helpshift.support;

import android.app.Activity;

import java.util.Map;

/**
 * Shows the FAQs that match the term.
 */
public class ShowSearchTask implements Runnable {
    final Activity activity;
    final String term;
    final Map<String, Object> config;

    public ShowSearchTask(Activity activity, String term, Map<String, Object> config) {
        this.activity = activity;
        this.term = term;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.show(activity, SupportActivity.MODE_SEARCH, term, config);
    }
}
