/*
 * Checks how LoginStatUtils reports an API failure to the local GameSdkServer and saves login and
 * registration costs into SdkPrefs. Each test points qihoo.sdk.server at a fresh server and then
 * polls for up to 5 s, because the report is sent in the background. The After method stops the
 * server and clears the property.
 */
package com.qihoo.gamecenter.sdk.login.plugin.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.qihoo.gamecenter.sdk.common.security.KeyProvider;
import com.qihoo.gamecenter.sdk.common.util.DigestUtil;
import com.qihoo.gamecenter.sdk.common.util.SdkPrefs;
import com.qihoo.gamecenter.sdk.server.GameSdkServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginStatUtilsTest {
	private final GameSdkServer server = new GameSdkServer();

	@After
	public void stop() {
		server.stop();
		System.clearProperty("qihoo.sdk.server");
	}

	@Test
	public void apiErrorReachesServerAndCostsAreSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The report's mid is expected to be DigestUtil.digest of this id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
		System.setProperty("qihoo.sdk.server", server.start());
		KeyProvider.setKey("k1");
		// Builds parad the way the report is expected to read it back: AES/ECB keyed with the
		// first 16 characters of the digest of key k1, then URL-safe Base64.
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DigestUtil.digest("k1").substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
		String parad = Base64.getUrlEncoder().encodeToString(aes.doFinal("method=UserLogin&v=1".getBytes(StandardCharsets.UTF_8)));

		// With the last argument true, the api query comes from the decrypted parad, so
		// method=UserLogin yields the intf.php address with type=zhushouservicelogin.
		LoginStatUtils.sendApiErrorStat(app, "5001", "https://passport.gamesdk.example/api.php?parad=" + parad, "bad json", true);
		long end = System.currentTimeMillis() + 5000;
		while (server.hits("/gamecenter/failedreport").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		GameSdkServer.Hit hit = server.hits("/gamecenter/failedreport").get(0);
		assertEquals("POST", hit.method);
		// The message goes in a form-encoded POST body, where the space becomes +.
		assertEquals("content=bad+json", hit.body);
		assertEquals("5001", hit.query.get("errcode"));
		assertEquals("http://login.gamesdk.example/intf.php?method=UserLogin&type=zhushouservicelogin", hit.query.get("api"));
		assertEquals(DigestUtil.digest("dev42"), hit.query.get("mid"));
		assertEquals("752", hit.query.get("sdkver"));
		assertEquals("https%3A%2F%2Fother.example%2Fa", LoginStatUtils.extractApi("https://other.example/a?b=c", false));

		LoginStatUtils.saveLoginTimeCost(app, 1200);
		LoginStatUtils.saveRegisterTimeCost(app, 800, "sms");
		assertEquals(1200, SdkPrefs.get(app).getLong("last_login_time_cost", 0));
		assertEquals("sms", SdkPrefs.get(app).getString("last_reg_type", ""));
	}

	@Test
	public void theErrorReportIsSentOverHttps() throws Exception {
		System.setProperty("qihoo.sdk.server", server.start());
		LoginStatUtils.sendApiErrorStat(RuntimeEnvironment.getApplication(), "5002", "https://other.example/a?b=c", "bad json", false);
		long end = System.currentTimeMillis() + 5000;
		while (server.hits("/gamecenter/failedreport").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		String sent = null;
		// The loop above only waits for the request. This keeps the last url = line logged under
		// the tag, which must name the https report address.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Plugin.LoginStatUtils")) {
			if (item.msg.startsWith("url = ")) {
				sent = item.msg;
			}
		}
		assertTrue(sent, sent.startsWith("url = https://gc.gamesdk.example/gamecenter/failedreport?"));
	}
}
