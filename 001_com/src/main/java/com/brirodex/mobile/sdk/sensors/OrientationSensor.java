/*
 * Runs at most one shared OrientationEventListener, sampled at the configured rate for
 * ON_ORIENTATION_CHANGE, and forwards each reading in degrees to Brirodex.onOrientationChanged.
 * enable is a no-op while one exists, and disable stops it and clears the reference so it can be
 * enabled again.
 */
package com.brirodex.mobile.sdk.sensors;

import android.content.Context;
import android.view.OrientationEventListener;

import com.brirodex.mobile.sdk.Brirodex;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

public class OrientationSensor
{
    private static OrientationEventListener listener;

    public static synchronized void disable()
    {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }

    public static synchronized void enable(Context context, BrirodexConfig config)
    {
        if (listener != null) return;

        listener = new OrientationEventListener(context,
                                                config.getSampleRate(EventType.ON_ORIENTATION_CHANGE))
        {
            @Override
            public void onOrientationChanged(final int orientation)
            {
                // Passed through unchanged, including OrientationEventListener.ORIENTATION_UNKNOWN
                // when the device lies flat.
                Brirodex.onOrientationChanged(orientation);
            }
        };

        listener.enable();
    }
}
