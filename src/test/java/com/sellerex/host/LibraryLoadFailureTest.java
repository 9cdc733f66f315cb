/*
 * Starts GameAppBeldelin with the engine's native library failing to load, then follows the
 * failure prompt: its negative button asks the system to uninstall the game and finishes the
 * activity, and no game view is ever created.
 */
package com.sellerex.host;

import com.sellerex.titan.GameApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sellerex.titan.beldelin.GameAppBeldelin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Without the engine stand-in the engine library does not load: the prompt offers to reinstall. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLoadFailureTest {
	@Test
	public void missingEngineLibraryPromptsToUninstall() {
		GameAppBeldelin game = Robolectric.buildActivity(GameAppBeldelin.class).setup().get();
		// Runs posted main-thread work, so the load check and the dialog it raises have both
		// happened before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GameApp.isNativeLibraryLoaded());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Titan could not start"));
		// The negative button is the uninstall choice: it fires ACTION_DELETE with the game's
		// package URI and finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent uninstall = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.sellerex.titan", uninstall.getDataString());
		assertTrue(game.isFinishing());
		assertNull(game.getView());
	}
}
