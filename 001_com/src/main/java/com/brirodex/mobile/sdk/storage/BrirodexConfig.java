package com.brirodex.mobile.sdk.storage;

import android.hardware.SensorManager;

import com.brirodex.mobile.sdk.model.EventType;

/**
 * The SDK's settings: the sensor sample rate (a SensorManager.SENSOR_DELAY_* value) per event.
 */
public class BrirodexConfig
{
    public int getSampleRate(EventType type)
    {
        return type == EventType.ON_ORIENTATION_CHANGE ? SensorManager.SENSOR_DELAY_NORMAL : SensorManager.SENSOR_DELAY_UI;
    }
}
