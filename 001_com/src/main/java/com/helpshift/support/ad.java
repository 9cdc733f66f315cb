package com.helpshift.support;

import com.helpshift.util.Core;

/**
 * Records a game event as a breadcrumb.
 */
public class ad implements Runnable {
    final String text;

    public ad(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        Core.getApi().leaveBreadCrumb(text);
    }
}
