package com.sellerex.titan.beldelin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.beldelin.platform.android.BeldelinProxy;
import com.sellerex.titan.R;

/**
 * The SDK's exit answer: a confirmed exit ends the game; when the SDK shows no dialog of its own,
 * the game asks; a cancel keeps playing.
 */
class ExitCallback implements BeldelinProxy.ExitListener {
	final GameAppBeldelin game;

	ExitCallback(GameAppBeldelin instance)
	{
		this.game = instance;
	}

	public void onExit(int choice)
	{
		if (choice == BeldelinProxy.EXIT_CONFIRMED)
		{
			new ExitDialogClickListener(this.game).onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
		else if (choice == BeldelinProxy.EXIT_NO_DIALOG)
		{
			new AlertDialog.Builder(this.game)
					.setMessage(R.string.titan_exit_prompt)
					.setPositiveButton(R.string.titan_exit, new ExitDialogClickListener(this.game))
					.setNegativeButton(R.string.titan_cancel, null)
					.show();
		}
	}
}
