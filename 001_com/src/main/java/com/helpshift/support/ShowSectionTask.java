/*
 * Run starts SupportActivity in section mode with no term. The section to show comes from the
 * config's "sectionPublishId" entry, which the controller reads when it opens the first screen.
 */
package com.helpshift.support;

import android.app.Activity;

import java.util.Map;

/**
 * Shows the FAQs of the config's section.
 */
public class ShowSectionTask implements Runnable {
    final Activity activity;
    final Map<String, Object> config;

    public ShowSectionTask(Activity activity, Map<String, Object> config) {
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void run() {
        SupportActivity.show(activity, SupportActivity.MODE_SECTION, null, config);
    }
}
