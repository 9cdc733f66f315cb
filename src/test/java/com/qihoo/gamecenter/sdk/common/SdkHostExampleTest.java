/*
 * Starts a game activity under OnlineApplication and drives the SDK host's flow from it, end to
 * end, against local servers. The flow covers the push host list, the anti-spam upload, a carrier
 * one-click login, SMS registration, a game login with a real-name check, a plug-in login, and
 * stats reports. Server addresses are passed in through system properties, except the stats
 * server, which is placed at the port named in the app's meta-data. Network, SIM and SMS
 * permission are prepared in Robolectric's shadows before the activity starts, and asynchronous
 * steps are awaited with waitFor.
 */
package com.qihoo.gamecenter.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.qihoo.antispam.holmes.stub.HolmesServer;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.server.GameSdkServer;
import com.qihoo.pushsdk.server.HostListServer;
import com.qihoo.qpush.report.core.StatConfig;
import com.qihoo.qpush.report.server.StatServer;
import com.qihoo.sdkplugging.host.ApkPluggingManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.dravirel.clientapp.OnlineApplication;
import org.dravirel.clientapp.clientapp;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** 006's game starts, then the 360 SDK host's part runs from its activity against the servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OnlineApplication.class, instrumentedPackages = {"org.dravirel.clientapp"})
public class SdkHostExampleTest {
	// The SDK and push host list servers are created with the test instance. The other two are
	// created in the test once their ports and config are known.
	private final Application app = RuntimeEnvironment.getApplication();
	private final GameSdkServer sdkServer = new GameSdkServer();
	private final HostListServer hostServer = new HostListServer();
	private HolmesServer holmesServer;
	private StatServer statServer;

	@After
	public void stop() {
		// Clearing these properties keeps later tests from aiming at servers that are now stopped.
		for (String name : new String[] {"holmes.server", "qihoo.sdk.server", "qihoo.push.server", "qihoo.push.testserver"}) {
			System.clearProperty(name);
		}
		sdkServer.stop();
		hostServer.stop();
		holmesServer.stop();
		statServer.stop();
	}

	// Polls every 20 ms for up to 15 seconds, idling the main looper between checks so that posted
	// work runs. It then checks once more, so a timeout fails the test.
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	// Searches the report's array under kind for an entry whose key equals value. A missing array
	// counts as no match, and a missing key reads as an empty string.
	private static boolean has(JSONObject report, String kind, String key, String value) throws Exception {
		JSONArray list = report.optJSONArray(kind);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).optString(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theHostPartRunsFromTheGame() throws Exception {
		// the servers' stand-ins, where the app's settings point
		statServer = new StatServer(Uri.parse(StatConfig.meta(app).getString("QHSTAT_SERVER_URL")).getPort());
		holmesServer = new HolmesServer(0);
		holmesServer.config = new JSONObject().put("aes_key", "k").put("fields_config", new JSONObject()
				.put("class_field", "[{\"class\":\"Build\",\"fields\":[\"nq20:1\"]}]")).toString();
		System.setProperty("holmes.server", holmesServer.base());
		System.setProperty("qihoo.sdk.server", sdkServer.start());
		System.setProperty("qihoo.push.server", hostServer.start());
		System.setProperty("qihoo.push.testserver", "true");
		// A connected Wi-Fi network, a ready SIM with data enabled on the default data
		// subscription, and the SEND_SMS permission are set up for the login and SMS steps below.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
		shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
		shadowOf(tm).setDataEnabled(true);
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);

		// setup() drives the activity through create, start and resume before the SDK's activity
		// is checked.
		ActivityController<clientapp> controller = Robolectric.buildActivity(clientapp.class).setup();
		clientapp game = controller.get();
		assertSame(game, Matrix.activity); // the activity the game handed the SDK
		SdkHostExample.start(Matrix.activity);
		// The host's start is expected to reach the push host list server, with appId 200000, and
		// then make an anti-spam upload.
		waitFor(() -> !hostServer.requests.isEmpty());
		assertTrue(hostServer.requests.get(0), hostServer.requests.get(0).contains("appId=200000"));
		waitFor(() -> holmesServer.requests.stream().anyMatch(r -> r.path.equals("/upload")));

		// the login screen: the SIM's operator logs in at one click, the user also registers by SMS
		List<String> carrier = new ArrayList<>();
		// After the reset, AuthnHelper is given a gateway token for the one-click login to return.
		// The callback records ok and the token, and the test expects true with gw-token.
		AuthnHelper.reset();
		AuthnHelper.gatewayToken = "gw-token";
		SdkHostExample.showLoginScreen(game, "300011", "carrier-key", (ok, number, token, gw, msg, code) -> carrier.add(ok + "|" + token));
		assertEquals("[true|gw-token]", carrier.toString());
		// The login also calls /system/login with appid 200000 and fetches the version JSON, both
		// asynchronously.
		waitFor(() -> !sdkServer.hits("/system/login").isEmpty() && !sdkServer.hits("/html/gamecenter/zssdkver.json").isEmpty());
		assertEquals("200000", sdkServer.hits("/system/login").get(0).query.get("appid"));
		List<Map<String, String>> sms = new ArrayList<>();
		// registerBySms sends a text through SmsManager. The test passes that text to the SDK
		// server as if a phone had sent it, and the result's randcode must equal the part after
		// "##".
		SdkHostExample.registerBySms(game, sms::add);
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		waitFor(() -> sent.getLastSentTextMessageParams() != null);
		String text = sent.getLastSentTextMessageParams().getText();
		sdkServer.deliverSms("13800000000", text);
		waitFor(() -> !sms.isEmpty());
		JSONObject registered = new JSONObject(sms.get(0).get("result"));
		assertEquals(text.split("##")[1], registered.getString("randcode"));
		String mobile = registered.getString("mobile");
		assertEquals("13800000000", mobile);

		// the game logs in through the SDK; the host sets the user, whose real-name check opens
		Cocos2dxSDKHelper.callMethodCallback("LoginRequest", "");
		shadowOf(Looper.getMainLooper()).idle();
		String reply = Cocos2dxSDKHelper.replies.get(Cocos2dxSDKHelper.replies.size() - 1);
		String token = new JSONObject(reply.substring("LoginRequest|".length())).getString("access_token");
		// With paySMZcode at 1, the login is expected to open the real-name check, launching a
		// plug-in with the user id "q" plus the number. The callback's answer must equal that of
		// the last Matrix request.
		ApkPluggingManager.reset();
		ApkPluggingManager.paySMZcode = 1;
		PluginLauncher.reset();
		List<String> realName = new ArrayList<>();
		assertTrue(SdkHostExample.onLogin(game, "q" + mobile, mobile, token, realName::add));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("q" + mobile, PluginLauncher.launches.get(0).getStringExtra("qihoo_user_id"));
		assertEquals(Matrix.requests.get(Matrix.requests.size() - 1).answer, realName.get(0));

		// a login plug-in's stat events, then the game goes to the background and the network comes back
		shadowOf(game).clearNextStartedActivities();
		SsoHandler.reset();
		SsoHandler.userToken = "wb-token";
		PluginHostExample.startWeiboLogin(game, realName::add);
		Intent started = shadowOf(game).getNextStartedActivity();
		Robolectric.buildActivity(CallbackActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing the game and broadcasting a connectivity change are expected to add session and
		// page reports to the login event.
		controller.pause();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray reports = new JSONArray();
		// Each triple is kind, key and value. Reports are pulled one at a time, waiting up to 5
		// seconds each, until one so far matches. A timeout fails with the reports seen. Reports
		// already fetched are searched again for each later triple, so their order of arrival does
		// not matter.
		String[][] wanted = {{"event", "n", "plugin-login-wb-authsuccess"}, {"session", "type", "3"}, {"page", "p", clientapp.class.getName()}};
		for (String[] w : wanted) {
			boolean seen = false;
			for (int i = 0; !seen; i++) {
				if (i == reports.length()) {
					JSONObject next = statServer.next(5000);
					assertNotNull(w[2] + " not in " + reports, next);
					reports.put(next);
				}
				seen = has(reports.getJSONObject(i), w[0], w[1], w[2]);
			}
		}
		// Prints what each server saw, the user id and the collected reports.
		System.out.println("360 SDK host part from " + game.getClass().getName() + ": push host list " + hostServer.requests.get(0)
				+ "; anti-spam requests " + holmesServer.requests.size() + "; real-name check for " + UserSession.getUserId()
				+ "; stats reports " + reports);
	}
}
