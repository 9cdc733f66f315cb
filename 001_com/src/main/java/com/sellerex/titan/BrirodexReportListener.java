package com.sellerex.titan;

import com.brirodex.mobile.sdk.managers.OnNetworkReportListener;
import com.brirodex.mobile.sdk.reports.Report;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Hands each batch of sensor reports to the engine as gzip-compressed JSON, like the packages.
 */
class BrirodexReportListener implements OnNetworkReportListener {
    @Override
    public void sendReports(Report[] reports) {
        try {
            final byte[] gzipBytes = BrirodexManager.compress(new Gson().toJson(reports));
            BrirodexManager.gameApp.runOnView(new Runnable() {
                @Override
                public void run() {
                    BrirodexManager.sendReports(gzipBytes);
                }
            });
        } catch (IOException ignored) {}
    }
}
