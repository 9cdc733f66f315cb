/*
 * Completes a successful login on the UI thread. It removes any login screen, clearing its image
 * first, then either resumes the running game or finishes first-time creation.
 */
package com.sellerex.titan.beldelin;

import com.beldelin.platform.android.BeldelinEntity;
import com.sellerex.titan.GameApp;

import android.view.ViewGroup;

class LoginSuccessRunnable implements Runnable {
	final LoginCompleteListener listener;
	final BeldelinEntity entity;

	LoginSuccessRunnable(LoginCompleteListener loginListener, BeldelinEntity loginEntity)
	{
		this.listener = loginListener;
		this.entity = loginEntity;
	}

	public void run()
	{
		GameAppBeldelin game = this.listener.game;
		if (game.loginLayout != null)
		{
			if (game.backgroundView != null)
			{
				game.backgroundView.setImageResource(android.R.color.transparent);
			}

			ViewGroup parent = (ViewGroup) game.loginLayout.getParent();
			parent.removeView(game.loginLayout);
			game.loginLayout = null;
			game.menuList = null;
			game.backgroundView = null;
		}

		this.entity.getIsNewUser();
		// After an account change or relogin, the game is unpaused, restarted natively and its
		// view put back on top; otherwise gameReady is set before finishOnCreate, which ignores
		// earlier calls.
		if (game.accountChanging || game.relogin)
		{
			game.accountChanging = false;
			game.gameReady = true;
			game.relogin = false;
			game.setBeldelinPaused(false);
			GameApp.nOnStart();
			GameApp.nOnResume();
			game.addViewOnTop();
		}
		else if (!game.gameReady)
		{
			game.gameReady = true;
			game.finishOnCreate();
		}
	}
}
