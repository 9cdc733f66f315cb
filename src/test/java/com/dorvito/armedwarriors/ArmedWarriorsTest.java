/*
 * Robolectric tests that start GameApplication and MainActivity and then play the engine's side.
 * ShadowAGMEngine takes engine commands through sendCommand and records in scripts each script the
 * game code runs back; Matrix records SDK requests and stat events, and QHStatDo.calls records
 * player stats. Each step is followed by a drain of the main looper so posted work has run before
 * the assertions read those records.
 */
package com.dorvito.armedwarriors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlavex.engine.ShadowAGMEngine;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMBase;
import com.norlavex.support.utils.ViewUtil;
import com.norlavex.support.views.EglsWatcherView;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts the app as Android would (GameApplication, then MainActivity) and plays the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, shadows = ShadowAGMEngine.class,
        instrumentedPackages = {"com.norlavex.manager"})
public class ArmedWarriorsTest {
    // Role command arguments; the stat assertions read role id r1, level 12 and zone id "7" from
    // it.
    private static final String[] ROLE = {"role", "r1", "Ann", "12", "7", "Zone 7", "3", "Guild", "g1", "chief"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Matrix.reset();
        Matrix.initInApplication(RuntimeEnvironment.getApplication()); // reset cleared the app's own call
        QHStatDo.calls.clear();
        ShadowAGMEngine.scripts.clear();
        // gameType is static and some tests set it to 1, so it is reset before and after each
        // test.
        AGMBase.gameType = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        AGMBase.gameType = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void engine(int id, String... array) {
        ShadowAGMEngine.sendCommand(id, array);
        idle();
    }

    private static Matrix.Request lastRequest() {
        return Matrix.requests.get(Matrix.requests.size() - 1);
    }

    // The SDK's answer is JSON whose data.access_token is the login token the scripts receive.
    private static String token(Matrix.Request request) throws Exception {
        return new JSONObject(request.answer).getJSONObject("data").getString("access_token");
    }

    @Test
    public void startSetsTheSdkActivityAndShowsTheWatcher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertSame(activity, Matrix.activity);
        assertSame(activity, MainActivity.me);
        FrameLayout root = ViewUtil.getRoot(activity);
        EglsWatcherView watcher = (EglsWatcherView) root.getChildAt(root.getChildCount() - 1);
        // the SDK's own account switch (258) goes through the callback set by sdkInit
        Matrix.sendToGame(258, "");
        idle();
        assertEquals(258, lastRequest().functionCode);
        assertTrue(watcher.getWatcherBar().getText().toString().startsWith("EGLS SDK Watcher"));
        System.out.println("armedwarriors started: " + activity.getClass().getName() + ", SDK: " + Matrix.lifecycle
                + ", screen: " + watcher.getWatcherBar().getText() + "\n" + watcher.getWatcherContent().getText());
    }

    @Test
    public void loginSwitchAndLogoutReachTheScripts() throws Exception {
        engine(AGMCommander.CMD_LOGIN, "login", "Login_callback");
        assertEquals(257, lastRequest().functionCode);
        // A login runs the named callback with the token and 200000, and the same token is kept by
        // MainActivity.
        assertEquals("Login_callback(" + token(lastRequest()) + "|200000)", ShadowAGMEngine.lastScript());
        assertEquals(token(lastRequest()), MainActivity.getToken());

        engine(AGMCommander.CMD_SWITCH_ACCOUNT, "switch");
        assertEquals(258, lastRequest().functionCode);
        // Switching runs the logout callback first and then a new login callback, so scripts hold
        // three entries.
        assertEquals("Channel_logout_callback(1|0)", ShadowAGMEngine.scripts.get(1));
        assertEquals("Login_callback(" + token(lastRequest()) + "|200000)", ShadowAGMEngine.scripts.get(2));

        // gameType 1 adds the app key; a closed login screen runs no script
        AGMBase.gameType = 1;
        engine(AGMCommander.CMD_LOGIN, "login", "Login_callback");
        assertEquals("Login_callback(" + token(lastRequest()) + "|200000|appkey-of-this-game)", ShadowAGMEngine.lastScript());
        // A failed login runs no script, so the count stays at four.
        Matrix.loginErrno = -1;
        engine(AGMCommander.CMD_LOGIN, "login", "Login_callback");
        assertEquals(4, ShadowAGMEngine.scripts.size());
    }

    @Test
    public void payHandsOrderAndAmountToTheSdkAndStaysUnpaid() {
        // The order argument "ord-1|url" is split into order id and notify URI, and "6.5" becomes
        // "650", i.e. times 100.
        engine(AGMCommander.CMD_PURCHASE, "pay", "ord-1|http://127.0.0.1/notify", "6.5", "Gems", "p9", "Zone 7", "7",
                "u1", "Ann", "r1", "12", "3", "10", "40", "Guild");
        Matrix.Request pay = lastRequest();
        assertEquals(1025, pay.functionCode);
        Bundle extras = pay.intent.getExtras();
        assertEquals("ord-1", extras.getString("app_order_id"));
        assertEquals("http://127.0.0.1/notify", extras.getString("notify_uri"));
        assertEquals("650", extras.getString("amount"));
        assertEquals("p9", extras.getString("product_id"));
        assertEquals(10, extras.getInt("EXCHANGE_RATE"));
        assertEquals("3", extras.getString("ROLE_VIP"));
        assertTrue(pay.answer.contains("unpaid"));
        assertTrue(ShadowAGMEngine.scripts.isEmpty());
        assertFalse(activity.isFinishing());

        AGMBase.gameType = 1;
        // With gameType 1 the product id sent is "1" instead of "p9", and the exchange rate is 100
        // instead of the 10 given.
        engine(AGMCommander.CMD_PURCHASE, "pay", "ord-2|u", "1", "Gems", "p9", "", "", "", "", "", "1", "0", "10", "0", "");
        assertEquals("1", lastRequest().intent.getStringExtra("product_id"));
        assertEquals(100, lastRequest().intent.getIntExtra("EXCHANGE_RATE", 0));
    }

    @Test
    public void roleDataReachStatsWithItsTypeAndTheExitDialogDecides() {
        engine(AGMCommander.CMD_ENTER_GAME_DATA, ROLE);
        engine(AGMCommander.CMD_CREATE_ROLE_DATA, ROLE);
        engine(AGMCommander.CMD_ROLE_LEVEL_UP_DATA, ROLE);
        engine(AGMCommander.CMD_LOGOUT_DATA, ROLE);
        engine(AGMCommander.CMD_EXIT_GAME_DATA, ROLE);
        // Logout and exit role data are both sent as exitServer.
        String[] types = {"enterServer", "createRole", "levelUp", "exitServer", "exitServer"};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], Matrix.statEvents.get(i).get("type"));
        }
        assertEquals("r1", Matrix.statEvents.get(0).get("roleid"));
        // The level arrives as an int, not the string "12".
        assertEquals(12, Matrix.statEvents.get(0).get("rolelevel"));
        assertEquals("7", Matrix.statEvents.get(0).get("zoneid"));

        // Back opens the quit dialog: "keep playing" leaves the game running, "quit" exits it
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(2050, lastRequest().functionCode);
        assertFalse(activity.isFinishing());
        // With quitWhich 2 the exit command adds a sixth exitServer stat and finishes the
        // activity.
        Matrix.quitWhich = 2;
        engine(AGMCommander.CMD_EXIT_APP, "exit");
        assertEquals(6, Matrix.statEvents.size());
        assertEquals("exitServer", Matrix.statEvents.get(5).get("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineMessagesUploadPlayerDataAndCheckAntiAddiction() {
        engine(EGLSLibManager.MESSAGE_360_USER_DATA, "526", "u1", "12", "3", "Ann", "9999", "Zone 7", "Guild", "warrior");
        // Player data goes to stats joined by "|", then the role class, then a 516 request with
        // the score.
        assertEquals("player|u1|12|3|Ann|9999|Zone 7|Guild", QHStatDo.calls.get(0));
        assertEquals("role|warrior", QHStatDo.calls.get(1));
        assertEquals(516, lastRequest().functionCode);
        assertEquals("9999", lastRequest().intent.getStringExtra("score"));

        // an adult passes; a minor is logged out and sent to real-name registration
        engine(EGLSLibManager.MESSAGE_360_FANGCHENMI, "5267", "q1");
        // An adult gets only the 2052 check and no script; with antiAddictionStatus 1 the scripts
        // get a logout and a 260 request carries the user id.
        assertEquals(2052, lastRequest().functionCode);
        assertTrue(ShadowAGMEngine.scripts.isEmpty());
        Matrix.antiAddictionStatus = 1;
        engine(EGLSLibManager.MESSAGE_360_FANGCHENMI, "5267", "q1");
        assertEquals("Channel_logout_callback(0|0)", ShadowAGMEngine.lastScript());
        assertEquals(260, lastRequest().functionCode);
        assertEquals("q1", lastRequest().intent.getStringExtra("qihoo_user_id"));
    }

    @Test
    public void floatWindowOpensTheSettingsAndTheWatcherLogsAndFollowsTheActivity() {
        engine(AGMCommander.CMD_SET_FLOAT_VIEW, "float", "1");
        // Float value "1" sends a 2053 request with screen_orientation true.
        assertEquals(2053, lastRequest().functionCode);
        assertTrue(lastRequest().intent.getBooleanExtra("screen_orientation", false));

        FrameLayout root = ViewUtil.getRoot(activity);
        EglsWatcherView watcher = (EglsWatcherView) root.getChildAt(root.getChildCount() - 1);
        engine(AGMCommander.CMD_LOGIN, "login", "Login_callback");
        assertTrue(watcher.getWatcherContent().getText().toString().contains("runScripts Login_callback("));
        // The watcher leaves its parent on pause and goes back to the same root on resume.
        controller.pause();
        assertNull(watcher.getParent());
        controller.resume();
        assertSame(root, watcher.getParent());
    }
}
