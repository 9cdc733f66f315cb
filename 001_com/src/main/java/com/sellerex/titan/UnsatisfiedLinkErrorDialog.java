package com.sellerex.titan;

import android.app.AlertDialog;

/**
 * Shows a non-cancelable alert built from a string resource, with {GAME} replaced by app.gameName.
 * The OK and Uninstall buttons share one UnsatisfiedLinkErrorListener.
 */
class UnsatisfiedLinkErrorDialog implements Runnable {
    final GameApp app;

    UnsatisfiedLinkErrorDialog(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        UnsatisfiedLinkErrorListener listener = new UnsatisfiedLinkErrorListener(this);
        // replace changes every {GAME} in the text.
        String message = app.getResources().getString(R.string.UnsatisfiedLinkErrorReinstallPromptBeldelin).replace("{GAME}", app.gameName);
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        builder.setNegativeButton("Uninstall", listener);
        builder.setCancelable(false);
        builder.create().show();
    }
}
