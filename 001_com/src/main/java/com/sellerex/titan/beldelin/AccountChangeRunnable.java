package com.sellerex.titan.beldelin;

/**
 * Runs on the UI thread after the engine asked for an account change: the login screen comes
 * back and a fresh login starts. LoginSuccessRunnable then resumes the game.
 */
class AccountChangeRunnable implements Runnable {
	final GameAppBeldelin game;

	AccountChangeRunnable(GameAppBeldelin instance)
	{
		this.game = instance;
	}

	public void run()
	{
		this.game.buildLoginView(true);
		this.game.startLogin();
	}
}
