/*
 * Exercises the support SDK's core under Robolectric: installation and lifecycle-driven sessions,
 * crash and log capture, connectivity fan-out, database creation and upgrade, auth delegate calls,
 * config fetching and its retries against a local SupportServer, and a raw WebSocket exchange with
 * a hand-written loopback peer. Each test starts from SdkTestReset.reset(), and most install
 * through the install helper. They then wait for asynchronous work with drainWorker, which covers
 * the main looper and the shared worker executor, or with drain, which covers the domain's own
 * dispatch queue. Config tests register a callback through listen, read outcomes from a blocking
 * queue, and count the POST /config/ requests the server recorded.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.helpshift.CoreInternal;
import com.helpshift.SdkTestReset;
import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.ShadowGameApp;
import com.sellerex.titan.engine.ShadowPurchaseManager;
import com.helpshift.DefaultSupportApi;
import com.helpshift.common.download.SdkStorageImpl;
import com.helpshift.common.Callback;
import com.helpshift.common.download.request.websocket.WebSocketClient;
import com.helpshift.common.download.request.websocket.WebSocketListener;
import com.helpshift.websockets.WebSocket;
import com.helpshift.common.task.Task;
import com.helpshift.configdata.ConfigDataProvider;
import com.helpshift.configdata.DataFetchTask;
import com.helpshift.exceptions.HelpshiftInitializationException;
import com.helpshift.network.connectivity.ConnectivityListener;
import com.helpshift.network.connectivity.ConnectivityMonitor;
import com.helpshift.storage.profile.ProfileDatabase;
import com.helpshift.storage.profile.ProfileDatabaseHelper;
import com.helpshift.storage.redaction.RedactionDatabase;
import com.helpshift.storage.redaction.RedactionStore;
import com.helpshift.util.Core;
import com.helpshift.util.Logger;
import com.helpshift.util.concurrent.executors.ExecutorHolder;

import org.json.JSONObject;
import supportserver.SupportServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGameApp.class, ShadowPurchaseManager.class})
public class HelpshiftSdkTest {
    // Set again before every test from the Robolectric application, so each test holds the
    // application of its own run.
    private Application app;

    // Runs before each test; the SDK is then installed by each test itself, never here.
    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkTestReset.reset();
    }

    // Writes a static field by reflection, passing null as the instance, which works only for
    // static fields. getDeclaredField looks only at the given class, not its superclasses, so a
    // wrong name or owner throws NoSuchFieldException and fails the test.
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // Installs with manualLifecycleTracking set to true; tests using this helper call
    // CoreInternal.onAppForeground themselves where a foreground is needed. The cast throws
    // ClassCastException if Core holds another kind of api.
    private DefaultSupportApi install(String domain) {
        Map<String, Object> config = new HashMap<>();
        config.put("manualLifecycleTracking", true);
        CoreInternal.install(app, "the-key", domain, "the-app", config);
        return (DefaultSupportApi) Core.getApi();
    }

    // Acts as a barrier. Idling the main looper first runs anything posted there that hands work
    // on to the worker. Then an empty task is queued and awaited, so work queued earlier on an
    // in-order worker has finished. get throws TimeoutException after 5 s, which fails the test.
    private static void drainWorker() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorHolder.worker.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    // Works the same way for the domain's dispatch queue: the latch is counted down from inside a
    // task queued behind the work under test. assertTrue fails if that task has not run within 5
    // s.
    private static void drain(DefaultSupportApi api) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        api.domain.dispatch(new Task() {
            @Override
            public void execute() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    // Reads column 0 of the first row, which suits COUNT(*) queries since they always return
    // exactly one row. The cursor is closed by try-with-resources even if getInt throws.
    private static int count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void theGameInstallsTheSdkWhichFollowsForegroundAndBackground() throws Exception {
        // With the debuggable flag, isReady before any install throws
        // HelpshiftInitializationException instead of quietly answering, which is what the try
        // block expects.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Core.initContext(app);
        try {
            Core.isReady();
            fail("a debuggable app must be told that install is missing");
        } catch (HelpshiftInitializationException expected) {
        }
        // Clears the context initContext stored, so the install below starts without a context
        // left over from the check above.
        setStatic(Core.class, "appContext", null);

        // Registers the process lifecycle provider under this authority so ProcessLifecycleOwner
        // sees the game activity start and stop; the session assertions depend on those events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.sellerex.titan.lifecycle-process");
        ActivityController<GameAppBeldelin> game = Robolectric.buildActivity(GameAppBeldelin.class).setup();
        HelpshiftTitan.install("the-key", "http://127.0.0.1:9", "the-app");
        drainWorker();
        assertTrue(Core.isReady());
        DefaultSupportApi api = (DefaultSupportApi) Core.getApi();
        assertEquals("the-key", api.platform.getApiKey());
        assertEquals("http://127.0.0.1:9", api.platform.getDomain());
        assertEquals("the-app", api.platform.getKeyValueStore().get("appId"));
        assertNotNull(CoreInternal.metadataProvider);
        SQLiteDatabase sessions = api.platform.getSessionDatabase().getReadableDatabase();
        // Bringing the game up counts as a foreground, so exactly one session is open.
        assertEquals(1, count(sessions, "SELECT COUNT(*) FROM sessions WHERE ended_at IS NULL"));

        game.pause().stop();
        // ProcessLifecycleOwner reports the background only after a short delay, so the looper is
        // advanced 2 s before the session is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        drainWorker();
        // Together with the total of 1 on the next line, this shows that the open session was
        // closed, not that a second row was added.
        assertEquals(1, count(sessions, "SELECT COUNT(*) FROM sessions WHERE ended_at IS NOT NULL"));
        assertEquals(1, count(sessions, "SELECT COUNT(*) FROM sessions"));
    }

    @Test
    public void crashesAreLoggedAndPassedOnAndConnectivityReachesListeners() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // The handler is set before install, and both crashes below still reach it, so the SDK's
        // handler passes every crash on to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        install("http://127.0.0.1:9");

        Throwable sdkCrash = new IllegalStateException("boom");
        // The only stack frame is in the com.helpshift package; the assertions below show that
        // only this crash is logged, while the frame in com.game is not.
        sdkCrash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.helpshift.X", "run", "X.java", 1)});
        Throwable gameCrash = new IllegalStateException("game");
        gameCrash.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.game.Y", "run", "Y.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkCrash);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), gameCrash);
        // Both crashes reach the earlier handler, SDK crash or not.
        assertEquals(2, passedOn.size());
        String log = String.join("\n", Logger.sink.entries);
        assertTrue(log.contains("UNCAUGHT EXCEPTION"));
        assertTrue(log.contains("boom"));
        assertFalse(log.contains("game"));

        // Verbose entries are stored as "V/" followed by the tag, as the next assertion checks on
        // the newest entry.
        Logger.logVerbose("tag", "verbose line", null);
        assertTrue(Logger.sink.entries.get(Logger.sink.entries.size() - 1).startsWith("V/tag"));

        List<String> events = new ArrayList<>();
        ConnectivityMonitor.getInstance().addListener(new ConnectivityListener() {
            @Override
            public void onConnected() {
                events.add("up");
            }

            @Override
            public void onDisconnected() {
                events.add("down");
            }
        });
        // Discards anything delivered while the listener was being added, so only the simulated
        // transitions below are counted.
        events.clear();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network callback Robolectric registered receives a loss and then a gain; the
        // expected "[down, up]" follows that order.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(null);
            callback.onAvailable(null);
        }
        assertEquals("[down, up]", events.toString());
    }

    @Test
    public void customFieldsAndGameUserDataReachTheStores() throws Exception {
        DefaultSupportApi api = install("http://127.0.0.1:9");
        Map<String, String[]> fields = new HashMap<>();
        // A field given as a type and a value is kept, with the value wrapped in an array;
        // "skipped" has only a type and is missing from the expected JSON.
        fields.put("level", new String[] {"number", "12"});
        fields.put("skipped", new String[] {"text"});
        ConfigDataProvider provider = new ConfigDataProvider(api.domain, api.platform);
        // The fetch task is dispatched on the domain queue, and drain queues its barrier after it,
        // so the JSON is ready when drain returns.
        api.domain.dispatch(new DataFetchTask(provider, fields));
        drain(api);
        JSONObject json = (JSONObject) provider.getJsonData();
        assertEquals("{\"level\":{\"type\":\"number\",\"value\":[\"12\"]}}", json.toString());

        HelpshiftTitan.event("opened shop");
        HelpshiftTitan.debugLog("debug line");
        HelpshiftTitan.sendMetadata("player-7", "Session 3", "player@example.org");
        drainWorker();
        // The event is stored as a breadcrumb list in the key-value store.
        assertEquals("[opened shop]", api.platform.getKeyValueStore().get("breadcrumbs").toString());
        assertTrue(Logger.sink.entries.get(Logger.sink.entries.size() - 1).contains("debug line"));
        assertEquals("player-7", api.domain.sdkInfo.getConversationInfo().id);
        SQLiteDatabase profiles = api.platform.getProfileDatabase().getReadableDatabase();
        // sendMetadata takes the identifier, then the name, then the email; the query checks that
        // each lands in its own column.
        assertEquals(1, count(profiles, "SELECT COUNT(*) FROM profiles WHERE IDENTIFIER = ? AND email = ? AND name = ?",
                "player-7", "player@example.org", "Session 3"));
    }

    @Test
    public void databasesAreCreatedAndUpgraded() {
        // Builds a version-1 profiles database by hand. It lacks the uid, did and push_token_sync
        // columns, so the insert below only works if the helper upgraded the schema when it opened
        // the file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("__hs__db_profiles").getPath(), null);
        old.execSQL("CREATE TABLE profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT, IDENTIFIER TEXT NOT NULL UNIQUE, profile_id TEXT UNIQUE, name TEXT, email TEXT, salt TEXT)");
        old.setVersion(1);
        old.close();
        SQLiteDatabase profiles = new ProfileDatabaseHelper(app, new ProfileDatabase()).getWritableDatabase();
        profiles.execSQL("INSERT INTO profiles(IDENTIFIER, uid, did, push_token_sync) VALUES ('a', 'u', 'd', 1)");
        // Opening through the helper leaves the file at version 3.
        assertEquals(3, profiles.getVersion());

        SQLiteDatabase redaction = new RedactionDatabase(app, new RedactionStore()).getWritableDatabase();
        // The insert gives no column list, so it checks that redaction_info_table has exactly
        // three columns.
        redaction.execSQL("INSERT INTO redaction_info_table VALUES (1, 2, 3)");

        // The cast to SdkStorageImpl is needed to reach the legacy database.
        SdkStorageImpl storage = (SdkStorageImpl) install("http://127.0.0.1:9").platform;
        storage.getKeyValueStore().set("k", "v");
        assertEquals("v", storage.getKeyValueStore().get("k"));
        assertEquals(0, count(storage.getSessionDatabase().getReadableDatabase(), "SELECT COUNT(*) FROM sessions"));
        // The sessions table and the legacy profile table exist and start empty after install.
        assertEquals(0, count(storage.legacy.getReadableDatabase(), "SELECT COUNT(*) FROM legacy_profile_table"));
    }

    @Test
    public void authEventsReachTheGameDelegate() throws Exception {
        DefaultSupportApi api = install("http://127.0.0.1:9");
        // ProxyHandler records each delegate call as name[args]; the dynamic proxy below routes
        // every Delegate method to it.
        HelpshiftTitan.ProxyHandler handler = new HelpshiftTitan.ProxyHandler();
        com.helpshift.support.Support.Delegate delegate = (com.helpshift.support.Support.Delegate) Proxy.newProxyInstance(
                com.helpshift.support.Support.Delegate.class.getClassLoader(), new Class[] {com.helpshift.support.Support.Delegate.class}, handler);
        // Run directly rather than queued, so the delegate is in place before the events are sent.
        new com.helpshift.support.SetDelegateTask(delegate).run();
        api.domain.authPresenter.sendToken("jwt-1");
        api.domain.authPresenter.sendStatus(401);
        // drain waits until the token and status have gone through the domain queue; the expected
        // list keeps their send order.
        drain(api);
        assertEquals("[onToken[jwt-1], onStatus[401]]", handler.calls.toString());
    }

    // callbackRef holds only a WeakReference, so without another reference the callback could be
    // collected once listen returns. Adding it to keep, which the test holds, prevents that. Each
    // outcome puts "success" or "failure" into the returned queue.
    private static BlockingQueue<String> listen(DefaultSupportApi api, List<Callback<Void, Void>> keep) {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        Callback<Void, Void> callback = new Callback<Void, Void>() {
            @Override
            public void onSuccess(Void result) {
                results.add("success");
            }

            @Override
            public void onFailure(Void error) {
                results.add("failure");
            }
        };
        keep.add(callback);
        api.configFetcher.callbackRef = new WeakReference<>(callback);
        return results;
    }

    @Test
    public void configFromTheServerIsStoredWithItsImageAndSyncsConversations() throws Exception {
        SupportServer server = new SupportServer("the-key");
        try {
            server.putFile("header.png", new byte[] {1, 2, 3});
            // The config sets two limits, a header image served from this server's 3-byte file,
            // and an epoch of 5, which the last assertion finds stored.
            server.putConfig(new JSONObject().put("breadcrumbLimit", 3).put("debugLogLimit", 7).put("showHeaderEnabled", true)
                    .put("headerImageUrl", server.domain() + "/files/header.png").put("lastUpdatedAtEpoch", 5));
            DefaultSupportApi api = install(server.domain());
            List<Callback<Void, Void>> keep = new ArrayList<>();
            BlockingQueue<String> results = listen(api, keep);
            // Going to the foreground triggers the config fetch whose result the callback reports.
            CoreInternal.onAppForeground();
            assertEquals("success", results.poll(10, TimeUnit.SECONDS));
            assertEquals(3, api.platform.getKeyValueStore().get("breadcrumbLimit"));
            // debugLogLimit 7 from the config becomes the log sink's limit.
            assertEquals(7, Logger.sink.limit);
            String path = null;
            // The header image is downloaded separately from the config result, so the store is
            // polled every 50 ms, up to 100 times (about 5 s). If no path appears, new File(null)
            // throws NullPointerException and the test fails.
            for (int i = 0; i < 100 && path == null; i++) {
                Thread.sleep(50);
                path = api.domain.configStore.getImagePath("headerImageUrl");
            }
            // A length of 3 matches the three bytes the server served.
            assertEquals(3, new File(path).length());
            drain(api);
            assertTrue(server.requests.toString(), server.requests.contains("POST /conversations/"));
            // The epoch 5 from the config is kept as the last fetched updated-at value of the
            // current conversation, keyed by its localId.
            assertEquals(Long.valueOf(5), api.domain.conversationProvider.getConversation(api.domain.sdkInfo.getConversationInfo())
                    .metadataDao.getLastFetchedUpdatedAtEpoch(api.domain.sdkInfo.getConversationInfo().localId));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailingConfigFetchIsReportedAndRetriedUnlessTheServerRefusesIt() throws Exception {
        SupportServer server = new SupportServer("the-key");
        try {
            server.putConfig(new JSONObject().put("breadcrumbLimit", 4));
            DefaultSupportApi api = install(server.domain());
            // A 10 ms delay lets the retry after the 503 below happen within the test.
            api.domain.retryRegistry.retryDelayMillis = 10;
            List<Callback<Void, Void>> keep = new ArrayList<>();
            BlockingQueue<String> results = listen(api, keep);
            // A 404 is reported as a failure and is not retried: after 200 ms there is still only
            // one request.
            server.failNext(404, 1);
            api.configFetcher.fetch(true);
            assertEquals("failure", results.poll(10, TimeUnit.SECONDS));
            Thread.sleep(200);
            assertEquals(1, server.requests.stream().filter(r -> r.equals("POST /config/")).count());

            server.failNext(503, 1);
            api.configFetcher.fetch(true);
            assertEquals("failure", results.poll(10, TimeUnit.SECONDS));
            // The 503 gives a failure, then the retry succeeds, making three config requests in
            // all: one for the 404 and two here.
            assertEquals("success", results.poll(10, TimeUnit.SECONDS));
            assertEquals(4, api.platform.getKeyValueStore().get("breadcrumbLimit"));
            assertEquals(3, server.requests.stream().filter(r -> r.equals("POST /config/")).count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aConfigRetryPendingAtAGoodFetchDoesNotFetchAgain() throws Exception {
        SupportServer server = new SupportServer("the-key");
        try {
            DefaultSupportApi api = install(server.domain());
            // The retry from the 503 would be due 1.5 s later, while the second fetch succeeds at
            // once.
            api.domain.retryRegistry.retryDelayMillis = 1500;
            List<Callback<Void, Void>> keep = new ArrayList<>();
            BlockingQueue<String> results = listen(api, keep);
            server.failNext(503, 1);
            api.configFetcher.fetch(true);
            assertEquals("failure", results.poll(10, TimeUnit.SECONDS));
            // the good fetch, before the retry is due
            api.configFetcher.fetch(true);
            assertEquals("success", results.poll(10, TimeUnit.SECONDS));

            // Waiting 2.5 s, past the retry's due time, yields no further result, and the request
            // count stays at 2, so the good fetch dropped the pending retry.
            assertNull(results.poll(2500, TimeUnit.MILLISECONDS));
            assertEquals(2, server.requests.stream().filter(r -> r.equals("POST /config/")).count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aConfigRetryAnsweredNotFoundEndsTheRetries() throws Exception {
        SupportServer server = new SupportServer("the-key");
        try {
            DefaultSupportApi api = install(server.domain());
            // A 500 ms delay puts the first retry within the 2.5 s wait below.
            api.domain.retryRegistry.retryDelayMillis = 500;
            List<Callback<Void, Void>> keep = new ArrayList<>();
            BlockingQueue<String> results = listen(api, keep);
            server.failNext(503, 1);
            api.configFetcher.fetch(true);
            assertEquals("failure", results.poll(10, TimeUnit.SECONDS));
            // the retry (0.5 s later) is answered 404; a further one would be due 1 s after it
            server.failNext(404, 1);
            // The sleep covers the retry and the time a further one would have been due, yet only
            // two requests arrive.
            Thread.sleep(2500);
            assertEquals(2, server.requests.stream().filter(r -> r.equals("POST /config/")).count());
            // The retry's 404 is reported as a second failure; poll does not block here because
            // the result is already queued.
            assertEquals("failure", results.poll());
        } finally {
            server.stop();
        }
    }

    @Test
    public void webSocketClientSendsTextFramesAndMapsSocketEvents() throws Exception {
        // Port 0 asks for any free port, read back later through getLocalPort; the socket is bound
        // to loopback with a backlog of 1.
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Thread server = new Thread(() -> {
            try (Socket socket = peer.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                StringBuilder head = new StringBuilder();
                // Reads the handshake request one byte at a time until the blank line that ends
                // its headers.
                while (!head.toString().endsWith("\r\n\r\n")) {
                    head.append((char) in.read());
                }
                String key = head.toString().split("Sec-WebSocket-Key: ")[1].split("\r\n")[0];
                // The accept value is the Base64 of the SHA-1 of the client's key joined to the
                // fixed GUID of the WebSocket handshake; the client rejects the upgrade if it does
                // not match.
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // The first frame byte holds the FIN bit and the opcode; 129 (0x81) means a final
                // text frame, which the assertion below expects.
                int first = in.readUnsignedByte();
                // The low 7 bits give the payload length and the high bit is the mask flag. This
                // reading holds only for payloads under 126 bytes, such as the 15-byte ping.
                byte[] payload = new byte[in.readUnsignedByte() & 0x7f];
                byte[] mask = new byte[4];
                in.readFully(mask);
                in.readFully(payload);
                // Client frames are masked: each payload byte is XORed with the mask byte at its
                // index mod 4.
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                received.add(first + ":" + new String(payload, StandardCharsets.UTF_8));
                // Sends an unmasked final text frame of length 5 holding "hello", then a close
                // frame with an empty payload.
                out.write(new byte[] {(byte) 0x81, 5, 'h', 'e', 'l', 'l', 'o', (byte) 0x88, 0});
                out.flush();
                // Blocks until the client answers or closes, so the socket stays open while the
                // client handles the close frame.
                in.read();
            } catch (Exception e) {
                // An error is put into the queue, so the first assertion shows it as its
                // mismatched value instead of timing out.
                received.add(e.toString());
            }
        });
        server.start();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onReady(WebSocketClient client) {
                events.add("ready");
                client.send("{\"type\":\"ping\"}");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onMessage(String text) {
                events.add("message " + text);
            }

            @Override
            public void onFailure(String reason) {
                events.add("failure");
            }
        };
        WebSocket socket = new WebSocket("ws://127.0.0.1:" + peer.getLocalPort() + "/subscribe");
        // The client is attached before connect, so its listener sees the opening and can send the
        // ping from onReady.
        WebSocketClient client = new WebSocketClient(socket, listener);
        socket.connect();
        // The server reads the ping before the test checks the client's events, because the client
        // sends it inside onReady.
        assertEquals("129:{\"type\":\"ping\"}", received.poll(5, TimeUnit.SECONDS));
        assertEquals("ready", events.poll(5, TimeUnit.SECONDS));
        assertEquals("message hello", events.poll(5, TimeUnit.SECONDS));
        assertEquals("close", events.poll(5, TimeUnit.SECONDS));
        // Sending after the close reports onFailure instead of throwing.
        client.send("late");
        assertEquals("failure", events.poll(5, TimeUnit.SECONDS));
        peer.close();
    }

    @Test
    public void aConnectivityListenerThatLeavesOnAnEventLetsTheNextOneHearIt() {
        // Gives Core a context before the monitor singleton is used.
        Core.initContext(app);
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        List<String> events = new ArrayList<>();
        ConnectivityListener leaving = new ConnectivityListener() {
            @Override
            public void onConnected() {
                events.add("leaving up");
                // Removes itself from inside the dispatch that is delivering the event.
                monitor.removeListener(this);
            }

            @Override
            public void onDisconnected() {
            }
        };
        ConnectivityListener staying = new ConnectivityListener() {
            @Override
            public void onConnected() {
                events.add("up");
            }

            @Override
            public void onDisconnected() {
            }
        };
        monitor.addListener(leaving);
        monitor.addListener(staying);
        events.clear();
        monitor.onConnected();
        monitor.onConnected();
        // The first event reaches both listeners and the second only the one that stayed. So
        // removing during dispatch neither skips the next listener nor throws
        // ConcurrentModificationException.
        assertEquals("[leaving up, up, up]", events.toString());
    }
}
