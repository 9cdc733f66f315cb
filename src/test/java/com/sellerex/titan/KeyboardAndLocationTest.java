/*
 * Checks two engine-facing services on a started game: the soft keyboard dialog, whose edits, done
 * presses and dismissal are reported as recorded Engine calls, and LocationService, which asks for
 * location permission and then reports known and updated locations tagged with its id.
 * GameAppHelpersTest starts the game and runs the looper and engine work between steps.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;

import com.sellerex.titan.beldelin.GameAppBeldelin;
import com.sellerex.titan.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class KeyboardAndLocationTest {

	@Test
	public void softKeyboardReportsInputAndTakesTheGamesText() throws Exception {
		GameAppBeldelin game = GameAppHelpersTest.startGame();
		// With the limit at 5, appending "hello world" is reported as "hello", and the selection
		// then sits at 5,5.
		VirtualKeyboardHandler.setMaxTextLength(5, 0);
		VirtualKeyboardHandler.showKeyboard(true, "");
		GameAppHelpersTest.idle();
		KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
		assertTrue(dialog.isShowing());
		assertEquals(0x92000006, dialog.editText.getImeOptions());

		dialog.editText.append("hello world");
		// Replacing the text with "é" is reported as an empty string, as the expected list shows.
		dialog.editText.setText("é");
		GameAppHelpersTest.idleEngine(game);
		assertEquals("[inputTextChanged:hello, inputTextChanged:]", Engine.named("inputTextChanged").toString());
		assertTrue(Engine.calls.contains("inputSelectionChanged:5,5"));

		// Cleared so that the checks below see only the calls that follow.
		Engine.calls.clear();
		// Text set by the game replaces the field but is not reported back as inputTextChanged.
		VirtualKeyboardHandler.setText("game".getBytes("UTF-8"));
		GameAppHelpersTest.idle();
		assertEquals("game", dialog.editText.getText().toString());
		dialog.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The editor's done action and the done button each report one inputOkPressed, giving 2.
		dialog.doneButton.performClick();
		GameAppHelpersTest.idleEngine(game);
		assertTrue(Engine.named("inputTextChanged").isEmpty());
		assertEquals(2, Engine.named("inputOkPressed").size());

		// A back key seen before the IME dismisses the dialog once and clears the handler's dialog
		// reference.
		dialog.anchorView.dispatchKeyEventPreIme(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		GameAppHelpersTest.idle();
		assertEquals(1, Engine.named("inputKeyboardDismissed").size());
		assertNull(VirtualKeyboardHandler.dialog);
	}

	@Test
	public void locationAsksPermissionThenReportsLastKnownAndUpdates() throws Exception {
		GameAppBeldelin game = GameAppHelpersTest.startGame();
		LocationManager manager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager locations = shadowOf(manager);
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(1.5);
		last.setLongitude(2.5);
		last.setTime(1);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The location is simulated before the service starts, so it is already the last known one
		// when permission arrives.
		locations.simulateLocation(last);

		LocationService service = new LocationService(42L);
		service.start();
		GameAppHelpersTest.idle();
		// The permission request uses request code 1, and the result below is sent back with the
		// same code.
		assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		game.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
		GameAppHelpersTest.idle();
		GameAppHelpersTest.idleEngine(game);
		// Reported as id, latitude and longitude, with the 42 passed to the constructor.
		assertTrue(Engine.calls.contains("locationChanged:42,1.5,2.5"));

		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(3.0);
		moved.setLongitude(4.0);
		locations.simulateLocation(moved);
		GameAppHelpersTest.idle();
		GameAppHelpersTest.idleEngine(game);
		assertTrue(Engine.calls.contains("locationChanged:42,3.0,4.0"));

		service.stop();
		service.openSettings();
		GameAppHelpersTest.idle();
		// openSettings starts the location source settings screen, checked through the activity
		// Robolectric recorded.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
	}
}
