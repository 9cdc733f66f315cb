/*
 * Runs the Weibo login flow from a plain game activity through the host's CallbackActivity, with
 * SsoHandler's static fields scripting a token, a cancel or neither. Each launch should add one
 * JSON answer: errno 1 for success, 2 for cancel, and -1 when there is no authorization.
 */
package com.qihoo.gamecenter.sdk.login.plugin.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.PluginHostExample;
import com.qihoo.gamecenter.sdk.common.PluginLauncher;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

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
public class WeiboLoginPluginTest {
	private final List<String> answers = new ArrayList<>();
	private Activity game;

	@Before
	public void setUp() {
		PluginLauncher.reset();
		SsoHandler.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private CallbackActivity launch() {
		PluginHostExample.startWeiboLogin(game, answers::add);
		// Robolectric only records the started intent, so the test builds the CallbackActivity
		// from it by hand.
		Intent started = shadowOf(game).getNextStartedActivity();
		CallbackActivity host = Robolectric.buildActivity(CallbackActivity.class, started).setup().get();
		// Idling the main looper runs posted work, so the result reaches the answer callback
		// before launch returns.
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void successCancelAndBackAnswerTheHost() {
		SsoHandler.userToken = "wb-token";
		assertTrue(launch().isFinishing());
		// The token is stored in AccessTokenKeeper's preferences under access_token.
		assertEquals("wb-token", game.getSharedPreferences(AccessTokenKeeper.PREFS, 0).getString("access_token", null));

		SsoHandler.userToken = null;
		SsoHandler.userCancels = true;
		launch();
		SsoHandler.userCancels = false;
		// With neither a token nor a cancel, the launch gives the error answer.
		launch();
		assertEquals(3, answers.size());
		assertEquals("{\"errno\":\"1\",\"errmsg\":\"微博授权成功\"}", answers.get(0));
		assertEquals("{\"errno\":\"2\",\"errmsg\":\"微博授权取消\"}", answers.get(1));
		assertTrue(answers.get(2).startsWith("{\"errno\":\"-1\",\"errmsg\":\"no Weibo authorization"));
	}
}
