package com.qihoo.gamecenter.sdk.login.plugin.uplinesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.qihoo.gamecenter.sdk.server.GameSdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpLineSmsRegisterTest {
	private final GameSdkServer server = new GameSdkServer();

	@After
	public void stop() {
		server.stop();
		System.clearProperty("qihoo.sdk.server");
	}

	@Test
	public void smsIsSentAndCheckPolledToResult() throws Exception {
		System.setProperty("qihoo.sdk.server", server.start());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		List<Map<String, String>> results = new ArrayList<>();
		UpLineSmsRegister register = new UpLineSmsRegister();
		register.pollDelayMs = 50;
		register.quickPollDelayMs = 50;
		register.start2(activity, new Intent().putExtra("extra_param", "x1"), results::add);

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		long end = System.currentTimeMillis() + 8000;
		while (sms.getLastSentTextMessageParams() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		String text = sms.getLastSentTextMessageParams().getText();
		assertEquals("10690000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(text.startsWith("auto##"));
		while (server.hits("/api.php").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		server.deliverSms("13800000000", text);
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		JSONObject result = new JSONObject(results.get(0).get("result"));
		assertEquals("13800000000", result.getString("mobile"));
		assertEquals(text.split("##")[1], result.getString("randcode"));
		assertTrue(server.hits("/api.php").size() >= 2);
		assertEquals("x1", server.hits("/api.php").get(0).query.get("extra"));
	}
}
