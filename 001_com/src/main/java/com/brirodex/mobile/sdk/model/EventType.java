package com.brirodex.mobile.sdk.model;

/**
 * The changes the SDK reports.
 */
public enum EventType
{
    ON_BATTERY_CHANGE,
    ON_ORIENTATION_CHANGE
}
