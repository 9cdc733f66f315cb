/*
 * Exercises QHStatAgent against a local StatServer whose URL goes into the app's manifest
 * metadata, checking which calls only store data and which send a report at once. Agent calls run
 * on the stats executor, so drain waits for that work before a test asserts that server.next finds
 * nothing; server.next waits up to the given milliseconds for the next posted JSON report. setUp
 * clears QHStatAgent.initialized so each test starts uninitialized.
 */
package com.qihoo.qpush.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.qpush.report.core.StatManager;
import com.qihoo.qpush.report.core.TagStore;
import com.qihoo.qpush.report.dispatch.ExecutorHolder;
import com.qihoo.qpush.report.network.SurvivalService;
import com.qihoo.qpush.report.server.StatServer;
import com.qihoo.qpush.report.social.PlatformData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QHStatAgentTest {

    private Application app;
    private Bundle meta;
    private StatServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StatServer();
        // Edits the package's own metadata bundle in place, so later putString and remove calls
        // change what the agent reads mid-test.
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("QHSTAT_SERVER_URL", server.url());
        QHStatAgent.initialized = false;
    }

    @After
    public void tearDown() throws Exception {
        // Drains first so no queued report reaches the server after it stops.
        drain();
        server.stop();
    }

    /** Waits until the stats worker has run what was queued, and what that queued. */
    private static void drain() throws Exception {
        for (int i = 0; i < 3; i++) {
            ExecutorHolder.executor.submit(new Runnable() { public void run() { } }).get();
        }
    }

    /**
     * Sends the connectivity-change broadcast and runs the main looper so registered receivers
     * handle it immediately.
     */
    private void connectivityBroadcast() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first element of the named array, throwing a JSONException if the array is
     * missing or empty.
     */
    private static JSONObject first(JSONObject report, String kind) throws Exception {
        return report.getJSONArray(kind).getJSONObject(0);
    }

    @Test
    public void eventsErrorsAndPagesAreStoredAndAnL1PageSendsThem() throws Exception {
        QHStatAgent.onEvent(app, "buy", "gold", 2);
        QHStatAgent.onStatusEvent(app, "level", 7);
        QHStatAgent.onDownEvent(app, "si", 2, "home", "p1", "start", "r1", "lbl", QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
        QHStatAgent.onError(app, "boom");
        // The default handler is cleared before onError(app) and restored after the direct crash
        // call, so later tests keep the handler they started with.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        QHStatAgent.onError(app);
        drain();
        // Calls the handler method directly, with no thread really dying; the report later lists
        // this error as type "crash".
        StatManager.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("crashed"));
        Thread.setDefaultUncaughtExceptionHandler(before);
        QHStatAgent.onPageStart(app, "shop");
        QHStatAgent.onPageEnd(app, "shop");
        drain();
        // With this metadata set the "hidden" page is not recorded: the final report holds only
        // "shop" and "bag".
        meta.putString("QHSTAT_DISABLED_FEATURES", "11");
        QHStatAgent.onPageStart(app, "hidden");
        QHStatAgent.onPageEnd(app, "hidden");
        drain();
        // Nothing has been sent so far; the events, errors and pages above are only stored.
        assertNull(server.next(100));

        meta.remove("QHSTAT_DISABLED_FEATURES");
        // An upload level of L1 for pages makes ending "bag" send one report with everything
        // stored above, in call order.
        TagStore.put(app, "DataUploadLevelPage", "L1");
        QHStatAgent.onPageStart(app, "bag");
        QHStatAgent.onPageEnd(app, "bag");
        JSONObject report = server.next(5000);
        JSONArray events = report.getJSONArray("event");
        assertEquals("buy 2 gold", events.getJSONObject(0).getString("n") + " " + events.getJSONObject(0).getInt("c") + " " + events.getJSONObject(0).getString("l"));
        assertEquals("level 7", events.getJSONObject(1).getString("n") + " " + events.getJSONObject(1).getInt("c"));
        assertEquals("home", events.getJSONObject(2).getJSONObject("a").getString("fm"));
        assertEquals("B", events.getJSONObject(2).getString("sp"));
        JSONArray errors = report.getJSONArray("error");
        assertEquals("boom error", errors.getJSONObject(0).getString("m") + " " + errors.getJSONObject(0).getString("ty"));
        assertEquals("crash", errors.getJSONObject(1).getString("ty"));
        JSONArray pages = report.getJSONArray("page");
        assertEquals(2, pages.length());
        assertEquals("shop bag", pages.getJSONObject(0).getString("p") + " " + pages.getJSONObject(1).getString("p"));
    }

    @Test
    public void pushSocialPolicyAndTagsReachTheServer() throws Exception {
        // The tags, user id, channel and extra tag set here appear in the client block of the
        // batch below.
        QHStatAgent.setTags(app, "vip");
        QHStatAgent.setUserId(app, "u1");
        QHStatAgent.setChannel(app, "ch9");
        QHStatAgent.setExtraTag(app, "red", QHStatAgent.ExtraTagIndex.i2);
        // A push event is sent on its own, as a report of type 1, without waiting for upload.
        QHStatAgent.onPushEvent(app, "m1", 1L);
        JSONObject push = server.next(5000);
        assertEquals(1, push.getInt("type"));
        assertEquals("m1", first(push, "event").getJSONObject("a").getString("id"));

        // Social and ordinary events are held until upload, so the 100 ms check finds nothing
        // first.
        QHStatAgent.onSocialEvent(app, new PlatformData("weibo", "share", null));
        QHStatAgent.onEvent(app, "batched");
        drain();
        assertNull(server.next(100));
        QHStatAgent.upload(app);
        JSONObject batch = server.next(5000);
        assertEquals("weibo", first(batch, "social").getString("pf"));
        assertEquals("batched", first(batch, "event").getString("n"));
        JSONObject client = batch.getJSONObject("client");
        assertEquals("vip u1 ch9 red", client.getString("tag") + " " + client.getString("u") + " " + client.getString("ch") + " " + client.getString("i2"));
        assertEquals("ch9", QHStatAgent.getChannel(app));

        // After this policy call a plain event is sent without an explicit upload.
        QHStatAgent.setDefaultReportPolicy(app, 1);
        QHStatAgent.onEvent(app, "live");
        assertEquals("live", first(server.next(5000), "event").getString("n"));
    }

    @Test
    public void survivalServiceStartsOnlyOutsideManualModeAndOncePerDay() throws Exception {
        // In manual mode neither survivalFeedback nor a connectivity broadcast starts
        // SurvivalService.
        meta.putBoolean("QHSTAT_MANUAL_MODE", true);
        QHStatAgent.survivalFeedback(app);
        connectivityBroadcast();
        drain();
        assertNull(shadowOf(app).getNextStartedService());

        meta.remove("QHSTAT_MANUAL_MODE");
        connectivityBroadcast();
        drain();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SurvivalService.class.getName(), started.getComponent().getClassName());
        // Running the service by hand makes it post a report that carries a "survival" entry.
        Robolectric.buildService(SurvivalService.class, started).create().startCommand(0, 1);
        assertNotNull(server.next(5000).get("survival"));
        drain();

        // A second broadcast on the same day starts no service.
        connectivityBroadcast();
        drain();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void networkReturnSendsTheCachedEvents() throws Exception {
        QHStatAgent.init(app);
        // The first event goes out through upload; the next one stays cached until the
        // connectivity broadcast sends it.
        QHStatAgent.onEvent(app, "first");
        QHStatAgent.upload(app);
        assertNotNull(server.next(5000));
        QHStatAgent.onEvent(app, "cached");
        drain();
        assertNull(server.next(100));

        connectivityBroadcast();
        assertEquals("cached", first(server.next(5000), "event").getString("n"));
    }
}
