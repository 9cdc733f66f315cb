package com.helpshift.support;

import com.helpshift.util.Core;

/**
 * Records a game event as a breadcrumb.
 */
public class LeaveBreadCrumbTask implements Runnable {
    final String text;

    public LeaveBreadCrumbTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        Core.getApi().leaveBreadCrumb(text);
    }
}
