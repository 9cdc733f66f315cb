/*
 * Tests clientapp, whose SDK work goes through Matrix. The engine calls in with a method name and
 * a parameter through Cocos2dxSDKHelper, and the app answers with replies of the form
 * Method|payload, while pushes from the SDK land in events. Before each test, Matrix is reset, the
 * application's own Matrix init is run again, and the replies and events are cleared, so request
 * and event indexes count from zero. The tests cover login, role stats, payment, exit,
 * anti-addiction and real-name queries, and lifecycle relay.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android would (OnlineApplication, then clientapp) and plays the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnlineApplication.class, instrumentedPackages = {"org.dravirel.clientapp"})
public class ClientappTest {
    private ActivityController<clientapp> controller;

    @Before
    public void start() {
        Matrix.reset();
        Matrix.initInApplication(RuntimeEnvironment.getApplication()); // reset cleared the app's own call
        Cocos2dxSDKHelper.replies.clear();
        Cocos2dxSDKHelper.events.clear();
        controller = Robolectric.buildActivity(clientapp.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Calls in as the engine would, idles so that posted answers run, and returns the newest
    // reply. It returns null when none exists and an earlier reply when this call added none.
    private static String engine(String method, String param) {
        Cocos2dxSDKHelper.callMethodCallback(method, param);
        idle();
        return Cocos2dxSDKHelper.replies.isEmpty() ? null
                : Cocos2dxSDKHelper.replies.get(Cocos2dxSDKHelper.replies.size() - 1);
    }

    @Test
    public void startsAndRegistersLogout() {
        clientapp app = controller.get();
        // Setup has registered the activity with Matrix and installed the helper's delegate.
        assertSame(app, Matrix.activity);
        assertNotNull(Cocos2dxSDKHelper.delegate);
        // Function code 258 from the SDK reaches the engine as the event LoginOut| with an empty
        // payload.
        Matrix.sendToGame(258, "");
        idle();
        assertEquals("LoginOut|", Cocos2dxSDKHelper.events.get(0));
        System.out.println("clientapp started: " + app.getClass().getName() + ", SDK: " + Matrix.lifecycle);
    }

    @Test
    public void loginReplyCarriesTheLoginData() throws Exception {
        String reply = engine("LoginRequest", "");
        Matrix.Request request = Matrix.requests.get(0);
        assertEquals(257, request.functionCode);
        // The login request has function code 257, and the reply carries the same access_token as
        // the answer's data object.
        String token = new JSONObject(request.answer).getJSONObject("data").getString("access_token");
        assertEquals(token, new JSONObject(reply.substring("LoginRequest|".length())).getString("access_token"));
    }

    @Test
    public void roleDataReachesStatsAndBadJsonIsNotThrown() {
        engine("SubmitExtendData", "{\"zoneId\":\"7\",\"zoneName\":\"Z\",\"roleId\":\"r1\",\"roleName\":\"Ann\","
                + "\"_id\":\"levelUp\",\"roleLevel\":\"12\",\"vip\":\"3\",\"balance\":40}");
        // roleId and _id are passed to stats under the keys roleid and type.
        assertEquals("r1", Matrix.statEvents.get(0).get("roleid"));
        assertEquals("levelUp", Matrix.statEvents.get(0).get("type"));
        // Malformed JSON is absorbed: nothing is thrown and no new stat event is added.
        engine("SubmitExtendData", "not json");
        assertEquals(1, Matrix.statEvents.size());
    }

    @Test
    public void payAnswersUnpaidAndParamError() throws Exception {
        String pay = "{\"money\":600,\"pay_state\":1,\"uid\":\"u9\",\"product_name\":\"gems\",\"product_id\":\"p1\","
                + "\"notify_url\":\"n\",\"role_name\":\"Ann\",\"role_id\":\"r1\",\"real_server\":\"7\",\"serverName\":\"Z\","
                + "\"role_level\":12,\"gold\":5,\"vip\":\"3\",\"partName\":\"P\",\"order_num\":\"o1\",\"server\":\"s\"}";
        String reply = engine("PayRequest", pay);
        // A valid payment replies with error_code 1 and passes money 600 to the SDK as the string
        // extra amount.
        assertEquals(1, new JSONObject(reply.substring("PayRequest|".length())).getInt("error_code"));
        assertEquals("600", Matrix.requests.get(0).intent.getStringExtra("amount"));
        // A negative amount, or an order with only money and pay_state, is answered with param
        // error.
        assertEquals("PayRequest|param error", engine("PayRequest", "{\"money\":-1}"));
        assertEquals("PayRequest|param error", engine("PayRequest", "{\"money\":5,\"pay_state\":1}"));
    }

    @Test
    public void exitQueriesAndLifecycle() throws Exception {
        engine("SDKExit", "");
        // The first exit opens the SDK's ContainerActivity and sends no reply. Once quitWhich is
        // 1, the exit replies SDKExit|.
        assertTrue(Cocos2dxSDKHelper.replies.isEmpty()); // the user stays in the game
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), shown.getComponent().getClassName());
        Matrix.quitWhich = 1;
        assertEquals("SDKExit|", engine("SDKExit", ""));

        engine("AntiAddictionQuery", "{\"data\":{\"accessToken\":\"t\",\"userdata\":\"{\\\"id\\\":\\\"42\\\"}\"}}");
        // The user id comes from userdata, a JSON string nested inside data, and is sent as
        // qihoo_user_id. The index is 2 because the two exits made requests 0 and 1.
        assertEquals("42", Matrix.requests.get(2).intent.getStringExtra("qihoo_user_id"));
        assertEquals("已成年", ShadowToast.getTextOfLatestToast());

        String reply = engine("RealNameRegister", "{\"id\":\"42\"}");
        assertEquals(260, Matrix.requests.get(3).functionCode);
        // The real-name request is number 3 with code 260; status 2 is read from content.ret[0] of
        // the reply.
        assertEquals(2, new JSONObject(reply.substring("RealNameRegister|".length()))
                .getJSONObject("content").getJSONArray("ret").getJSONObject(0).getInt("status"));
        // GeTuiCID is answered synchronously through callMethodString with an empty string.
        assertEquals("", Cocos2dxSDKHelper.callMethodString("GeTuiCID", ""));

        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        // The controller runs pause and stop twice before destroy. Matrix records each step by
        // name, and destroy is recorded without the on prefix.
        assertTrue(Matrix.lifecycle.containsAll(java.util.Arrays.asList(
                "onStart", "onResume", "onPause", "onStop", "onRestart", "destroy")));
        assertFalse(Matrix.lifecycle.isEmpty());
    }
}
