/*
 * Click handler that, for any button pressed, asks the game to finish and then kills the app's own
 * process.
 */
package com.sellerex.titan.beldelin;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final GameAppBeldelin game;

	ExitDialogClickListener(GameAppBeldelin instance) {
		this.game = instance;
	}

	public void onClick(DialogInterface dialogInterface, int which)
	{
		this.game.requestFinish();
		int processId = android.os.Process.myPid();
		android.os.Process.killProcess(processId);
	}
}
