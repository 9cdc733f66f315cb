/*
 * Builds the report fields with getPushData from the extend data, then sends them with reportMsg,
 * both on this thread.
 */
package com.beldelin.platform.android;

import android.content.Context;

/**
 * Reports that the user closed a push notice (status "closed").
 */
class ReportClosedThread extends Thread {
    final Context context;
    final String pushExtend;

    ReportClosedThread(Context context, String pushExtend) {
        this.context = context;
        this.pushExtend = pushExtend;
    }

    @Override
    public void run() {
        try {
            // A RuntimeException from building or sending is only logged.
            BeldelinNoticeUtil.reportMsg(context, BeldelinNoticeUtil.getPushData(context, pushExtend, "closed"));
        } catch (RuntimeException e) {
            BeldelinUtil.logd("BeldelinNoticeUtil", "report closed:" + e.getMessage());
        }
    }
}
