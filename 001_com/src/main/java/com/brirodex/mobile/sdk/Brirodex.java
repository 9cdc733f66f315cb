package com.brirodex.mobile.sdk;

import android.content.Context;

import com.brirodex.mobile.sdk.managers.OnNetworkReportListener;
import com.brirodex.mobile.sdk.managers.ReportManager;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.sensors.BatterySensor;
import com.brirodex.mobile.sdk.sensors.OrientationSensor;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

/**
 * The SDK's entry: start() turns the sensors on and reports their changes through a ReportManager.
 * Orientation changes are queued; a battery change flushes the queue with itself to the listener.
 * stop() turns the sensors off and ends the session.
 */
public class Brirodex
{
    private static ReportManager reportManager;

    public static synchronized void start(Context context, BrirodexConfig config, OnNetworkReportListener listener)
    {
        if (reportManager != null) return;

        reportManager = new ReportManager(listener, config);
        BatterySensor.enable(context);
        OrientationSensor.enable(context, config);
    }

    public static synchronized void stop(Context context)
    {
        if (reportManager == null) return;

        BatterySensor.disable(context);
        OrientationSensor.disable();
        reportManager.onSessionEnd();
        reportManager = null;
    }

    public static synchronized void onBatteryChanged(float level)
    {
        if (reportManager != null)
            reportManager.onReport(new Report(EventType.ON_BATTERY_CHANGE, level), 0);
    }

    public static synchronized void onOrientationChanged(int orientation)
    {
        if (reportManager != null)
            reportManager.onReport(new Report(EventType.ON_ORIENTATION_CHANGE, orientation), 1);
    }
}
