package com.brirodex.mobile.sdk.managers;

import com.brirodex.mobile.sdk.reports.Report;

/**
 * Takes each batch of reports that ReportManager flushes.
 */
public interface OnNetworkReportListener
{
    void sendReports(Report[] reports);
}
