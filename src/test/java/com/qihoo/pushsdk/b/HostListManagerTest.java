/*
 * Drives HostListManager against a local HostListServer through each outcome of a host-list load:
 * no network, a server error, an unparsable list, a fresh list, the cached list, and a second
 * source used on Wi-Fi with the open-API preference set. System properties point the manager at
 * the local server in test mode, and the shadowed ConnectivityManager decides which network it
 * sees.
 */
package com.qihoo.pushsdk.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qihoo.pushsdk.server.HostListServer;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostListManagerTest {
	private final HostListServer server = new HostListServer();
	private final List<String> results = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		server.stop();
		System.clearProperty("qihoo.push.server");
		System.clearProperty("qihoo.push.testserver");
	}

	/**
	 * Starts one load and blocks until its callback appends "code|address", idling the main looper
	 * every 10 ms so callbacks posted there run; after 5 s with no result the get below throws.
	 */
	private String load(HostListManager manager) throws InterruptedException {
		int before = results.size();
		manager.loadHosts((info, address, ok, code, force) -> results.add(code + "|" + address), false);
		long end = System.currentTimeMillis() + 5000;
		while (results.size() == before && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.get(before);
	}

	/**
	 * A negative type leaves no active network; any other value installs a connected network of
	 * that type.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void noNetworkErrorEmptyFreshAndCachedLists() throws Exception {
		System.setProperty("qihoo.push.server", server.start());
		System.setProperty("qihoo.push.testserver", "true");
		HostListManager manager = HostListManager.getInstance(app);
		NetConfig.getInstance().setAppId("app1");

		// Expected codes are 1 with no network, 2 after an HTTP 500, 3 for a list with no usable
		// host, and 0 on success.
		network(-1);
		assertEquals("1|null", load(manager));
		network(ConnectivityManager.TYPE_MOBILE);
		server.status = 500;
		assertEquals("2|null", load(manager));
		server.status = 200;
		server.hosts("bad host");
		assertEquals("3|null", load(manager));
		server.hosts("10.0.0.5"); // the entry holds no port: the SDK takes 80
		assertEquals("0|10.0.0.5:80", load(manager));
		assertTrue(server.requests.get(2).startsWith("/v1/list/ip?appId=app1"));
		// This second success comes from the cache: the request count stays at 3 because the
		// no-network load sent nothing.
		assertEquals("0|10.0.0.5:80", load(manager));
		assertEquals(3, server.requests.size());

		network(ConnectivityManager.TYPE_WIFI);
		app.getSharedPreferences(SharePreferenceUtils.PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(SharePreferenceUtils.KEY_SUPPORT_OPEN_API, true).commit();
		server.hostList = "push1.example:7000\n";
		assertEquals("0|push1.example:7000", load(manager));
		assertTrue(server.requests.get(3).contains("product=app1"));
	}
}
