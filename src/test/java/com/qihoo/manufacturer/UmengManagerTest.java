/*
 * Checks that UmengManager reaches the PushAgent double only when the Umeng switch in the push
 * SDK's preferences is on, and that the double records each call in order.
 */
package com.qihoo.manufacturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmengManagerTest {
	@Test
	public void registerEnableDisableBehindTheSwitch() {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.reset();
		List<String> results = new ArrayList<>();
		UmengManager.Callback callback = new UmengManager.Callback() {
			@Override
			public void onSuccess(String token) { results.add("ok|" + token); }

			@Override
			public void onFailure(String code, String msg) { results.add("fail|" + code); }
		};
		// The switch is off by default, so register answers nothing and touches no agent.
		UmengManager.register(app, callback);
		assertTrue(results.isEmpty());
		assertTrue(PushAgent.getInstance(app).calls.isEmpty());

		// commit writes synchronously, so the next register sees the switch on.
		app.getSharedPreferences(SharePreferenceUtils.PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(SharePreferenceUtils.KEY_UMENG_OPEN, true).commit();
		UmengManager.register(app, callback);
		PushAgent agent = PushAgent.getInstance(app);
		assertEquals("ok|" + agent.deviceToken, results.get(0));
		assertTrue(agent.enabled);
		UmengManager.disable(app);
		assertFalse(agent.enabled);
		UmengManager.enable(app);
		UmengManager.unregister(app);
		// Four manager calls leave six agent calls, so some manager methods call the agent more
		// than once.
		assertEquals(List.of("register", "enable", "disable", "unregister", "enable", "unregister"), agent.calls);

		// A failure code set on the double makes register answer through onFailure.
		PushAgent.registerFailure = "E1";
		UmengManager.register(app, callback);
		assertEquals("fail|E1", results.get(1));
	}
}
