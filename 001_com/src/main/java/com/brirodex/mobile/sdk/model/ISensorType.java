package com.brirodex.mobile.sdk.model;

/**
 * A kind of sensor, by its Sensor.TYPE_* number (0 when no hardware sensor stands behind it).
 */
public interface ISensorType
{
    int getType();
}
