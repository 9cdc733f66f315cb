/*
 * Sends the "opened" report for the push extend data on this thread: getPushData builds the fields
 * and reportMsg posts them.
 */
package com.beldelin.platform.android;

import android.content.Context;

/**
 * Reports that the user opened a push notice (status "opened").
 */
class ReportOpenedThread extends Thread {
    final Context context;
    final String pushExtend;

    ReportOpenedThread(Context context, String pushExtend) {
        this.context = context;
        this.pushExtend = pushExtend;
    }

    @Override
    public void run() {
        try {
            // If the build or send throws a RuntimeException, it is logged and the thread ends.
            BeldelinNoticeUtil.reportMsg(context, BeldelinNoticeUtil.getPushData(context, pushExtend, "opened"));
        } catch (RuntimeException e) {
            BeldelinUtil.logd("BeldelinNoticeUtil", "report opened:" + e.getMessage());
        }
    }
}
