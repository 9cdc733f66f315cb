package com.brirodex.mobile.sdk.reports;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * One reported change: what changed, its new value and when.
 */
public class Report
{
    public final EventType type;
    public final float     value;
    public final long      time;

    public Report(EventType type, float value)
    {
        this.type = type;
        this.value = value;
        this.time = System.currentTimeMillis();
    }
}
