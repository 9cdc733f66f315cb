/*
 * Tests the anti-spam SDK against a local HolmesServer. It covers device info driven by a fields
 * config, OAID fetching from a bound service, broadcast dispatch to listeners, the encrypted
 * upload with its timing and error report, and the HTTP helper. setUp points Config's upload,
 * error and query URLs at the server, and fixes the device name and Android ID that the assertions
 * look for. drain waits for work queued on an executor, and at picks recorded requests out by
 * path.
 */
package com.qihoo.antispam.holmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.qihoo.antispam.holmes.config.Config;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.core.ExecutorProvider;
import com.qihoo.antispam.holmes.device.DeviceInfoCollector;
import com.qihoo.antispam.holmes.network.HttpException;
import com.qihoo.antispam.holmes.network.HttpRequest;
import com.qihoo.antispam.holmes.oaid.OaidFetcher;
import com.qihoo.antispam.holmes.oaid.QosService;
import com.qihoo.antispam.holmes.stub.HolmesServer;
import com.qihoo.antispam.holmes.upload.LogUploader;
import com.qihoo.antispam.holmes.upload.ScreenTickDispatcher;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "xhdpi")
public class HolmesTest {
    private Application app;
    private HolmesServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new HolmesServer(0);
        // Config's URLs are static fields, so each test's server replaces the previous one here.
        Config.primaryUrl = server.base() + "/upload";
        Config.errorReportUrl = server.base() + "/error";
        Config.queryUrl = server.base() + "/query/";
        ShadowBuild.setDevice("dev-7");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Submits an empty task and waits up to 10 seconds for it to finish. The tests rely on this to
     * let work queued earlier on the same executor complete first.
     */
    private static void drain(java.util.concurrent.ExecutorService executor) throws Exception {
        executor.submit(new Runnable() { public void run() { } }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Keeps the requests whose path matches exactly, in the order the server recorded them.
     */
    private List<HolmesServer.Request> at(String path) {
        List<HolmesServer.Request> found = new ArrayList<HolmesServer.Request>();
        for (HolmesServer.Request r : server.requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    @Test
    public void deviceInfoHoldsTheAskedGroupsKeysFlaggedOne() throws Exception {
        // Each field entry pairs a key with a flag. The assertions expect keys flagged 1 to be
        // collected and nq18, flagged 0, to be left out. nq20 holds the device name set in setUp,
        // nq7 holds 320 from the xhdpi qualifier, and aid holds the Android ID.
        HolmesConfig.fieldsConfig = new JSONObject().put("class_field",
                "[{\"class\":\"Build\",\"fields\":[\"nq18:0\",\"nq20:1\"]},"
                + "{\"class\":\"DisplayMetrics\",\"fields\":[\"nq7:1\"]},"
                + "{\"class\":\"TelephonyManager\",\"fields\":[\"aid:1\"]}]").toString();
        JSONObject info = DeviceInfoCollector.collectDeviceInfo(app);
        assertEquals("dev-7", info.get("nq20"));
        assertFalse(info.has("nq18"));
        assertEquals(320, info.getInt("nq7"));
        assertEquals("a1b2c3", info.get("aid"));
    }

    private String fetchOaid(final long millis) throws Exception {
        // The fetch blocks, so it runs on its own thread. Meanwhile this thread idles the main
        // looper every 5 ms, because the service connection is only delivered when that looper
        // runs.
        FutureTask<String> task = new FutureTask<String>(() -> new OaidFetcher(app).fetchOaid((int) millis, TimeUnit.MILLISECONDS));
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void oaidComesFromTheBoundServiceAndIsNullWithoutIt() throws Exception {
        // The service's binder is registered for its component, so binding returns it. The
        // expected OAID is read straight from that same binder.
        IBinder binder = Robolectric.setupService(com.qihoo360.qos.QosService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, com.qihoo360.qos.QosService.class), binder);
        assertEquals(QosService.QosServiceStub.asInterface(binder).getOaid(), fetchOaid(5000));

        // Once binding is refused, the fetch must give null after its 300 ms timeout. The 3 second
        // bound leaves room for thread start-up.
        shadowOf(app).declareActionUnbindable("com.qihoo360.qos.QosService");
        long start = System.currentTimeMillis();
        assertNull(fetchOaid(300));
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    @Test
    public void screenOnAndTimeTickReachListeners() throws Exception {
        final List<Integer> got = Collections.synchronizedList(new ArrayList<Integer>());
        ScreenTickDispatcher dispatcher = new ScreenTickDispatcher();
        // Each value passed to the listeners is recorded. The test expects 2 for screen-on and
        // then 3 for time-tick, in the order they were sent.
        dispatcher.addListener(got::add);
        dispatcher.register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcasts arrive through the main looper and the listeners are reached through the
        // event executor, so both are run down before checking.
        shadowOf(Looper.getMainLooper()).idle();
        drain(ExecutorProvider.eventExecutor());
        assertEquals(java.util.Arrays.asList(2, 3), got);
    }

    @Test
    public void uploadSendsTheEncryptedBodyWhenDueOnlyAndReportsErrors() throws Exception {
        // The server hands out this config, which holds the AES key, an upload interval of one
        // hour in milliseconds, and the fields config. init is expected to make the first upload
        // on the upload executor.
        server.config = new JSONObject().put("aes_key", "k-secret").put("upload_interval", 3600000)
                .put("fields_config", new JSONObject().put("class_field",
                        "[{\"class\":\"Build\",\"fields\":[\"nq20:1\"]}]")).toString();
        HolmesConfig settings = new HolmesConfig();
        settings.mAppkey = "app-1";
        settings.mGorganization = "org-1";
        LogUploader uploader = Holmes.init(app, settings);
        drain(ExecutorProvider.uploadExecutor());

        List<HolmesServer.Request> uploads = at("/upload");
        assertEquals(1, uploads.size());
        String body = uploads.get(0).body;
        assertTrue(body.startsWith("p=holmes&organization=org-1&appkey=app-1&"));
        // The form body ends with the Base64 content, which decodes to JSON with an iv and data.
        // The data is decrypted with AES-CBC under the SHA-256 digest of the configured key, and
        // its d object holds the app key and the collected fields.
        JSONObject sent = new JSONObject(new String(Base64.decode(body.substring(body.indexOf("&content=") + 9), 0)));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("k-secret".getBytes("UTF-8")), "AES"),
                new IvParameterSpec(Base64.decode(sent.getString("iv"), 0)));
        JSONObject d = new JSONObject(new String(cipher.doFinal(Base64.decode(sent.getString("data"), 0)), "UTF-8"))
                .getJSONObject("d");
        assertEquals("app-1", d.get("$appkey"));
        assertEquals("dev-7", d.getJSONObject("new_info").get("nq20"));
        SharedPreferences prefs = app.getSharedPreferences("holmes", 0);
        // One successful upload leaves uploadTimes at 1 and post_log_status at 0.
        assertEquals(1, prefs.getLong("uploadTimes", 0));
        assertEquals(0, prefs.getInt("post_log_status", -5));

        // Started again within the hour, the uploader sends nothing, so the count stays at 1.
        uploader.start();
        drain(ExecutorProvider.uploadExecutor());
        assertEquals(1, at("/upload").size());

        server.uploadStatus = 500;
        // Setting lastUploadTime to 0 makes an upload due again. The server answers 500, so the
        // attempt is counted and an uploadOnce_error report goes to the error URL.
        prefs.edit().putLong("lastUploadTime", 0).commit();
        uploader.start();
        drain(ExecutorProvider.uploadExecutor());
        assertEquals(2, at("/upload").size());
        assertTrue(at("/error").get(0).body.startsWith("uploadOnce_error:sdkver:"));
    }

    @Test
    public void httpRequestGetsPostsAndFailsOnAnErrorCode() throws Exception {
        server.config = "{\"a\":1}";
        // The map is sent as a URL-encoded query, so "v w" arrives as k=v+w. The response body,
        // here the server's config string, is returned as is.
        assertEquals("{\"a\":1}", HttpRequest.getForString("any", Collections.singletonMap("k", "v w")));
        HolmesServer.Request get = at("/query").get(0);
        assertEquals("GET", get.method);
        assertEquals("k=v+w", get.query);

        assertEquals(200, HttpRequest.postForCode(server.base() + "/upload", "hi".getBytes()));
        assertEquals("hi", at("/upload").get(0).body);

        // An error status is raised as an HttpException that carries the code.
        server.uploadStatus = 404;
        try {
            HttpRequest.postForCode(server.base() + "/upload", "x".getBytes());
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.status);
        }
    }
}
