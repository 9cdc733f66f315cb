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

	/**
	 * The first successful result wins. Failed results are ignored without retrying.
	 */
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

		// Credentials are stored here, before the UI work is posted.
		this.game.kLSSO = entity.getKLSSO();
		this.game.userId = entity.getUserId();
		String klsso = this.game.kLSSO;
		String uid = this.game.userId;
		entity.getUname();
		GameAppBeldelin.indulgeInfo = entity.getIndulge();
		String indulge = GameAppBeldelin.indulgeInfo;
		GameApp.getInstance().runOnUiThread(new LoginSuccessRunnable(this, entity));
	}
}
