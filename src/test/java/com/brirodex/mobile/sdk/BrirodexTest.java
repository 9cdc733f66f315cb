/*
 * Tests for report batching: ReportManager hands each flushed batch to a sink, here batches::add,
 * and next turns a batch into its values. The second test starts Brirodex with an accelerometer
 * and a battery broadcast and expects both readings in one batch.
 */
package com.brirodex.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.brirodex.mobile.sdk.managers.ReportManager;
import com.brirodex.mobile.sdk.model.EventType;
import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class BrirodexTest {
    private final LinkedBlockingQueue<Report[]> batches = new LinkedBlockingQueue<Report[]>();

    private static Report report(float value) {
        return new Report(EventType.ON_BATTERY_CHANGE, value);
    }

    /**
     * Waits up to millis for the next batch; null means nothing was flushed in that time.
     */
    private List<Float> next(long millis) throws InterruptedException {
        Report[] batch = batches.poll(millis, TimeUnit.MILLISECONDS);
        if (batch == null) {
            return null;
        }
        List<Float> values = new ArrayList<Float>();
        for (Report r : batch) {
            values.add(r.value);
        }
        return values;
    }

    @Test
    public void reportsAreQueuedFlushedAndDroppedAfterTheSessionEnds() throws Exception {
        // A flag of 0 flushes: 1 and 2 with flag 1 plus 3 with 0 give [1, 2, 3]; 4 with 1 and 5
        // with 7 are not in the next batch, which is only [6]; after onSessionEnd a 0 report gives
        // no batch within 200 ms.
        ReportManager manager = new ReportManager(batches::add, new BrirodexConfig());
        manager.onReport(report(1), 1);
        manager.onReport(report(2), 1);
        manager.onReport(report(3), 0);
        assertEquals(Arrays.asList(1f, 2f, 3f), next(2000));
        manager.onReport(report(4), 1);
        manager.onReport(report(5), 7);
        manager.onReport(report(6), 0);
        assertEquals(Arrays.asList(6f), next(2000));
        manager.onSessionEnd();
        manager.onReport(report(7), 0);
        assertEquals(null, next(200));
    }

    @Test
    public void batteryAndOrientationChangesAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        // Stopping first ends any run an earlier test left going.
        Brirodex.stop(app);
        Brirodex.start(app, new BrirodexConfig(), batches::add);

        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {9.8f, 0, 0}).build());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        shadowOf(Looper.getMainLooper()).idle();

        // Gravity 9.8 along x gives orientation 270, and battery level 45 of scale 100 gives 0.45,
        // in that order.
        assertEquals(Arrays.asList(270f, 0.45f), next(2000));
        Brirodex.stop(app);
    }
}
