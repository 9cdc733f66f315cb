package com.sellerex.titan.beldelin;

import com.beldelin.platform.android.Beldelin;
import com.sellerex.titan.GameApp;

/**
 * Credentials are always cleared. The relogin path runs only for a logout while the game was
 * running and not during changeBeldelinAccount.
 */
class LogoutHandler implements Beldelin.LogoutListener {
	final GameAppBeldelin game;

	LogoutHandler(GameAppBeldelin instance)
	{
		this.game = instance;
	}

	public void onLogout(Object loginEntity)
	{
		this.game.kLSSO = "";
		this.game.userId = "";

		// Computed before gameReady is reset below, because it depends on the old value.
		boolean processLogout = !this.game.accountChanging && this.game.gameReady && GameApp.getInstance().getView() != null;
		this.game.gameReady = false;

		if (processLogout)
		{
			this.game.relogin = true;

			// The native call is made only when the native library is loaded.
			if (GameApp.isNativeLibraryLoaded())
			{
				GameApp.nSetBeldelinSwitchAccountRequested();
			}

			GameApp.getInstance().runOnUiThread(new LoginMenuRunnable(this));
		}
	}
}
