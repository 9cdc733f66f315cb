/*
 * Buffers reports on a dedicated background HandlerThread, hands them to an
 * OnNetworkReportListener in batches, and tears the thread down after a session end. Callers on
 * any thread use onReport and onSessionEnd, which only post messages to ReportHandler while
 * holding lock, so all queue work runs on the handler thread. A report posted with packageSize 1
 * is held, 0 flushes the whole queue to the listener, and any other value discards the queue.
 * readyToDispose is called only from handleMessage; it clears the listener and config, drops
 * pending messages and quits the thread, after which both posting methods do nothing.
 */
package com.brirodex.mobile.sdk.managers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.brirodex.mobile.sdk.reports.Report;
import com.brirodex.mobile.sdk.storage.BrirodexConfig;
import com.brirodex.mobile.sdk.utils.Logger;

import java.util.ArrayDeque;
import java.util.Queue;

import static com.brirodex.mobile.sdk.utils.Logger.shouldCreateLog;

public class ReportManager
{
    /**
     * Guards handler, thread, listener and config so that posting from caller threads cannot race
     * with readyToDispose nulling them.
     */
    private final Object lock = new Object();

    private HandlerThread    thread;

    @SuppressWarnings("all")
    private ReportHandler    handler;

    // --------------------------
    //
    //      Network Interface
    //
    // --------------------------
    private OnNetworkReportListener onNetworkReportListener;
    private BrirodexConfig          config;

    // --------------------------
    //
    //        Loggers
    //
    // --------------------------
    Logger LOG = new Logger(this.getClass());

    @SuppressLint ("NewApi")
    public ReportManager(OnNetworkReportListener onNetworkReportListener, BrirodexConfig config)
    {
        this.onNetworkReportListener = onNetworkReportListener;

        this.config = config;

        this.thread = new HandlerThread("ReportManagerThread", Process.THREAD_PRIORITY_BACKGROUND);
        // Uncaught throwables on the worker are only logged; the thread itself still terminates.
        this.thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                if (shouldCreateLog(Log.ERROR))
                    LOG.e("ReportManager", "Thread = " + thread.getName(), ex);
            }
        });

        // start must run before getLooper, which waits for the started thread's Looper; called on
        // an unstarted thread it returns null.
        this.thread.start();
        this.handler = new ReportHandler(thread.getLooper());
    }

    private void readyToDispose()
    {
        synchronized (lock) {

            onNetworkReportListener = null;
            config = null;

            // A second call finds these already null and returns, so teardown runs once.
            if (this.handler == null
                    || this.thread == null)
                return;

            // Drops messages still waiting in the queue; dispose then nulls the deque, so
            // handleMessage ignores anything delivered later.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.dispose();
            this.thread.quit();

            this.handler = null;
            this.thread = null;

            if (shouldCreateLog(Log.DEBUG) && LOG != null)
                LOG.d("readyToDispose", "done");

            LOG = null;

        }
    }

    //----------------------------
    //
    //         ENUMERATORS
    //
    //----------------------------
    public enum Command
    {
        /**
         * Only the ordinal travels in Message.what and handleMessage decodes it with values(), so
         * both sides always agree as long as constants share one enum.
         */
        ON_REPORT,
        SESSION_END
    }


    //----------------------------
    //
    //         ON REPORT
    //
    //----------------------------
    public void onReport(Report report, int packageSize)
    {
        synchronized (lock) {

            if (shouldCreateLog(Log.DEBUG) && LOG != null)
                LOG.d("onReport", "Report type: " + report.getClass().getSimpleName() + " received.");

            // After disposal the report is dropped without a message being sent.
            if (handler == null) return;

            Message msg = new Message();
            msg.what = Command.ON_REPORT.ordinal();
            msg.obj = report;
            // arg2 carries packageSize: 1 keeps buffering, 0 flushes, any other value discards;
            // see handleMessage.
            msg.arg2 = packageSize;

            handler.sendMessage(msg);
        }
    }

    //----------------------------
    //
    //         ON SESSION END
    //
    //----------------------------
    public void onSessionEnd()
    {
        synchronized (lock) {

            if (shouldCreateLog(Log.DEBUG) && LOG != null)
                LOG.d("onReport", "requesting to onSessionEnd");

            // Once disposed, a repeated session end is ignored.
            if (handler == null) return;

            Message msg = new Message();
            msg.what = Command.SESSION_END.ordinal();

            handler.sendMessage(msg);

        }
    }


    //----------------------------
    //
    //         HANDLER
    //
    //----------------------------
    public class ReportHandler extends Handler
    {
        private Queue<Report> deque;
        /**
         * Set by SESSION_END and cleared only by dispose; while set, the next idle point or flush
         * ends in disposal.
         */
        private boolean sessionEndRequested = false;

        public ReportHandler(Looper looper)
        {
            super(looper);
            this.deque = new ArrayDeque<>();
        }

        public void dispose()
        {
            if (deque != null) deque.clear();
            deque = null;

            this.sessionEndRequested = false;
        }

        @Override
        public void handleMessage(Message msg)
        {
            try {

                // dispose nulls the deque, which marks this handler as finished.
                if (this.deque == null)
                    return;

                // An unknown code throws here and is logged by the outer catch instead of escaping
                // the looper.
                if (msg.what < 0 || msg.what >= Command.values().length)
                    throw new RuntimeException("ReportManager -> handleMessage() : '" + msg.what + "' Command doesn't exists!");

                switch (Command.values()[msg.what]) {

                    case SESSION_END: {

                        sessionEndRequested = true;

                        // With reports still buffered, disposal waits for a later ON_REPORT with
                        // packageSize 0 to flush them.
                        if (!deque.isEmpty()) return;

                        break;
                    }

                    case ON_REPORT: {

                        final Report report = (Report) msg.obj;

                        deque.add(report);

                        if (msg.arg2 == 1) {
                            // Holds the report for a later flush, unless a session end is pending,
                            // in which case control falls through to disposal.
                            if (!sessionEndRequested) return;
                        }
                        // otherwise send caches...
                        else if (msg.arg2 == 0) {

                            // Copying and clearing before the listener call gives the listener a
                            // snapshot and leaves the deque empty even if sendReports throws;
                            // three buffered reports plus this one give a four-element array.
                            final Report[] cachedReports = new Report[deque.size()];

                            deque.toArray(cachedReports);
                            deque.clear();

                            try {
                                if (onNetworkReportListener != null) {
                                    onNetworkReportListener.sendReports(cachedReports);
                                }
                                // After a session end, both a successful and a failed flush lead
                                // to disposal.
                                if (sessionEndRequested) {
                                    readyToDispose();
                                }
                            }
                            catch (Exception e) {
                                if (shouldCreateLog(Log.ERROR))
                                    LOG.e("Handler.sendReports_Cached", e);
                                if (sessionEndRequested) {
                                    readyToDispose();
                                }
                            }

                            // Returning skips the shared readyToDispose call below, which this
                            // branch already made when needed.
                            return;
                        }
                        else {
                            // Any packageSize other than 0 or 1 drops every buffered report, this
                            // one included.
                            deque.clear();
                            if (!sessionEndRequested) return;
                        }

                        break;
                    }
                    default:
                        return;
                }

                // Reached after SESSION_END with an empty queue, or after an ON_REPORT that falls
                // through with a session end pending.
                readyToDispose();

            }
            catch (Exception ex) {
                if (shouldCreateLog(Log.ERROR)) {
                    LOG.e("Handler.handleMessage", ex);
                }
            }
        }

    }
}
