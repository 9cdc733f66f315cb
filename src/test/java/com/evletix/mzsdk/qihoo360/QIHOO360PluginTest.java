/*
 * Robolectric tests that start the plug-in through its application class and the example host
 * activity, then drive login, exit, role data, anti-addiction, real-name and payment through the
 * host. Each test checks what lands in the framework's results list, in the Matrix recorder and on
 * the local AuthServer. Before each test, setup clears both singletons and the Matrix state by
 * reflection and then builds the activity, so every test begins with only the init entry.
 * Asynchronous work is settled by idling the main looper, and the qihooid field is settled by
 * polling.
 */
package com.evletix.mzsdk.qihoo360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PayParams;
import com.evletix.mzsdk.UserExtraData;
import com.evletix.mzsdk.example.AuthServer;
import com.evletix.mzsdk.example.HostActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;

/** Starts the plug-in as its host would (QIHOO360Application, then the example host activity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = QIHOO360Application.class)
public class QIHOO360PluginTest {
    /**
     * The server's URL reaches the SDK through the mzsdk.server system property, which stop clears
     * again.
     */
    private AuthServer server;
    private HostActivity host;
    /**
     * This is the framework's own list, read live, so last() sees entries added after setup.
     */
    private List<String> results;

    @Before
    public void start() throws Exception {
        server = new AuthServer();
        System.setProperty("mzsdk.server", server.url());
        // The singletons are cleared before the activity is built, which lets
        // initReachesTheFramework expect initSuccess as entry 0.
        setStatic(QIHOO360SDK.class, "instance", null);
        setStatic(MZSDK.class, "instance", null);
        Matrix.reset();
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs the main-thread work posted during setup before the results list is read.
        idle();
        results = MZSDK.getInstance().results;
    }

    @After
    public void stop() {
        System.clearProperty("mzsdk.server");
        server.stop();
    }

    /**
     * Writes a private static field by reflection; here it is always called with null to reset a
     * singleton.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest framework result, or null when nothing has been reported yet.
     */
    private String last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /**
     * Polls because the id can arrive after idle() returns: up to 100 tries 50 ms apart (about 5
     * s) while the field still holds the string "null", then returns whatever it holds.
     */
    private String qihooId() throws Exception {
        Field f = QIHOO360SDK.class.getDeclaredField("qihooid");
        f.setAccessible(true);
        for (int i = 0; i < 100 && "null".equals(f.get(QIHOO360SDK.getInstance())); i++) {
            Thread.sleep(50);
        }
        return (String) f.get(QIHOO360SDK.getInstance());
    }

    @Test
    public void initReachesTheFramework() {
        assertEquals("initSuccess|true", results.get(0));
        assertTrue(Matrix.lifecycle.contains("onResume"));
        System.out.println("360 plug-in started in " + host.getClass().getName() + ", framework: " + results);
    }

    @Test
    public void loginWrapsTheTokenAndTheAuthServerSetsTheUser() throws Exception {
        // With a negative errno the login is cancelled, so results must still hold only the init
        // entry.
        Matrix.loginErrno = -1;
        host.user.login();
        idle();
        assertEquals(1, results.size()); // a cancelled login is neither a success nor a failure

        Matrix.loginErrno = 0;
        host.user.login();
        idle();
        // This is the token from the recorder's second request, compared below with the one
        // wrapped in the login result.
        String token = new JSONObject(Matrix.requests.get(1).answer).getJSONObject("data").getString("access_token");
        // The result is loginSuccess| followed by Base64 of UTF-8 JSON with app and sdk sections.
        JSONObject login = new JSONObject(new String(Base64.getDecoder().decode(last().substring("loginSuccess|".length())), "UTF-8"));
        assertEquals(1001, login.getJSONObject("app").getInt("appid"));
        assertEquals(36, login.getJSONObject("app").getInt("sdkid"));
        assertEquals(token, login.getJSONObject("sdk").getString("access_token"));
        // The id is the token's hashCode with the sign bit masked off, so it is never negative; a
        // hash of -5 becomes 2147483643.
        assertEquals(String.valueOf(token.hashCode() & 0x7fffffff), qihooId());
        // Exactly one body reached the auth server, because the cancelled login sent none.
        assertEquals(1, server.bodies.size());

        // Switching account is request index 2, sent with code 258, and it again ends in
        // loginSuccess.
        host.user.switchLogin();
        idle();
        assertEquals(258, Matrix.requests.get(2).functionCode);
        assertTrue(last().startsWith("loginSuccess|"));
    }

    @Test
    public void exitRoleDataAntiAddictionAndRealName() throws Exception {
        host.user.exit();
        idle();
        assertEquals(2050, Matrix.requests.get(0).functionCode);
        assertFalse(host.isFinishing()); // the user chose to keep playing

        // Role data whose first argument is 2 becomes a createRole stat event that carries role
        // level 12.
        host.user.submitExtraData(new UserExtraData(2, "r1", "Ann", "12", "7", "Z", "40"));
        idle();
        assertEquals("createRole", Matrix.statEvents.get(0).get("type"));
        assertEquals("12", Matrix.statEvents.get(0).get("rolelevel"));

        host.user.login();
        idle();
        // Waits for the id so that the anti-addiction and real-name queries run after the login
        // has completed.
        qihooId();
        host.user.queryAntiAddiction();
        idle();
        assertEquals("antiAddiction|2", last());
        host.user.realNameRegister();
        idle();
        assertEquals("realName|false", last()); // the plug-in reports false for the screen's non-empty answer

        // The same code 258 that switchLogin sends is pushed back to the game here and must
        // surface as logout.
        Matrix.sendToGame(258, ""); // the user logs out in the SDK's float window
        idle();
        assertEquals("logout", last());
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        host.user.login();
        idle();
        qihooId();
        // Calls pay on the SDK directly instead of through host.user; the price 600 reaches the
        // recorded intent as the string extra amount.
        QIHOO360SDK.getInstance().pay(host, new PayParams("o1", "p1", "gems", 600, "n", "r1", "Ann", "x"));
        idle();
        assertEquals("600", Matrix.requests.get(1).intent.getStringExtra("amount"));
        // The payment ends unpaid, and the framework receives payFail with code 11.
        assertEquals("payFail|11|pay failed", last());
    }
}
