/*
 * Drives QihooHelper the way Lua would and checks what comes back through Cocos2dxLuaJavaBridge,
 * whose calls list holds each reply as "handle|payload". Before each test, start clears Matrix and
 * both bridge lists, builds Worldship through Robolectric and drains the main looper. Matrix
 * records each request in order, so requests.get(1) is the second request since that reset. Its
 * fields loginErrno, quitWhich and antiAddictionStatus choose the answer that later requests get.
 * Replies are queued on the main looper, so a test idles it before reading lastLua.
 */
package com.alsalin.games.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.alsalin.games.worldship.Worldship;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts Worldship as Android would, then plays Lua calling QihooHelper. */
@RunWith(RobolectricTestRunner.class)
public class QihooHelperTest {
    private Worldship game;

    @Before
    public void start() {
        Matrix.reset();
        Cocos2dxLuaJavaBridge.calls.clear();
        Cocos2dxLuaJavaBridge.released.clear();
        // setup runs create, start, postCreate, resume and visible, so Worldship.onCreate has
        // started the 360 session before any test body runs.
        game = Robolectric.buildActivity(Worldship.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, which is where the SDK's answers are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLua() {
        List<String> calls = Cocos2dxLuaJavaBridge.calls;
        // Null when Lua has had no reply, so a test can tell no reply from an empty payload.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * Returns Lua's reply to that login: for example "5|0" when the login failed, or "5|" followed
     * by the token when it succeeded.
     */
    private static String login(int handle) {
        QihooHelper.login(handle);
        idle();
        return lastLua();
    }

    @Test
    public void startSetsTheSdkActivityAndReadsAppIdAndKeys() {
        assertSame(game, Worldship.instance);
        assertSame(game, Matrix.activity);
        assertTrue(Matrix.lifecycle.contains("onResume"));
        ShadowLog.clear();
        QihooHelper.createPrivateSecret();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[qihoo360 sdk]")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString().contains("appId = 200000\n"));
        assertTrue(log.toString().contains("appKey = appkey-of-this-game\n"));
        // The private key expected in the log is getHash of the private key and app key joined by
        // '#'. This checks both the order of the two keys and the separator.
        String sign = QihooHelper.getHash("privatekey-of-this-game#appkey-of-this-game");
        assertTrue(log.toString().contains("privateKey = " + sign + "\n"));
        System.out.println("Worldship started: " + game.getString(com.alsalin.games.worldship.qihoo.R.string.app_name)
                + ", SDK: " + Matrix.lifecycle);
    }

    @Test
    public void loginAndSwitchReachLua() throws Exception {
        // With loginErrno -1 the login fails, and Lua gets 0 in place of a token.
        Matrix.loginErrno = -1;
        assertEquals("5|0", login(5));
        Matrix.loginErrno = 0;
        String reply = login(5);
        // The token Lua gets must be the access_token in the "data" object of the second request's
        // answer.
        String token = new JSONObject(Matrix.requests.get(1).answer).getJSONObject("data").getString("access_token");
        assertEquals("5|" + token, reply);

        QihooHelper.setSwitchCallback(6);
        Matrix.sendToGame(258, ""); // the user switches account in the SDK's float window
        idle();
        // An idle alone does not deliver the switch reply, so the clock is also advanced by 200
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(258, Matrix.requests.get(2).functionCode);
        assertEquals("6|" + Matrix.requests.get(2).answer, lastLua());
    }

    @Test
    public void aLoginCancelledAfterASuccessfulOneGivesLuaNoToken() {
        login(5);
        Matrix.loginErrno = -1;
        // A failed login after a successful one must not hand Lua the earlier token, so the reply
        // is again "5|0".
        assertEquals("5|0", login(5));
    }

    @Test
    public void checkLoginIsFalseBeforeAnyLogin() throws Exception {
        // QihooHelper's fields are static and outlive each test, so the token is cleared by
        // reflection to rule out one left by an earlier login.
        Field token = QihooHelper.class.getDeclaredField("sTokenInfo");
        token.setAccessible(true);
        token.set(null, null);
        Field user = QihooHelper.class.getDeclaredField("sUserInfo");
        user.setAccessible(true);
        ((QihooUserInfo) user.get(null)).setId("42"); // the game's user id, before any 360 login
        // A user id with no token must not count as logged in.
        assertFalse(QihooHelper.checkLogin());
    }

    /** Worldship whose GL thread runs only when the test runs it. */
    public static class HeldGlThreadWorldship extends Worldship {
        /**
         * Holds each Runnable handed to runOnGLThread, in order, until the test runs it.
         */
        final List<Runnable> glThread = new ArrayList<Runnable>();

        @Override
        public void runOnGLThread(Runnable runnable) {
            glThread.add(runnable);
        }
    }

    @Test
    public void theSwitchReplyReachesLuaOnTheGlThread() {
        HeldGlThreadWorldship held = Robolectric.buildActivity(HeldGlThreadWorldship.class).setup().get();
        QihooHelper.setSwitchCallback(6);
        QihooHelper.switchAccount(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty()); // nothing reaches Lua from the UI thread
        // Running the first held task delivers the reply, so QihooHelper hands it to Lua through
        // runOnGLThread.
        held.glThread.get(0).run();
        assertEquals("6|" + Matrix.requests.get(0).answer, lastLua());
    }

    @Test
    public void realNameStatusReachesLua() {
        login(5);
        QihooHelper.setSMRZCallback(7);
        QihooHelper.setLoginInfo("42");
        idle();
        // The real-name status reaches Lua under the handle given to setSMRZCallback. The request
        // carries the id passed to setLoginInfo as qihoo_user_id.
        assertEquals("7|1", lastLua());
        assertEquals("42", Matrix.requests.get(1).intent.getStringExtra("qihoo_user_id"));

        // With status 0 the next check answers 0, and Lua is still told "7|0".
        Matrix.antiAddictionStatus = 0;
        QihooHelper.setLoginInfo("42");
        idle();
        assertEquals(260, Matrix.requests.get(3).functionCode); // status 0 opens real-name registration
        assertTrue(Cocos2dxLuaJavaBridge.calls.contains("7|0"));
    }

    @Test
    public void payAnswersUnpaidOnce() {
        login(5);
        QihooHelper.pay("{\"uId\":\"42\",\"pName\":\"gems\",\"pId\":\"p1\",\"payUrl\":\"n\",\"pPrice\":\"600\",\"rName\":\"Ann\","
                + "\"rId\":\"r1\",\"oId\":\"o1\",\"ext1\":\"a\",\"ext2\":\"b\",\"sId\":\"7\",\"sName\":\"Z\",\"rLvl\":\"35\",\"rVip\":\"2\"}", 8);
        idle();
        // app_name "Titan" is not in the order JSON, so it comes from elsewhere. The role level
        // "35" is passed as an int extra.
        assertEquals("8|{\"ret\":1}", lastLua());
        assertEquals("Titan", Matrix.requests.get(1).intent.getStringExtra("app_name"));
        assertEquals(35, Matrix.requests.get(1).intent.getIntExtra("ROLE_GRADE", 0));
        // Once the pay reply is sent, handle 8 is released.
        assertEquals(Integer.valueOf(8), Cocos2dxLuaJavaBridge.released.get(0));

        QihooHelper.pay("{\"uId\":\"42\"}", 9);
        idle();
        // The second pay, carrying only uId, makes no request and gets no reply: the last Lua call
        // is still handle 8's.
        assertEquals(2, Matrix.requests.size());
        assertEquals("8|{\"ret\":1}", lastLua());
    }

    @Test
    public void exitFloatWindowStatsAndHashes() {
        QihooHelper.sdkExit(9);
        idle();
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty()); // cancel: the user stays
        // quitWhich 1 picks exit in the SDK's dialog. QihooHelper then sends a request with
        // function 2049 and calls Lua on handle 9 with an empty payload.
        Matrix.quitWhich = 1;
        QihooHelper.sdkExit(9);
        idle();
        assertEquals(2049, Matrix.requests.get(2).functionCode);
        assertEquals("9|", lastLua());

        QihooHelper.openFloatWindow();
        assertEquals(2053, Matrix.requests.get(3).functionCode);

        QihooHelper.statEvent("{\"id\":\"levelUp\",\"roleId\":\"r1\",\"roleName\":\"\",\"roleLevel\":\"0\",\"zoneId\":\"7\","
                + "\"zoneName\":\"Z\",\"vip\":\"\",\"balances\":[]}");
        assertEquals("levelUp", Matrix.statEvents.get(0).get("type"));
        // roleLevel "0" arrives as the number 1 and zoneId "7" as the number 7, so the text fields
        // become numbers and a zero level is raised to 1.
        assertEquals(1, Matrix.statEvents.get(0).get("rolelevel"));
        assertEquals(7, Matrix.statEvents.get(0).get("zoneid"));

        // Both give the same digest of "abc"; getMD5 writes it in upper-case hex and getHash in
        // lower-case hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", QihooHelper.getMD5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", QihooHelper.getHash("abc"));
    }
}
