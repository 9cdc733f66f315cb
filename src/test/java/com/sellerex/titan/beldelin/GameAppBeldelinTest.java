/*
 * Tests GameAppBeldelin's login gate and SDK wiring. The game view and engine start only after a
 * Beldelin SDK sign-in, and logout or an account switch returns to the login menu. The tests also
 * cover the exit flow through the SDK, role reports turned into SDK bundles, and lifecycle relay.
 * Before each test the recorded engine and SDK calls are cleared, a fresh order server's URL is
 * set as a system property, and the activity is built and idled. After each test the server is
 * stopped and the property is cleared.
 */
package com.sellerex.titan.beldelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.sellerex.titan.engine.Engine;
import com.sellerex.titan.payserver.OrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameAppBeldelinTest {
	/**
	 * The proxy is a shared instance, so its call and role lists would carry over between tests;
	 * start clears them.
	 */
	private final BeldelinProxy sdk = BeldelinProxy.getInstance();
	private OrderServer orders;
	private ActivityController<GameAppBeldelin> controller;
	private GameAppBeldelin game;

	@Before
	public void start() throws Exception {
		Engine.reset();
		sdk.calls.clear();
		sdk.roleInfos.clear();
		orders = new OrderServer();
		System.setProperty("beldelin_pay_url", orders.url());
		controller = Robolectric.buildActivity(GameAppBeldelin.class).setup();
		game = controller.get();
		idle();
	}

	@After
	public void stop() {
		orders.stop();
		System.clearProperty("beldelin_pay_url");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void logIn(String user) {
		// The sso token is sso- plus the user name, and the fourth argument, adult, is what
		// beldelinIndulgeField returns later.
		sdk.signIn(new BeldelinEntity("sso-" + user, user, user, "adult", false));
		idle();
	}

	@Test
	public void loginGateStartsTheGameOnlyAfterTheSdkLogin() {
		// Setup alone has already run init, set the logout listener and asked the SDK for a login.
		assertTrue(sdk.calls.containsAll(java.util.Arrays.asList("init", "setLogoutListener", "doLogin")));
		assertNotNull(game.menuList);
		assertEquals("登录", game.menuList.getAdapter().getItem(0));
		game.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, game.menuList.getVisibility());
		assertNull(game.getView());
		// Before any login there is no game view and no nOnStart.
		assertTrue(Engine.named("nOnStart").isEmpty());

		// A failed or cancelled login leaves the gate in place.
		sdk.failLogin(-1, "cancelled");
		idle();
		assertNull(game.getView());

		logIn("alice");
		assertEquals("sso-alice", game.getKLSSO());
		assertEquals("alice", game.getBeldelinUID());
		assertNull(game.loginLayout);
		assertNotNull(game.getView());
		assertTrue(game.getView().isAttachedToWindow());
		assertEquals(1, Engine.named("nOnStart").size());
		assertEquals(1, Engine.named("nOnResume").size());
		assertTrue(sdk.calls.contains("setPurchaseSuccessListener"));
		assertEquals("1", game.getBeldelinServerId());
	}

	@Test
	public void logoutReloginAccountSwitchAndExit() {
		logIn("alice");
		sdk.signOut();
		idle();
		assertEquals("", game.getKLSSO());
		// Logout empties the token and tells the engine once that an account switch was requested.
		// Clicking the first menu item starts the next login.
		assertEquals(1, Engine.named("nSetBeldelinSwitchAccountRequested").size());
		assertNotNull(game.menuList);
		game.menuList.performItemClick(null, 0, 0);
		logIn("bob");
		assertEquals("sso-bob", game.getKLSSO());
		assertNull(game.loginLayout);
		assertTrue(game.getView().isAttachedToWindow());
		// A second nOnStart shows that the login after a logout starts the engine again.
		assertEquals(2, Engine.named("nOnStart").size());

		// the engine asks for another account: paused, login screen, resumed after the login
		game.changeBeldelinAccount();
		idle();
		assertNotNull(game.loginLayout);
		assertTrue(Engine.calls.contains("nOnPause"));
		logIn("carol");
		assertEquals("sso-carol", game.getKLSSO());
		// Three nOnResume calls, one per completed login, including the switch that had only
		// paused the game.
		assertEquals(3, Engine.named("nOnResume").size());
		assertTrue(game.getView().isAttachedToWindow());

		// exit through the SDK: a cancel keeps playing, no SDK dialog asks in the game, confirm ends
		game.showBeldelinExitScreen();
		sdk.chooseExit(BeldelinProxy.EXIT_CANCELLED);
		idle();
		assertFalse(game.isFinishing());
		game.showBeldelinExitScreen();
		sdk.chooseExit(BeldelinProxy.EXIT_NO_DIALOG);
		idle();
		// With no SDK dialog, the game shows its own alert. Its positive button both finishes the
		// activity and kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backBeforeTheGameIsReadyOpensTheSdkExit() {
		// Back before login returns false and hands the exit decision to the SDK; EXIT_CONFIRMED
		// then finishes the activity.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(sdk.calls.contains("exit"));
		sdk.chooseExit(BeldelinProxy.EXIT_CONFIRMED);
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void roleReportsAndIndulgeInfo() {
		logIn("alice");
		// The three flags pick the submit type: createRole, enterServer and upgrade. The third
		// call also sets the second flag and still reports upgrade, so the third flag takes
		// precedence.
		game.setBeldelinPlayerInfo("Hero", 1, 1, "12345000", true, false, false);
		game.setBeldelinPlayerInfo("Hero", 1, 1, "12345000", false, true, false);
		game.setBeldelinPlayerInfo("Hero", 2, 2, "", false, true, true);
		Bundle created = sdk.roleInfos.get(0);
		assertEquals("createRole", created.getString("submitType"));
		assertEquals("alice", created.getString("roleId"));
		assertEquals("Hero", created.getString("roleName"));
		// The creation time 12345000 reaches the SDK divided by 1000, as 12345, and the role id is
		// the SDK uid alice.
		assertEquals(12345L, created.getLong("roleCTime"));
		assertEquals("enterServer", sdk.roleInfos.get(1).getString("submitType"));
		assertEquals("upgrade", sdk.roleInfos.get(2).getString("submitType"));
		assertEquals("2", sdk.roleInfos.get(2).getString("roleLevel"));
		assertEquals("adult", GameAppBeldelin.beldelinIndulgeField());
		// The indulge time is read from Beldelin.indulgeTime at call time, so setting 90 returns
		// 90.
		Beldelin.indulgeTime = 90;
		assertEquals(90, GameAppBeldelin.beldelinGetIndulgeTime());
	}

	@Test
	public void lifecycleRelayAndOrientationShowTheLoginViewOnlyInItsOrientation() {
		controller.pause().stop().restart().start().resume();
		// Each activity lifecycle step is relayed to the SDK under its own name.
		assertTrue(sdk.calls.containsAll(java.util.Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume")));
		Configuration portrait = new Configuration(game.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		game.onConfigurationChanged(portrait);
		// The login layout is INVISIBLE in portrait and VISIBLE in landscape.
		assertEquals(View.INVISIBLE, game.loginLayout.getVisibility());
		Configuration landscape = new Configuration(portrait);
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.onConfigurationChanged(landscape);
		assertEquals(View.VISIBLE, game.loginLayout.getVisibility());
		controller.destroy();
		assertTrue(sdk.calls.contains("onDestroy"));
	}
}
