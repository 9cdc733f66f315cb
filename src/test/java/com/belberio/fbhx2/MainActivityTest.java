/*
 * Robolectric tests that start MainActivity as Android would and then call the static Sdk methods
 * the way the game scripts do. Each test checks what reaches the recorders: Matrix (the platform
 * SDK's lifecycle calls, requests by function code and stat events), the ChannelServer's received
 * orders, and ReflectionHelper.calls, where each message to the script callback appears as
 * "7|KIND|...". setUp clears the static state an earlier test leaves behind and starts a new
 * server, and tearDown stops it. Most tests begin with startGranted and then poll with await,
 * because login, logout, pay and invoke answers arrive after the call returns.
 */
package com.belberio.fbhx2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.belberio.plugin.Sdk;
import com.belberio.plugin.YeahPermission;
import com.iflytek.cloud.SpeechUtility;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.ReflectionHelper;
import com.valrovan.sdk.common.SdkContext;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.server.ChannelServer;
import com.yanzhenjie.permission.PermissionActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** 003 fbhx2 started as Android starts it, with Lua's calls into Sdk; the channel server runs on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    /**
     * Granted up front by startGranted so the activity skips the prompt; the denial test instead
     * marks each one as needing a rationale, after which the denial is expected to show an
     * AlertDialog.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Callback id handed to Sdk.setCallback; every recorded message to the scripts starts with
     * this number and "|", e.g. "7|LOGIN|<token>|<uid>".
     */
    static final int LUA = 7;

    Application app;
    ChannelServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The private static singleton is set to null so each test builds its own ValroVanSdk
        // instead of reusing the one a previous test left in this static field.
        Field instance = ValroVanSdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkContext.login = null;
        // Matrix and ReflectionHelper keep what they record in static lists, so these are emptied
        // before any test reads them by index or by search.
        Matrix.reset();
        ReflectionHelper.calls.clear();
        // Settings for the channel server; the "vplus" entry comes back to the scripts as
        // "7|INVOKE|vplus|vip-page" in gameInfoInvokeAndInfoForLua.
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("appName", "fbhx2");
        settings.put("label", "qihoo");
        settings.put("vplus", "vip-page");
        server = new ChannelServer("YOUR_APP_ID", "YOUR_APP_SECRET", settings);
        server.start();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server started in setUp is stopped every
        // time.
        server.stop();
    }

    /**
     * Polls for up to 5 seconds: each round first drains the main looper so posted callbacks run
     * on the test thread, then checks the condition, then sleeps 5 ms so background threads can
     * progress; fail throws and so ends the loop on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    static int count(List<String> list, String value) {
        int n = 0;
        for (String s : list) {
            n += s.equals(value) ? 1 : 0;
        }
        return n;
    }

    /**
     * True if any recorded call begins with "7|" plus the prefix; prefix "LOGIN|" matches
     * "7|LOGIN|tok|uid" but not "7|LOGOUT".
     */
    static boolean toldLua(String prefix) {
        for (String call : ReflectionHelper.calls) {
            if (call.startsWith(LUA + "|" + prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last request with this function code, because each later match overwrites found;
     * null when there is none, which the pay test uses to show no 1025 request was made before
     * login.
     */
    static Matrix.Request request(int functionCode) {
        Matrix.Request found = null;
        for (Matrix.Request r : Matrix.requests) {
            found = r.functionCode == functionCode ? r : found;
        }
        return found;
    }

    /**
     * Permissions are granted before the activity is built so the started activity does not wait
     * on a prompt; the wait for setActivity marks that the platform SDK has received the activity.
     */
    void startGranted() throws InterruptedException {
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Sdk.setCallback(LUA);
        await(() -> Matrix.lifecycle.contains("setActivity"));
    }

    void login() throws InterruptedException {
        Sdk.login();
        await(() -> toldLua("LOGIN|"));
    }

    @Test
    public void start() throws Exception {
        startGranted();
        // init success (2091) makes the platform ready: lifecycle now reaches the SDK
        activity.onPause();
        // Exactly one setActivity even after onPause, so the start sequence reaches the SDK only
        // once.
        assertEquals(1, count(Matrix.lifecycle, "setActivity"));
        assertTrue(Matrix.lifecycle.contains("onPause"));
        assertEquals("appid=YOUR_SPEECH_APP_ID", SpeechUtility.getUtility().params);
        assertNotNull(CrashReport.strategy);
        assertTrue(activity.getWindow().getDecorView().isShown());
        System.out.println("003 fbhx2: " + activity.getClass().getName() + " shows "
                + activity.findViewById(android.R.id.content).getClass().getSimpleName()
                + " with the Unity player view; SDK calls: " + Matrix.lifecycle);
    }

    @Test
    public void loginLogoutAndFailureReachLua() throws Exception {
        startGranted();
        login();
        String uid = SdkContext.login.data.getUnion_uid();
        // The scripts get the stored login's token and union uid joined with "|".
        assertTrue(ReflectionHelper.calls.contains(LUA + "|LOGIN|" + SdkContext.login.data.getToken() + "|" + uid));
        Sdk.logout();
        await(() -> toldLua("LOGOUT"));
        assertEquals(265, Matrix.requests.get(Matrix.requests.size() - 1).functionCode);
        // A negative login errno turns the next login into an "ERR_MSG|-1:" message instead of
        // LOGIN.
        Matrix.loginErrno = -1;
        Sdk.login();
        await(() -> toldLua("ERR_MSG|-1:"));
    }

    @Test
    public void payGoesThroughServerAndSdkAndComesBackUnpaid() throws Exception {
        startGranted();
        // Before login, pay only logs "not logged in" under the "sdk" tag and no pay request
        // (1025) is made.
        Sdk.pay(600, 1, "Gems", "s1", "uin", "r1", "Hero", "CP100", 12);
        await(() -> ShadowLog.getLogsForTag("sdk").stream().anyMatch(l -> "not logged in".equals(l.msg)));
        assertNull(request(1025));

        login();
        Sdk.submitGameInfo("r1", "Hero", 12, "s1", "Zone 1", 0, 3, 0, 1, 0, 0, 0, 0, "");
        Sdk.pay(600, 1, "Gems", "s1", "uin", "r1", "Hero", "CP100", 12);
        await(() -> request(1025) != null);
        // The order the server received; cp_extension joins the pay arguments server, role id,
        // role name and level, here "s1|r1|Hero|12".
        JSONObject order = server.orders.get(0);
        assertEquals("CNY", order.getString("currency"));
        assertEquals("s1|r1|Hero|12", order.getString("cp_extension"));
        assertTrue(order.getString("notify_url").endsWith("/notify"));
        Intent pay = request(1025).intent;
        assertEquals("600", pay.getStringExtra("amount"));
        assertEquals("CP100", pay.getStringExtra("product_id"));
        // The order id is VV1, which is not among the pay arguments, while CP100 stays the product
        // id.
        assertEquals("VV1", pay.getStringExtra("app_order_id"));
        assertEquals("Hero", pay.getStringExtra("app_user_name"));
        // The stub SDK leaves the order unpaid, and the outcome is only logged as "1:unpaid".
        await(() -> ShadowLog.getLogsForTag("sdk").stream().anyMatch(l -> "1:unpaid".equals(l.msg)));
    }

    @Test
    public void gameInfoInvokeAndInfoForLua() throws Exception {
        startGranted();
        // The same role sent at level 1 and then at level 5 gives createRole and then levelUp, and
        // the seventh argument 3 gives enterServer with the zone name.
        Sdk.submitGameInfo("r1", "Hero", 1, "s1", "Zone 1", 0, 2, 0, 1, 0, 0, 0, 0, "");
        Sdk.submitGameInfo("r1", "Hero", 5, "s1", "Zone 1", 0, 2, 0, 1, 0, 0, 0, 0, "");
        Sdk.submitGameInfo("r1", "Hero", 5, "s1", "Zone 1", 0, 3, 0, 1, 0, 0, 0, 0, "");
        assertEquals("createRole", Matrix.statEvents.get(0).get("type"));
        assertEquals("1", Matrix.statEvents.get(0).get("rolelevel"));
        assertEquals("levelUp", Matrix.statEvents.get(1).get("type"));
        assertEquals("enterServer", Matrix.statEvents.get(2).get("type"));
        assertEquals("Zone 1", Matrix.statEvents.get(2).get("zonename"));

        Sdk.valroVanInvokeMethod();
        await(() -> toldLua("INVOKE|"));
        assertTrue(ReflectionHelper.calls.contains(LUA + "|INVOKE|vplus|vip-page"));

        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // getApiInfor reads the application meta-data, and the int 123 put here comes back as the
        // string "123".
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("QHOPENSDK_APPID", 123);
        assertEquals("123", Sdk.getApiInfor("QHOPENSDK_APPID"));
        assertEquals("lnlyyh", Sdk.getPlatId());
        assertTrue(Sdk.getSupportList().contains("pay"));
    }

    @Test
    public void backKeyOpensExitPageAndLifecycleIsForwarded() throws Exception {
        startGranted();
        activity.onPause();
        activity.onStop();
        activity.onRestart();
        activity.onStart();
        activity.onResume();
        activity.onNewIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The sublist starts at setActivity so nothing recorded before it counts; each lifecycle
        // call after it must be forwarded once and in this order.
        List<String> after = Matrix.lifecycle.subList(Matrix.lifecycle.indexOf("setActivity"), Matrix.lifecycle.size());
        assertEquals(List.of("setActivity", "onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent"), after);

        // With quitWhich 0 the back key is consumed and opens the quit page (2050) while the
        // activity keeps running; with 2 the activity finishes.
        Matrix.quitWhich = 0;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        await(() -> request(2050) != null);
        assertFalse(activity.isFinishing());
        Matrix.quitWhich = 2;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> activity.isFinishing());
    }

    @Test
    public void alarmFiresReceiverWhichPostsTheNotification() throws Exception {
        startGranted();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The delay "60" schedules an alarm; sending that alarm's PendingIntent runs
        // AlarmReceiver, which posts the notification under NOTIFICATION_FLAG.
        Sdk.pushNotification("60", "Energy", "Your energy is full", "0", "0", "");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(AlarmReceiver.NOTIFICATION_FLAG);
        assertEquals("Energy", shadowOf(posted).getContentTitle().toString());

        // Resuming removes every posted notification and cancels the pending alarms.
        Sdk.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /**
     * Clears the in-memory counter and the private static requestCodeSet as a restarted process
     * would, so the test that follows shows onResume still cancels alarms scheduled before the
     * restart.
     */
    static void newProcess() throws Exception {
        LocalNotificationManager.PushCount = 0;
        Field codes = LocalNotificationManager.class.getDeclaredField("requestCodeSet");
        codes.setAccessible(true);
        ((Set<?>) codes.get(null)).clear();
    }

    @Test
    public void alarmsScheduledBeforeAProcessRestartAreKeptAndCancelled() throws Exception {
        startGranted();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        newProcess();
        Sdk.pushNotification("60", "Energy", "Your energy is full", "0", "0", "");
        shadowOf(Looper.getMainLooper()).idle();
        newProcess();
        Sdk.pushNotification("120", "Gold", "Your gold is ready", "0", "0", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        Sdk.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void aGameRequestAfterAParkedResumeFlowIsAsked() throws Exception {
        startGranted();
        final List<String> results = new ArrayList<String>();
        String[] camera = {Manifest.permission.CAMERA};
        YeahPermission.initPermissions(activity, camera, new YeahPermission.PermissionsCallBack() {
            public void onSucceed() { results.add("init ok"); }
            public void onFailure() { results.add("init failed"); }
        });
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // The resume request is made while the init prompt is still open; answering that one
        // prompt completes both callbacks, and the later game request still opens a prompt of its
        // own.
        YeahPermission.onResumePermissions(activity, camera, new YeahPermission.PermissionsCallBack() {
            public void onSucceed() { results.add("resume ok"); }
            public void onFailure() { results.add("resume failed"); }
        });
        answer(ask, true);
        YeahPermission.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new YeahPermission.PermissionsCallBack() {
            public void onSucceed() { results.add("game ok"); }
            public void onFailure() { results.add("game failed"); }
        });
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertNotNull(game);
        answer(game, true);
        assertEquals(List.of("init ok", "resume ok", "game ok"), results);
        // isOnResume is private static, so it is reset here to keep it from carrying into later
        // tests.
        Field isOnResume = YeahPermission.class.getDeclaredField("isOnResume");
        isOnResume.setAccessible(true);
        isOnResume.set(null, false);
    }

    @Test
    public void permissionGrantDenialDialogAndSettingsPage() throws Exception {
        // not granted: the request is shown; entry runs from onResume and not again on the grant
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        await(() -> Matrix.lifecycle.contains("setActivity"));
        for (String p : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answer(ask, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), again.getComponent().getClassName());
        // The same SpeechUtility instance after the grant shows the entry steps were not run a
        // second time.
        SpeechUtility speech = SpeechUtility.getUtility();
        answer(again, true);
        assertEquals(speech, SpeechUtility.getUtility());

        // always denied: the dialog opens the settings page; a grant there is a success
        final List<String> results = new ArrayList<String>();
        String[] camera = {Manifest.permission.CAMERA};
        YeahPermission.initPermissions(activity, camera, new YeahPermission.PermissionsCallBack() {
            public void onSucceed() { results.add("ok"); }
            public void onFailure() { results.add("failed"); }
        });
        // No rationale is set for the camera, so after this denial the dialog's positive button
        // opens the settings page for a result.
        answer(shadowOf(activity).getNextStartedActivity(), false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Granting before the settings result comes back makes the callback report success only
        // once.
        shadowOf(app).grantPermissions(camera);
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(List.of("ok"), results);
    }

    /**
     * Plays the user: grants the asked permissions in the shadow app when grant is true, then
     * opens PermissionActivity with the request intent.
     */
    void answer(Intent ask, boolean grant) {
        String[] asked = ask.getStringArrayExtra(PermissionActivity.KEY_PERMISSIONS);
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(screen).getNextStartedActivity(); // Android's own prompt
        // The results array is all zeros whether or not grant is set, so the outcome follows the
        // shadow permission state set above, not this array.
        screen.onRequestPermissionsResult(1, asked, new int[asked.length]);
    }
}
