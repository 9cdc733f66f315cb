/*
 * Runs on the UI thread after an SDK event. It removes an existing login layout, clearing its
 * background image first, then builds a fresh screen with buttons and calls startLogin, which
 * returns early once logged in.
 */
package com.sellerex.titan.beldelin;

import android.view.ViewGroup;
import android.widget.ImageView;

class ShowLoginRunnable implements Runnable {
	final GameAppBeldelin game;

	ShowLoginRunnable(GameAppBeldelin instance)
	{
		this.game = instance;
	}

	public void run()
	{
		if (this.game.loginLayout != null) {
			ImageView backgroundView = this.game.backgroundView;
			if (backgroundView != null) {
				backgroundView.setImageResource(android.R.color.transparent);
			}

			ViewGroup parent = (ViewGroup) this.game.loginLayout.getParent();
			parent.removeView(this.game.loginLayout);
			this.game.loginLayout = null;
			this.game.menuList = null;
			this.game.backgroundView = null;
		}

		this.game.buildLoginView(true);
		this.game.startLogin();
	}
}
