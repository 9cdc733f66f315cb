/*
 * Handles the SDK login result. It ignores the result when already logged in or when result is
 * nonzero; otherwise it stores the token, user id and indulge info, then finishes on the UI
 * thread.
 */
package com.sellerex.titan.beldelin;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.sellerex.titan.GameApp;

class LoginCompleteListener implements Beldelin.LoginListener {
	final GameAppBeldelin game;

	LoginCompleteListener(GameAppBeldelin instance)
	{
		this.game = instance;
	}

	public void onComplete(int result, String errorMessage, BeldelinEntity entity)
	{
		if (!this.game.kLSSO.isEmpty())
		{
			return;
		}

		if (result != 0)
		{
			return;
		}

		this.game.kLSSO = entity.getKLSSO();
		this.game.userId = entity.getUserId();
		entity.getUname();
		GameAppBeldelin.indulgeInfo = entity.getIndulge();
		GameApp.getInstance().runOnUiThread(new LoginSuccessRunnable(this, entity));
	}
}
