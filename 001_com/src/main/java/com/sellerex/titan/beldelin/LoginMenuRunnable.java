/*
 * Rebuilds the login screen with its buttons, posted to the UI thread by LogoutHandler.
 */
package com.sellerex.titan.beldelin;

class LoginMenuRunnable implements Runnable {
	final LogoutHandler handler;

	LoginMenuRunnable(LogoutHandler logoutHandler)
	{
		this.handler = logoutHandler;
	}

	public void run()
	{
		this.handler.game.buildLoginView(true);
	}
}
