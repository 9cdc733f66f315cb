/*
 * Exercises the static helpers GameApp offers the engine on a running GameAppBeldelin activity,
 * checking each through a visible effect: clipboard, keep-screen-on, requested orientation, calls
 * Engine recorded for insets, displays, keyboard and dialog buttons, and reflection lookups.
 * startGame is shared with other tests as the way to get a signed-in game. idle runs main-thread
 * work and idleEngine waits for the engine thread; which one a check needs depends on the thread
 * its helper posts to.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameAppHelpersTest {

	static GameAppBeldelin startGame() {
		Engine.reset();
		System.setProperty("beldelin_pay_url", "http://127.0.0.1:1");
		GameAppBeldelin game = Robolectric.buildActivity(GameAppBeldelin.class).setup().get();
		idle();
		// Signs in after setup, then idles again so sign-in callbacks run before the caller uses
		// the game.
		BeldelinProxy.getInstance().signIn(new BeldelinEntity("sso", "u", "u", "", false));
		idle();
		return game;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the engine's thread has run what was posted to it. */
	static void idleEngine(GameApp game) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		game.runOnView(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void engineFacingHelpers() throws Exception {
		GameAppBeldelin game = startGame();
		View view = game.getView();

		GameApp.setClipboard("copied");
		idle();
		assertEquals("copied", GameApp.getClipboard());

		GameApp.performHapticFeedback(3);
		GameApp.setKeepScreenOn(true);
		idle();
		assertTrue(view.getKeepScreenOn());

		Engine.allowedScreenRotations = 1;
		GameApp.updateOrientation();
		idle();
		assertEquals(7, game.getRequestedOrientation());

		// Safe insets are left 1, top 2, right 3, bottom 4, and the margins the engine receives
		// read 4,2,1,3.
		DisplayCutout cutout = new DisplayCutout(Insets.of(1, 2, 3, 4), null, null, null, null);
		game.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
		idleEngine(game);
		assertTrue(Engine.calls.contains("setSafeMargins:4,2,1,3"));

		int display = ShadowDisplayManager.addDisplay("w100dp-h200dp");
		ShadowDisplayManager.removeDisplay(display);
		idle();
		assertTrue(Engine.calls.contains("nOnDisplayAdded:" + display));
		assertTrue(Engine.calls.contains("nOnDisplayRemoved:" + display));

		assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertNotNull(GameApp.getUserAgent());

		((GameApp) game).rootView.getViewTreeObserver().dispatchOnGlobalLayout();
		// With no keyboard up, the forced layout pass leaves keyboardSize at 0 and reports it to
		// the engine once.
		assertEquals(0f, ((GameApp) game).keyboardSize, 0f);
		assertEquals(1, Engine.named("keyboardSizeChanged").size());

		GameApp.showNativeDialog("Title", "Message", "OK", "Cancel", null, 7);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button reports dialog id 7 with button number 2.
		assertTrue(Engine.calls.contains("buttonPressed:7,2"));

		assertEquals("YOUR_ADJUST_APP_TOKEN", game.getBuildConfigFromGame("ADJUST_APP_TOKEN"));
		assertEquals(0, game.getBuildConfigFromGame("BRIRODEX_LABEL"));
		// A method that does not exist yields null rather than an exception; an existing one
		// returns its result, here 12.
		assertEquals(null, ReflectionUtils.callStaticMethod("java.lang.Integer", "missing", String.class, "1"));
		assertEquals(12, ReflectionUtils.callStaticMethod("java.lang.Integer", "parseInt", String.class, "12"));

		SupercellId id = new SupercellId();
		id.setObjPtr(5L);
		// With object pointer 5 set, closing the window notifies the engine once and resets the
		// pointer to 0.
		id.openWindow("profile", "CN");
		id.close();
		idle();
		assertEquals(1, Engine.named("windowDidDismiss").size());
		assertEquals(0L, id.getObjPtr());
	}
}
