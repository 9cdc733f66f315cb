/*
 * Runs two stat senders against a local GameSdkServer whose address is published in the
 * qihoo.sdk.server system property, set before each test and cleared after it. Results are read
 * back from SdkPrefs and from the server's recorded hits by path.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.gamecenter.sdk.common.util.SdkPrefs;
import com.qihoo.gamecenter.sdk.server.GameSdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPluginStatsTest {
	private final GameSdkServer server = new GameSdkServer();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		System.setProperty("qihoo.sdk.server", server.start());
	}

	@After
	public void stop() {
		server.stop();
		// Clearing the property keeps a stopped server's address from reaching later tests.
		System.clearProperty("qihoo.sdk.server");
	}

	@Test
	public void appStoreMinVersionIsSavedWithItsTime() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi network is made active before the check runs.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server.minVersion = 321;
		long before = System.currentTimeMillis();
		AppStoreMinVerChecker.getInstance(app).checkAndUpdate();
		long end = before + 5000;
		// checkAndUpdate returns before its work ends, so this polls every 20 ms for up to 5 s
		// until the timestamp is written.
		while (SdkPrefs.get(app).getString("appstore_service_min_ver_ts", "").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(321, SdkPrefs.get(app).getInt("appstore_service_min_ver", 0));
		// The timestamp is kept as a string of milliseconds, at or after the moment the check
		// started.
		assertTrue(Long.parseLong(SdkPrefs.get(app).getString("appstore_service_min_ver_ts", "0")) >= before);
		// not due again for 60 days
		AppStoreMinVerChecker.getInstance(app).checkAndUpdate();
		// The pause gives a second request time to arrive, so a single hit shows the check was
		// skipped.
		Thread.sleep(100);
		assertEquals(1, server.hits("/html/gamecenter/zssdkver.json").size());
	}

	@Test
	public void loginStatSetsItsFlagOnStatusOne() throws Exception {
		LoginStatSender sender = new LoginStatSender(app, null);
		// send returns a thread, and joining it for up to 5 s waits for the report and the flag
		// write.
		sender.send("quick").join(5000);
		assertEquals("true", SdkPrefs.get(app).getString("login_stat_sended", ""));
		GameSdkServer.Hit hit = server.hits("/system/login").get(0);
		assertEquals("quick", hit.query.get("pagetype"));
		assertEquals("752", hit.query.get("sdkver"));
		// With the flag already set, a second send starts nothing and returns null.
		assertNull(sender.send("quick"));
	}
}
