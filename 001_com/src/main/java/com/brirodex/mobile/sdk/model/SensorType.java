/*
 * Maps each tracked sensor kind to the int type that getType reports, mostly the matching
 * android.hardware.Sensor constant. Battery and orientation return the literal 0 rather than a
 * Sensor constant, matching their handling through a broadcast receiver and an
 * OrientationEventListener instead of SensorManager. The two sensors introduced in API 19 return
 * -1 on older devices, so callers must treat -1 as unavailable.
 */
package com.brirodex.mobile.sdk.model;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.os.Build;

public enum SensorType
        implements ISensorType
{
    TYPE_BATTERY_CHANGE {
        public final int getType() {
            return 0;
        }
    },
    TYPE_ORIENTATION_CHANGE {
        public final int getType() {
            return 0;
        }
    },
    TYPE_ACCELEROMETER {
        public final int getType() {
            return Sensor.TYPE_ACCELEROMETER;
        }
    },
    TYPE_MAGNETIC_FIELD {
        public final int getType() {
            return Sensor.TYPE_MAGNETIC_FIELD;
        }
    },
    TYPE_GYROSCOPE {
        public final int getType() {
            return Sensor.TYPE_GYROSCOPE;
        }
    },
    TYPE_PROXIMITY {
        public final int getType() {
            return Sensor.TYPE_PROXIMITY;
        }
    },
    TYPE_LIGHT {
        public final int getType() {
            return Sensor.TYPE_LIGHT;
        }
    },
    TYPE_PRESSURE {
        public final int getType() {
            return Sensor.TYPE_PRESSURE;
        }
    },
    TYPE_AMBIENT_TEMPERATURE {
        public final int getType() {
            return Sensor.TYPE_AMBIENT_TEMPERATURE;
        }
    },
    TYPE_STEP_DETECTOR {
        @SuppressLint ("NewApi")
        public final int getType() {
            // Manual API check: below API 19 this yields -1, and the lint suppression is needed
            // because the constant is referenced in code compiled for older levels.
            return (Build.VERSION.SDK_INT >= 19) ? Sensor.TYPE_STEP_DETECTOR : -1;
        }
    },
    TYPE_GEOMAGNETIC_ROTATION_VECTOR {
        @SuppressLint ("NewApi")
        public final int getType() {
            return (Build.VERSION.SDK_INT >= 19) ? Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR : -1;
        }
    }

}
