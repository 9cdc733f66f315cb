/*
 * A background thread that builds a report URL from the context, package name and channel, then
 * sends it with a ReportSender. This keeps the network work off the caller's thread.
 */
package com.lanbevan.utils.report;

import android.content.Context;

import com.lanbevan.utils.net.ReportSender;

final class UpdateThread extends Thread {
    final Context context;
    final String pkgName;
    final String channel;

    UpdateThread(Context ctx, String packageName, String channel) {
        this.context = ctx;
        this.pkgName = packageName;
        this.channel = channel;
    }

    @Override
    public final void run() {
        String url = UrlBuilder.build(context, pkgName, channel);
        ReportSender sender = new ReportSender(false);
        sender.send(url);
    }
}
