/*
 * Exercises RealNameUtils against static test doubles that record plugin launches, dispatches and
 * plugin commands, with ApkPluggingManager.paySMZcode choosing the real-name policy. setUp resets
 * every double and opens a session for u1. Later steps blank single session fields to show which
 * checks depend on them.
 */
package com.qihoo.gamecenter.sdk.login.plugin.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.PluginLauncher;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.util.RealNameStore;
import com.qihoo.gamecenter.sdk.login.plugin.PluginDispatcher;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.sdkplugging.host.ApkPluggingManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealNameUtilsTest {
	private final List<String> answers = new ArrayList<>();
	private Activity activity;

	@Before
	public void setUp() {
		Matrix.reset();
		ApkPluggingManager.reset();
		PluginLauncher.reset();
		PluginDispatcher.dispatched.clear();
		UserSession.update("u1", "acct1", "tok1", "key1");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loginAndPayChecksLaunchRealNameOnce() {
		// Code 1 makes the login check launch the real-name page. After the looper runs, one
		// answer arrives and u1 is stored as real-named.
		ApkPluggingManager.paySMZcode = 1;
		assertTrue(RealNameUtils.checkLoginRealName(activity, answers::add));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, answers.size());
		assertTrue(RealNameStore.isRealNamed(activity, "u1"));
		Intent login = PluginLauncher.launches.get(0);
		// The login launch carries style 2, while the pay launch below carries style 1.
		assertEquals(2, login.getIntExtra("smrzCode_style", 0));
		// first-login code: once real-named, neither check launches again
		assertFalse(RealNameUtils.checkLoginRealName(activity, answers::add));
		assertFalse(RealNameUtils.checkPayBeforeRealName(activity, answers::add));

		ApkPluggingManager.paySMZcode = 3;
		// Code 3 launches the pay check again even though u1 is already real-named, tagged as
		// pay_before.
		assertTrue(RealNameUtils.checkPayBeforeRealName(activity, answers::add));
		Intent pay = PluginLauncher.launches.get(1);
		assertEquals("pay_before", pay.getStringExtra("real_name_from"));
		assertEquals(1, pay.getIntExtra("smrzCode_style", 0));
		ApkPluggingManager.paySMZcode = 0;
		// Code 0 turns the login check off.
		assertFalse(RealNameUtils.checkLoginRealName(activity, answers::add));
	}

	@Test
	public void antiAddictionQuerySavesStatus() {
		Matrix.antiAddictionStatus = 1;
		// With status 1 from Matrix, resetFcm dispatches request 2052 tagged pay_before and stores
		// the status for u1.
		RealNameUtils.resetFcm(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2052|pay_before", PluginDispatcher.dispatched.get(0));
		assertEquals(1, RealNameStore.getRealNameStatus(activity, "u1"));
		ApkPluggingManager.paySMZcode = 2;
		assertTrue(RealNameUtils.isNeedFcm(activity, "u1"));
		// Blanking the third session field makes isNeedFcm false.
		UserSession.update("u1", "acct1", "", "key1");
		assertFalse(RealNameUtils.isNeedFcm(activity, "u1"));
	}

	@Test
	public void pluginResultsNeedWorkingPluginAndSession() {
		Intent data = new Intent().putExtra("real_name_from", "login");
		// Request 260 is refused while the plugin does not work.
		assertFalse(RealNameUtils.handleRealNameResult(activity, 260, data, answers::add));
		ApkPluggingManager.pluginWorks = true;
		ApkPluggingManager.mainPluginVersion = 2184;
		ApkPluggingManager.realNameWithPlugin = true;
		// Request code 2052 is not a real-name result, so it is refused while 260 is accepted.
		assertFalse(RealNameUtils.handleRealNameResult(activity, 2052, data, answers::add));
		assertTrue(RealNameUtils.handleRealNameResult(activity, 260, data, answers::add));
		assertTrue(RealNameUtils.handleAntAddictionResult(activity, 2052, data, answers::add));
		// Blanking the second session field makes the anti-addiction handler refuse and send no
		// command.
		UserSession.update("u1", "", "tok1", "key1");
		assertFalse(RealNameUtils.handleAntAddictionResult(activity, 2052, data, answers::add));
		// Only the two accepted results send commands: 50035 for real-name and 50036 for
		// anti-addiction, the latter with the intent as its second parameter.
		assertEquals(2, ApkPluggingManager.pluginCommands.size());
		assertEquals(50035, ApkPluggingManager.pluginCommands.get(0).code);
		assertEquals(50036, ApkPluggingManager.pluginCommands.get(1).code);
		assertEquals(data, ApkPluggingManager.pluginCommands.get(1).params.get(1));
	}
}
