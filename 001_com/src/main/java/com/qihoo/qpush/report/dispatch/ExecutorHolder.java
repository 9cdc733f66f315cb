package com.qihoo.qpush.report.dispatch;

import android.content.Context;

import com.qihoo.qpush.report.AbTestTag;
import com.qihoo.qpush.report.BaseTask;
import com.qihoo.qpush.report.QHStatAgent;
import com.qihoo.qpush.report.core.EventBuilder;
import com.qihoo.qpush.report.core.StatConfig;
import com.qihoo.qpush.report.core.StatLogger;
import com.qihoo.qpush.report.storage.DataUploader;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * The single worker that does all storage, event building and network work of the stats SDK,
 * in the order the calls were made. It also runs the SDK's timers.
 */
public class ExecutorHolder {

    public static final ExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "QHStatWorker");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Builds a custom event on the worker and stores it at its upload level. */
    public static void record(final Context context, final String name, final String label, final HashMap attrs, final int value, final QHStatAgent.DataUploadLevel level, final QHStatAgent.SamplingPlan plan, final String extraTags, final AbTestTag tag) {
        QHStatAgent.init(context);
        final Context appContext = StatConfig.getSafeContext(context);
        final long time = System.currentTimeMillis();
        executor.execute(new BaseTask() {
            @Override
            public void doWork() {
                try {
                    JSONObject event = EventBuilder.build(appContext, name, label, attrs, value, level, plan, time);
                    event.putOpt("et", extraTags);
                    event.putOpt("ab", tag == null ? null : tag.name());
                    StatLogger.print("ExecutorHolder", event.toString());
                    DataUploader.cache(appContext, event, false, level == null ? QHStatAgent.DataUploadLevel.L5 : level);
                } catch (Throwable e) {
                    StatLogger.print("ExecutorHolder", "record", e);
                }
            }
        });
    }
}
