/*
 * Static entry point of an analytics SDK that records errors, custom and status events, push and
 * download events, page and activity durations, and user, tag and channel settings, then caches or
 * uploads them. Most methods wrap their body in a catch of Throwable and hand the real work to the
 * shared executor as a BaseTask, so caller threads do little work and never see SDK exceptions.
 * init configures StatConfig on the caller thread and queues store, uploader, listener and timer
 * setup; later tasks call init again, and the initialized flag makes repeat calls return at once.
 * Activity sessions come either from lifecycle callbacks registered once by registerActivity or
 * from manual onResume/onPause, which turn into no-ops once callbacks exist. startSession stores
 * lastResumeTime and sessionName for endSession to read. Connectivity and screen-on listeners
 * trigger uploads of cached data.
 */
package com.qihoo.qpush.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.qihoo.qpush.report.core.ClientDataStore;
import com.qihoo.qpush.report.core.ConnectivityMonitor;
import com.qihoo.qpush.report.core.EventBuilder;
import com.qihoo.qpush.report.core.PrefStore;
import com.qihoo.qpush.report.core.SendStatus;
import com.qihoo.qpush.report.core.SessionTracker;
import com.qihoo.qpush.report.core.StatConfig;
import com.qihoo.qpush.report.core.StatLogger;
import com.qihoo.qpush.report.core.StatManager;
import com.qihoo.qpush.report.core.TagStore;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;
import com.qihoo.qpush.report.network.NetworkUploader;
import com.qihoo.qpush.report.network.SurvivalService;
import com.qihoo.qpush.report.schedule.ReportScheduler;
import com.qihoo.qpush.report.social.PlatformData;
import com.qihoo.qpush.report.storage.DataUploader;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state and API are static; the private constructor and the single eager instance exist only
 * so getQHStatAgent has something to return.
 */
public class QHStatAgent {

    public final static String TAG = "QHStatAgent";
    public final static String sdkVersion = "2.4.14s";

    /**
     * Page is the only value, and its name is used to build the TagStore key "DataUploadLevelPage"
     * that submitPage reads.
     */
    public static enum DataType {Page}

    /**
     * submitPage turns a stored string back into one of these with valueOf, so a stored level must
     * match a constant name exactly, with "L5" as the default.
     */
    public static enum DataUploadLevel {L1, L5, L9}
    public static enum SamplingPlan {A,B}
    /**
     * setExtraTag writes the constant's name as the key in the client data, so these names are the
     * keys of the extra tags.
     */
    public static enum ExtraTagIndex {i1,i2,i3,i4,i5,i6,i7,i8,i9,i10}


    /**
     * Assigned only inside the task queued by onError(Context), so it stays null until that task
     * has run.
     */
    static StatManager statManager;

    private QHStatAgent() {
    }
    private static QHStatAgent instance = new QHStatAgent();

    /**
     * Read once at class load; every BaseTask in this class is queued on this one executor.
     */
    static ExecutorService executor = ExecutorHolder.executor;
    /**
     * Set at the end of init even when setup threw, so a failed init is not retried in the same
     * process.
     */
    static boolean initialized = false;
    /**
     * Gates only the page record that recordActivity adds; the session duration is still recorded
     * when this is false.
     */
    private static boolean durationTrackEnabled = true;
    /**
     * Zero until the first startSession; endSession treats a value of zero or less as "no resume
     * seen" and records nothing.
     */
    private static long lastResumeTime;
    private static String sessionName;
    /**
     * Keeps tryUpload from starting a second immediate send while one is still running in a
     * listener callback.
     */
    static boolean uploading = false;
    /**
     * Set true by reportSession when the immediate send is not allowed; tryUpload reads it to
     * decide whether to send at once on the next network event.
     */
    static boolean uploadFailed = false;

    public static void setUploadFailed(boolean uploadFailed) {
        QHStatAgent.uploadFailed = uploadFailed;
    }

    /**
     * Runs once per process: StatConfig.setup runs on the caller thread, and the remaining setup
     * is queued, so init returns before stores and uploaders are ready.
     */
    public synchronized static void init(Context ct) {
        if (initialized) {
            return;
        }
        Context context = ct;
        try {
            // If getApplicationContext throws, the caller's own context is kept and used for
            // setup.
            context = context.getApplicationContext();
        } catch (Throwable ignored) {}
        final Context appContext = context;
        try {
            StatConfig.setup(appContext);
            // The queued steps run in this order: preferences, network uploader, connectivity
            // listener, timers, then the report schedule, which is skipped in manual mode.
            BaseTask task = new BaseTask() {
                @Override
                public final void doWork() {
                    try {
                        PrefStore.init(appContext);
                        NetworkUploader.init(appContext);
                        startListener(appContext);
                        StatConfig.startTimers(appContext);
                        if (!QHConfig.isManualMode(ct)) {
                            ReportScheduler.schedule(appContext);
                        }
                    }catch (Throwable ignored){
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            // Setup failures are also reported as "dcsdk" error events, but only when the
            // configured log level enables level 2; recordEvent caps how many of these are sent.
            if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(ct), 2)) {
                onError(ct, StatLogger.stackTrace(e), "dcsdk");
            }
            StatLogger.print(TAG, "", e);
        }
        initialized = true;
    }

    /**
     * Becomes true on the first resume callback and is never reset; onActivityPaused uses it to
     * tell that callbacks were registered after the current activity had already resumed.
     */
    static boolean activityResumed = false;
    /**
     * Once true, manual onResume and onPause return immediately, so sessions are not counted
     * twice.
     */
    private static boolean activityCallbacksRegistered =  false;
    /**
     * Registers lifecycle callbacks once per process; a null application or a second call does
     * nothing.
     */
    public static void registerActivity(Application application) {
        try {
            StatLogger.print("registerActivity", "init");
            if (application == null) return;
            if (activityCallbacksRegistered) return;

            activityCallbacksRegistered = true;
            // The wall-clock time stands in for the missed resume time; the elapsed-realtime value
            // is used only to log how long the activity had been shown.
            final long startTimeMillis = System.currentTimeMillis();
            final long startElapsedRealtime = SystemClock.elapsedRealtime();
            // Lifecycle callbacks exist from API 14; the registered flag is set before this check
            // either way.
            if (Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        try {
                            activityResumed = true;
                            String activityName = activity.getLocalClassName();
                            StatLogger.print("registerActivity", "onActivityResumed:" + activityName);
                            // The activity's local class name becomes the session name that the
                            // matching pause passes to endSession.
                            startSession(StatConfig.getSafeContext(activity), activityName, System.currentTimeMillis());
                        } catch (Throwable e) {
                            StatLogger.print(TAG, "onActivityResumed", e);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        try {
                            Context ctx = StatConfig.getSafeContext(activity);
                            String activityName = activity.getLocalClassName();
                            StatLogger.print("registerActivity", "onActivityPaused:" + activityName);
                            // Registration happened after the first resume; replay it with the registration time
                            if (!activityResumed) {
                                // Example: registration at wall time 1000 while an activity is
                                // already visible, first pause at 5000, gives startSession(1000)
                                // then endSession(5000), a session of 4000 ms.
                                startSession(ctx, activityName, startTimeMillis);
                                long now = SystemClock.elapsedRealtime();
                                StatLogger.print("registerActivity", "是在onResume之后调用的初始化。需要补上onResume(" + startTimeMillis + "),使用时长为:" + (now - startElapsedRealtime));
                            }
                            // startSession sets lastResumeTime on this thread before returning, so
                            // endSession here always sees the resume that belongs to this pause.
                            endSession(ctx, activityName, System.currentTimeMillis());
                        } catch (Throwable e) {
                            StatLogger.print(TAG, "onActivityPaused", e);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        } catch (Throwable e) {
            StatLogger.print(TAG, "registerActivity", e);
        }
    }

    /**
     * Called from init's queued task; connectivity changes and screen-on events both call
     * tryUpload when the network is available, while state changes are ignored.
     */
    static void startListener(final Context context) {
        StatLogger.print(TAG, "startListener");
        try {
            ConnectivityMonitor.register(context, new ConnectivityMonitor.ConnectivityListener() {
                @Override
                public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
                    StatLogger.print(TAG, "onConnectivityChanged:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
                    if (networkIsAvailable) {
                        this.tryUpload();
                    }
                }

                @Override
                public final void onStateChanged(boolean networkIsAvailable, int networkClass) {
                }

                @Override
                public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
                    StatLogger.print(TAG, "onScreenOn:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
                    if (networkIsAvailable) {
                        this.tryUpload();
                    }
                }

                // Does nothing until a StartDate has been recorded. With no LastSendDate yet, it
                // sends at once only after an earlier upload was marked failed and no send is
                // running. With a LastSendDate, it waits one second and sends in non-immediate
                // mode only when DataUploader reports pending data.
                private void tryUpload() {
                    if (!SendStatus.isSet(context, SendStatus.Key.StartDate.name())) {
                        return;
                    }

                    if (!SendStatus.isSet(context, SendStatus.Key.LastSendDate.name())) {
                        if(uploadFailed){
                            StatLogger.print(TAG, "立即上报");
                            if (!uploading) {
                                uploading = true;
                                StatLogger.sendReports(context, true);
                                uploading = false;
                            }
                        }
                    }else {
                        try {
                            // The one-second sleep blocks the listener callback thread; an
                            // interruption or any failure in the send is swallowed.
                            Thread.sleep(1000L);
                            if(DataUploader.hasPendingData(context)){
                                StatLogger.print(TAG, "has data, starting...");
                                StatLogger.sendReports(context, false);
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                }
            });
        } catch (Throwable e) {
            StatLogger.print(TAG, "startListener", e);
        }
    }

    /**
     * Starts SurvivalService with a plain startService call; survivalFeedback uses it for
     * background reporting.
     */
    protected static void startSurvival(Context context) {
        Intent intent = new Intent(context, SurvivalService.class);
        context.startService(intent);
    }


    /**
     * Returns the single eager instance; it holds no state, since every field is static.
     */
    public static QHStatAgent getQHStatAgent() {
        return instance;
    }


    /**
     * Makes sure init has run, then starts the StatManager singleton on the executor.
     */
    public static void onError(Context context) {
        try {
            init(context);
            final Context appContext = StatConfig.getSafeContext(context);
            // The Thread is never started itself; the executor calls its run method, which runs
            // the BaseTask on an executor thread.
            Thread thread = new Thread(new BaseTask() {
                @Override
                public final void doWork() {
                    statManager = StatManager.getInstance();
                    statManager.start(appContext);
                }
            });
            executor.execute(thread);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onError", e);
        }
    }


    /**
     * Same as the three-argument form with a null type, so these errors are never subject to the
     * "dcsdk" cap.
     */
    public static void onError(final Context context, final String message) {
        onError(context,message,null);
    }

    /**
     * Only captures the application context on the caller thread; building and storing the event
     * happen in recordEvent on the executor.
     */
    public static void onError(Context context, final String message, final String type) {
        try {
            final Context appContext = StatConfig.getSafeContext(context);
            executor.execute(new BaseTask() {
                @Override
                public void doWork() {
                    try {
                        recordEvent(appContext, message, type);
                    } catch (Throwable e) {
                        StatLogger.print(TAG, "", e);
                    }
                }
            });
        } catch (Throwable e) {
            StatLogger.print(TAG, "onError", e);
        }
    }

    /**
     * Builds the error event, attaches the current session info and hands both to DataUploader; in
     * debug mode, when debug uploads are allowed, reports are sent at once.
     */
    static void recordEvent(Context context, String message, String type) {
        init(context);
        // The SDK reports at most three of its own errors
        if(type != null && type.equalsIgnoreCase("dcsdk")){
            // The counter lives in StatConfig and the type match ignores case. Example: the first
            // three "dcsdk" errors take the count 0 to 1 to 2 to 3; the fourth sees 3 and is
            // dropped.
            if(StatConfig.dcsdkErrorCount < 3){
                StatConfig.dcsdkErrorCount++;
            }else {
                return;
            }
        }
        JSONObject event = EventBuilder.build(message, context, type);
        StatLogger.print(TAG, event.toString());
        Context appCtx = StatConfig.getSafeContext(context);
        JSONObject clientData = SessionTracker.getSessionInfo(appCtx);
        DataUploader.upload(appCtx,clientData, event, true);
        if (QHConfig.isDebugMode(appCtx) && StatLogger.isDebugUploadAllowed(appCtx)) {
            StatLogger.sendReports(context, true);
        }
    }

    /**
     * Unlike most methods here, init may run on the caller thread, and since init is synchronized
     * it can wait for another init to finish.
     */
    public static void onSocialEvent(Context context, final PlatformData type) {
        final Context appContext = StatConfig.getSafeContext(context);
        if (!QHStatAgent.initialized) {
            init(context);
        }
        BaseTask task = new BaseTask() {
            @Override
            public void doWork() {
                try {
                    // Feature flag 17 from StatConfig switches social events on; when it is off,
                    // the event is dropped without building it.
                    if (!StatConfig.getFeatureFlags(appContext).isEnabled(17)) {
                        return;
                    }

                    JSONObject eventContent = EventBuilder.build(type);
                    DataUploader.upload(appContext,eventContent, "social");
                    if (QHConfig.isDebugMode(appContext) && StatLogger.isDebugUploadAllowed(appContext)) {
                        try {
                            StatLogger.sendReports(appContext, true);
                        } catch (Throwable e) {
                            StatLogger.print(TAG, "fail to post socialEventContent");
                        }
                    }
                } catch (Throwable e) {
                    if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(appContext), 2)) {
                        onError(appContext, StatLogger.stackTrace(e), "dcsdk");
                    }

                    StatLogger.print(TAG, "Exception occurred in onSocialEvent()", e);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * Every onEvent overload funnels into dispatchEvent; the missing arguments default to no
     * label, no attributes, a count of 1, level L5, plan A, and no extra tags or A/B tag.
     */
    public static void onEvent(Context context, String eventName) {
        try {
            dispatchEvent(context, eventName, null, null, 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * Same defaults as the single-event form, with the caller's count in place of 1.
     */
    public static void onEvent(Context context, String eventName, int times) {
        try {
            dispatchEvent(context, eventName, null, null, times, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * Label plus count; the attribute map stays null.
     */
    public static void onEvent(Context context, String eventName, String label, int times){
        try {
            dispatchEvent(context, eventName, label, null, times, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * The only label form that lets the caller pick the upload level and sampling plan.
     */
    public static void onEvent(Context context, String eventName, String label, int times, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan) {
        try {
            dispatchEvent(context, eventName, label, null, times, level, plan, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * Attribute map instead of a label, counted once.
     */
    public static void onEvent(Context context, String eventName, HashMap attrMap) {
        try {
            dispatchEvent(context, eventName, null, attrMap, 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    public static void onEvent(Context context, String eventName, HashMap attrMap, int times) {
        try {
            dispatchEvent(context, eventName, null, attrMap, times, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * Attribute map with caller-chosen count, level and plan; the label is always null on
     * attribute forms.
     */
    public static void onEvent(Context context, String eventName, HashMap attrMap, int times, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan) {
        try {
            dispatchEvent(context, eventName, null, attrMap, times, level, plan, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * The full attribute form, adding extra tags and an A/B tag that are passed through unchanged.
     */
    public static void onEvent(Context context, String eventName, HashMap attrMap, int times, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan, String extraTags, AbTestTag tag) {
        try {
            dispatchEvent(context, eventName, null, attrMap, times, level, plan, extraTags, tag);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onEvent", e);
        }
    }

    /**
     * Status events travel the same path as counted events, with the status value in the slot that
     * onEvent uses for the count.
     */
    public static void onStatusEvent(Context context, String eventName, int value) {
        try {
            dispatchEvent(context, eventName, null, null, value, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onStatusEvent", e);
        }
    }

    public static void onStatusEvent(Context context, String eventName, String label, int value) {
        try {
            dispatchEvent(context, eventName, label, null, value, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.A, null, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onStatusEvent", e);
        }
    }

    /**
     * The level here is fixed at L5 even though plan, extra tags and A/B tag are taken from the
     * caller.
     */
    public static void onStatusEvent(Context context, String eventName, String label, int value, QHStatAgent.SamplingPlan plan, String extraTags, AbTestTag tag) {
        try {
            dispatchEvent(context, eventName, label, null, value, QHStatAgent.DataUploadLevel.L5, plan, extraTags, tag);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onStatusEvent", e);
        }
    }

    /**
     * Forwards with a null label, which ends up as a null "label" entry in the attribute map.
     */
    public static void onPushEvent(Context context, String miId, long type) {
        try {
            onPushEvent(context, miId, type, null);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPushEvent", e);
        }
    }

    /**
     * The attribute map and event time are built on the caller thread, so the event carries the
     * time of the call, not the time the task runs. The task makes sure the uploaders are running,
     * checks feature flag 16, and then either sends the "__DC_PUSH__" event directly or caches it.
     */
    public static void onPushEvent(Context context, String miId, final long type, String label) {
        try {
            final Context appContext =StatConfig.getSafeContext(context);
            final HashMap attrMap = new HashMap();
            attrMap.put("id", miId);
            attrMap.put("type", String.valueOf(type));
            attrMap.put("label", label);
            final long time = System.currentTimeMillis();
            BaseTask task = new BaseTask() {
                @Override
                public void doWork() {
                    try {
                        if (!DataUploader.isRunning()) {
                            DataUploader.start(appContext);
                        }
                        if (!NetworkUploader.isReady()) {
                            NetworkUploader.init(appContext);
                        }
                        if (!StatConfig.getFeatureFlags(appContext).isEnabled(16)) {
                            return;
                        }

                        JSONObject event = EventBuilder.build(appContext, "__DC_PUSH__", (String)null, attrMap, 1, null, null, time);
                        // In recorder or manual mode the push event is only cached and never sent
                        // directly.
                        if (!QHConfig.isRecorderMode() && !QHConfig.isManualMode(appContext)) {
                            // Push types 1 and 3 are sent with type 1, all others with 0
                            long priority = (type == 1L || type == 3L)?1L:0L;
                            // Example: type 3 gives priority 1, and uploadEvent adds "type":1 to
                            // the envelope; type 2 gives 0, and no "type" key is added.
                            boolean uploadSuccess = QHStatAgent.uploadEvent(appContext, "event", event, null, priority);
                            // When the direct send fails, the event is cached, unless performance
                            // level 2 is active, in which case it is dropped.
                            if (!uploadSuccess && !QHConfig.isPerformanceLevel(2)) {
                                StatLogger.print(TAG, "发送失败，加入本地缓存");
                                DataUploader.cache(appContext,event, false, DataUploadLevel.L5);
                            }
                        } else {
                            DataUploader.cache(appContext,event,false,DataUploadLevel.L5);
                        }
                    } catch (Throwable e) {
                        if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(appContext), 2)) {
                            onError(appContext, StatLogger.stackTrace(e), "dcsdk");
                        }
                        StatLogger.print(TAG, "", e);
                    }
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPushEvent", e);
        }
    }


    /**
     * Wraps one event in an envelope. Example: tag "event" with no sub-tag and priority 1 gives
     * {"event":[event],"type":1}; with sub-tag "x" it gives {"event":{"x":[event]}}. A JSON error
     * is only logged, so a partly built envelope is still sent. The method schedules reporting and
     * returns the result of NetworkUploader.send, or false if anything throws.
     */
    static boolean uploadEvent(Context context, String eventTypeTag, JSONObject event, String eventTypeSubTag, long priority) {
        try{
            JSONObject fullEvent = new JSONObject();
            try{
                JSONArray events = new JSONArray();
                events.put(event);
                if(eventTypeSubTag == null) {
                    fullEvent.put(eventTypeTag, events);
                }else {
                    JSONObject subEvents = new JSONObject();
                    subEvents.put(eventTypeSubTag, events);
                    fullEvent.put(eventTypeTag, subEvents);
                }
                if(priority>0){
                    fullEvent.put("type",priority);
                }
            }catch (Throwable e){
                StatLogger.print(TAG,"",e);
            }
            StatLogger.print(TAG,fullEvent.toString());
            ReportScheduler.schedule(context);
            return NetworkUploader.send(context, fullEvent);
        }catch (Throwable e) {
            StatLogger.print(TAG, "upload", e);
            return false;
        }
    }

    /**
     * Maps the arguments onto short attribute keys and reports them as one "__DC_DOWN__" event
     * with a count of 1, using the caller's level and plan.
     */
    public static void onDownEvent(Context ctx, String siAction, long podType, String from, String position, String action, String rid, String label, QHStatAgent.DataUploadLevel level, QHStatAgent.SamplingPlan plan) {
        try {
            HashMap attrMap = new HashMap();

            attrMap.put("si", siAction);
            attrMap.put("type", String.valueOf(podType));
            attrMap.put("fm", from);
            attrMap.put("pos", position);
            attrMap.put("at", action);
            attrMap.put("rid", rid);
            attrMap.put("label", label);
            onEvent(ctx, "__DC_DOWN__", attrMap, 1, level, plan);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onDownEvent", e);
        }
    }

    /**
     * The shared sink for onEvent and onStatusEvent; ExecutorHolder.record does the work, and
     * failures are logged under "onEvent" even for status events.
     */
    private static void dispatchEvent(Context context, String eventName, String label, HashMap attrMap, int value, DataUploadLevel level, SamplingPlan samplingPlan, String extraTags, AbTestTag tag) {
        try{
            ExecutorHolder.record(context,eventName,label,attrMap,value,level,samplingPlan,extraTags,tag);
        }catch (Throwable e){
            StatLogger.print(TAG,"onEvent",e);
        }
    }

    /**
     * Manual pause, ignored once lifecycle callbacks are registered; it closes the session named
     * by the last startSession, using the current wall time.
     */
    public static void onPause(final Context context) {
        if (activityCallbacksRegistered) return;

        final Context appContext = StatConfig.getSafeContext(context);
        long time = System.currentTimeMillis();
        endSession(appContext, sessionName, time);
    }

    /**
     * lastResumeTime is copied on the caller thread before the task is queued, so a later
     * startSession that overwrites it does not change the start time of this pause. The task marks
     * the session paused and then records the activity's duration.
     */
    static void endSession(final Context context, final String activityName, final long time) {
        try {
            // Without a recorded resume there is no start time to measure from, so nothing is
            // queued.
            if (lastResumeTime <= 0) {
                isLoggingEnabled();
                return;
            }
            final long resumeTime = lastResumeTime;
            executor.execute(new BaseTask() {
                @Override
                public void doWork() {
                    try {
                        SessionTracker.markPaused(context,time);
                        recordActivity(context,activityName,resumeTime,time);
                    } catch (Throwable e) {
                        if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(context), 2)) {
                            onError(context, StatLogger.stackTrace(e), "dcsdk");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPause", e);
        }
    }

    /**
     * Example: resume at 10000 and pause at 25000 pass a 15000 ms duration to SessionTracker; when
     * duration tracking is on, the same span is also sent as a page record with A/B tag A.
     */
    static void recordActivity(Context context, String activityName, long start, long end) {
        if (!initialized) {
            init(context);
        }
        SessionTracker.recordActivity(context,activityName, end - start, end);
        if (durationTrackEnabled) {
            submitPage(context,activityName,start,end,null, null, AbTestTag.A);
        }
    }

    /**
     * Manual resume that names the session by StatLogger.getSessionId, and is ignored once
     * lifecycle callbacks are registered.
     */
    public static void onResume(final Context context) {
        try {
            if (activityCallbacksRegistered) return;
            final Context appContext = StatConfig.getSafeContext(context);
            String activityName = StatLogger.getSessionId(context);
            long time = System.currentTimeMillis();
            startSession(appContext,activityName, time);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onResume", e);
        }
    }
    /**
     * Same as the one-argument form, but the caller supplies the session name.
     */
    public static void onResume(final Context context,final String activityName) {
        try {
            if (activityCallbacksRegistered) return;
            final Context appContext = StatConfig.getSafeContext(context);
            long time = System.currentTimeMillis();
            startSession(appContext,activityName,time);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onResume", e);
        }
    }
    /**
     * lastResumeTime and sessionName are set on the caller thread before anything is queued, which
     * is what endSession and onPause rely on; the resume check itself runs later on the executor.
     */
    static void startSession(final Context context, String activityName, final long time) {
        try {
            lastResumeTime = time;
            sessionName = activityName;
            StatLogger.print("Session", "onResume------->" + sessionName);
            executor.execute(new BaseTask() {
                @Override
                public void doWork() {
                    try {
                        postOnResume(context,time);
                    } catch (Throwable e) {
                        if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(context), 2)) {
                            onError(context, StatLogger.stackTrace(e), "dcsdk");
                        }
                    }
                }
            });
        } catch (Throwable e) {
            StatLogger.print(TAG, "", e);
        }
    }

    static void postOnResume(Context context, long time) {
        try {
            init(context);
            // SessionTracker decides from the resume time whether session data should go out now;
            // a null result would throw on unboxing, and the catch below logs it.
            Boolean uploadNow = SessionTracker.checkResume(context, time);
            if (uploadNow) {
                reportSession(context, uploadNow);
            }
        } catch (Throwable e) {
            StatLogger.print(TAG, "postonResume", e);
        }
    }


    /**
     * Only one page can be open at a time: a second onPageStart overwrites the name and start time
     * of the first.
     */
    public static void onPageStart(Context context, String pageName) {
        try {
            if (!initialized) {
                init(context);
            }
            pageStartTime = System.currentTimeMillis();
            StatLogger.print("Page", "Start:" + pageName + "," + pageStartTime);
            QHStatAgent.pageName = pageName;
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPageStart", e);
        }
    }

    private static String pageName;
    private static long pageStartTime;

    public static void onPageEnd(Context context, final String pageName) {
        try {
            onPageEnd(context,pageName,null,null, AbTestTag.A);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPageEnd", e);
        }
    }

    /**
     * The value named spiderId is passed on as the page name.
     */
    public static void onPageEnd(Context context, final String spiderId, String spiderTag) {
        try {
            onPageEnd(context,spiderId,spiderTag,null, AbTestTag.A);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPageEnd", e);
        }
    }

    /**
     * If the ending name differs from the last started name, ignoring case, the started page is
     * submitted first, and the ending page is then submitted with the same start and end. Example:
     * start "A" at 1000 and end "B" at 4000 give two records, A and B, each spanning 1000–4000. A
     * null pageName throws here and is only logged. With no earlier onPageStart, the first submit
     * gets a null name and a start of 0.
     */
    public static void onPageEnd(Context context, final String pageName, String spiderTag, String extraTags, AbTestTag tag) {
        try {
            long time = System.currentTimeMillis();
            String activityId = QHStatAgent.pageName;
            long start = pageStartTime;
            StatLogger.print("Page", "End:" + pageName + "," + time + ",startId=" + activityId);
            if (!pageName.equalsIgnoreCase(activityId)) {
                final Context appContext = StatConfig.getSafeContext(context);
                submitPage(appContext,activityId,start,time, spiderTag, extraTags, tag);
            }

            final Context appContext = StatConfig.getSafeContext(context);
            submitPage(appContext,pageName, start, time, spiderTag, extraTags, tag);
        } catch (Throwable e) {
            StatLogger.print(TAG, "onPageEnd", e);
        }
    }


    /**
     * Sends a page record only when feature flag 11 is on and StatConfig allows "activity"
     * reports. The upload level comes from TagStore, with "L5" as the default. A stored string
     * that is not a constant name makes valueOf throw, and that failure is handled by the catch
     * below.
     */
    private static void submitPage(final Context context, final String pageName, final long start, final long end, final String spiderTag, final String extraTags, final AbTestTag tag) {
        BaseTask task = new BaseTask() {
            @Override
            public void doWork() {
                try {
                    if (!QHStatAgent.initialized) {
                        init(context);
                    }
                    long duration = end - start;
                    if (StatConfig.getFeatureFlags(context).isEnabled(11) && StatConfig.shouldReport(context, "activity")) {
                        String levelStr = TagStore.get(context, "DataUploadLevel" + QHStatAgent.DataType.Page.name(), "L5");
                        JSONObject data = EventBuilder.build(pageName, start, end, duration, spiderTag, (String)null, 0L, extraTags, tag);
                        StatLogger.print(TAG, data.toString());
                        DataUploader.upload(context,SessionTracker.getSessionInfo(context), data, QHStatAgent.DataUploadLevel.valueOf(levelStr));
                        if (QHConfig.isDebugMode(context) && StatLogger.isDebugUploadAllowed(context)) {
                            StatLogger.print("activityInfo", data.toString());
                            StatLogger.sendReports(context, true);
                        }
                    } else {
                        StatLogger.print(TAG, "ActivityFlag:" + StatConfig.getFeatureFlags(context).isEnabled(11) + ",shouldReport:" + StatConfig.shouldReport(context, "activity"));
                    }
                } catch (Throwable e) {
                    if (StatLogger.isLevelEnabled(StatConfig.getLogLevel(context), 2)) {
                        onError(context, StatLogger.stackTrace(e), "dcsdk");
                    }
                    StatLogger.print(TAG, "", e);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * The priority is 3 when uploadNow is true and 0 otherwise; postOnResume calls this only with
     * true. When immediate debug upload is not allowed, uploadFailed is set, so the next tryUpload
     * with no LastSendDate sends at once.
     */
    private static void reportSession(Context context, Boolean uploadNow) {
        JSONObject eventContent = ClientDataStore.load(context, StatLogger.getClientId(context), false);
        StatLogger.print(TAG, eventContent.toString());
        DataUploader.upload(context,eventContent,uploadNow.booleanValue() ? 3L : 0L, QHStatAgent.DataUploadLevel.L5);
        if (StatLogger.isDebugUploadAllowed(context)) {
            StatLogger.sendReports(context, uploadNow.booleanValue());
        } else {
            StatLogger.print("clientData", eventContent.toString());
            setUploadFailed(true);
        }
    }

    /**
     * Runs init, then asks StatLogger to upload stored data with the immediate flag set.
     */
    public static void upload(Context context) {
        try {
            init(context);
            StatLogger.uploadData(context, true);
        } catch (Throwable e) {
            StatLogger.print(TAG, "upload", e);
        }
    }

    /**
     * Only policies 0 and 1 are accepted; other values are ignored. Switching from stored 0 to 1
     * starts sending, switching from 1 to 0 stops realtime reporting, and the new value is then
     * stored as a Long under "local_report_policy".
     */
    public static void setDefaultReportPolicy(Context context, int policy) {
        try {
            init(context);
            Context appContext = StatConfig.getSafeContext(context);
            StatLogger.print("reportType", "" + policy);
            if (policy == 0 || policy == 1) {
                if (policy == 1 && StatLogger.getReportPolicy(appContext) == 0) {
                    StatLogger.sendReports(appContext, false);
                } else if (policy == 0 && StatLogger.getReportPolicy(appContext) == 1) {
                    StatLogger.stopRealtimeReport(appContext);
                }
                PrefStore.put(appContext, "local_report_policy", Long.valueOf(policy));
            }
        } catch (Throwable e) {
            StatLogger.print(TAG, "setDefaultReportPolicy", e);
        }
    }


    /**
     * Only sets the flag that isLoggingEnabled returns.
     */
    public static void setLoggingEnabled(boolean enable) {
        loggingEnabled = enable;
    }

    private static boolean loggingEnabled = false;
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /**
     * Written in the background to two places: the TagStore key "tag" and the "tag" field of the
     * current client's data.
     */
    public static void setTags(Context context, final String tags) {
        try {
            final Context appContext = StatConfig.getSafeContext(context);
            BaseTask task = new BaseTask() {
                @Override
                public void doWork() {
                    TagStore.put(appContext,"tag",tags);
                    ClientDataStore.put(appContext,StatLogger.getClientId(appContext),"tag",tags);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            StatLogger.print(TAG, "setTags", e);
        }
    }

    /**
     * A null context is rejected with a warning. The string is stored as the value under the index
     * name in the client data; for example, ("vip", i3) puts "i3":"vip" in the client data.
     */
    public static void setExtraTag(Context context, final String key,final ExtraTagIndex extraTagIndex) {
        try {
            if (context == null) {
                StatLogger.warn(TAG, "参数context为空值，请传入非空值");
                return;
            }
            final Context appContext = StatConfig.getSafeContext(context);
            BaseTask task = new BaseTask() {
                @Override
                public void doWork() {
                    TagStore.put(appContext,key,extraTagIndex);
                    ClientDataStore.put(appContext,StatLogger.getClientId(appContext),extraTagIndex.name(),key);
                }
            };
            executor.execute(task);
        } catch (Throwable e) {
            StatLogger.print(TAG, "setExtraTag", e);
        }
    }


    /**
     * Stored under "uid" in TagStore and under "u" in the client data, on the executor.
     */
    public static void setUserId(Context context, final String userId) {
        try {
            final Context appContext = StatConfig.getSafeContext(context);
            executor.execute(new BaseTask() {
                @Override
                public void doWork() {
                    TagStore.put(appContext,"uid",userId);
                    ClientDataStore.put(appContext,StatLogger.getClientId(appContext),"u",userId);
                }
            });
        } catch (Throwable e) {
            StatLogger.print(TAG, "setUserId", e);
        }
    }

    /**
     * Kept in memory for getChannel and also written to the client data under "ch"; unlike
     * setTags, this runs on the caller thread with the context as given.
     */
    private static String channel = null;
    public static void setChannel(Context context, String channel) {
        try {
            QHStatAgent.channel = channel;
            ClientDataStore.put(context,StatLogger.getClientId(context),"ch",channel);
        } catch (Throwable e) {
            StatLogger.print(TAG, "setChannel", e);
        }
    }

    /**
     * The context is not used; the result is null until setChannel has run in this process.
     */
    public static String getChannel(Context context) {
        return channel;
    }
    /**
     * Returns an empty string when StatLogger.readM2 throws.
     */
    public static String getM2(Context context){
        try{
            return StatLogger.readM2(context);
        }catch (Throwable e){
            StatLogger.print(TAG,"getM2",e);
        }
        return "";
    }

    /**
     * Affects only the page records added by recordActivity; onPageEnd submits pages either way.
     */
    public static void openActivityDurationTrack(Context context, boolean enable) {
        try {
            init(context);
            durationTrackEnabled = enable;
        } catch (Throwable e) {
            StatLogger.print(TAG, "openActivityDurationTrack", e);
        }
    }


    /**
     * A failure counts as "not sent", which lets survivalFeedback start the service.
     */
    static boolean isBackgroundDataSent(final Context context) {
        try {
            return SendStatus.isSet(context,SendStatus.Key.SurvivalSendDate.name());
        } catch (Throwable e) {
            StatLogger.print(TAG, "checkBackgroundDataIsSend", e);
            return false;
        }
    }

    /**
     * Compares the time recorded under SurvivalSendTime with the background interval from
     * StatConfig; a failure counts as not elapsed.
     */
    static boolean isBackgroundIntervalElapsed(final Context context) {
        try {
            return SendStatus.isIntervalElapsed(context,SendStatus.Key.SurvivalSendTime.name(),StatConfig.getBackgroundInterval(context));
        } catch (Throwable e) {
            StatLogger.print(TAG, "checkBackgroundDataInterval", e);
            return false;
        }
    }

    /**
     * Becomes true only after register returns without throwing, so a failed registration is tried
     * again on the next call.
     */
    private static boolean survivalFeedbackRegistered = false;
    public static void survivalFeedback(Context context) {
        try {
            final Context safeContext = StatConfig.getSafeContext(context);
            StatLogger.print("survivalFeedback","registed="+survivalFeedbackRegistered);
            if (!survivalFeedbackRegistered) {
                ConnectivityMonitor.register(safeContext, new ConnectivityMonitor.ConnectivityListener() {
                    @Override
                    public final void onConnectivityChanged(boolean networkIsAvailable, int networkClass) {
                        StatLogger.print("survivalFeedback", "onConnectivityChanged:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
                        this.handleNetworkChange(networkIsAvailable, networkClass);
                    }

                    @Override
                    public final void onStateChanged(boolean networkIsAvailable, int networkClass) {
                    }

                    @Override
                    public final void onScreenOn(boolean networkIsAvailable, int networkClass) {
                        StatLogger.print("survivalFeedback", "onScreenOn:networkIsAvailable=" + networkIsAvailable + ",networkClass=" + networkClass);
                        this.handleNetworkChange(networkIsAvailable, networkClass);
                    }

                    // Manual mode does nothing, and debug mode always starts the service. For
                    // network class -101 the service starts if background data has not been sent;
                    // for other classes it starts only when the interval has elapsed and data has
                    // not been sent. Unlike tryUpload, networkIsAvailable is not checked here.
                    private void handleNetworkChange(boolean networkIsAvailable, int networkClass) {
                        StatLogger.print("survivalFeedback", "当前网络名称：" + networkClass + ",networkIsAvailable:" + networkIsAvailable);

                        try {
                            if (QHConfig.isManualMode(safeContext)) {
                                return;
                            }
                            if(QHConfig.isDebugMode(safeContext)){
                                StatLogger.print("survivalFeedback","当前开启了调试模式");
                                startSurvival(safeContext);
                            }else if (networkClass == -101) {
                                if (!isBackgroundDataSent(safeContext)) {
                                    startSurvival(safeContext);
                                    return;
                                }
                            } else if (isBackgroundIntervalElapsed(safeContext)) {
                                if (!isBackgroundDataSent(safeContext)) {
                                    startSurvival(safeContext);
                                    return;
                                }
                            }
                        } catch (Throwable e) {
                            StatLogger.print(TAG, "", e);
                        }

                    }
                });
                survivalFeedbackRegistered = true;
            }
        } catch (Throwable e) {
            StatLogger.print(TAG, "checkBackgroundDataInterval", e);
        }

    }
}
