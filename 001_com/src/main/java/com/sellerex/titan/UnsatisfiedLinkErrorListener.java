/*
 * Handles the buttons of UnsatisfiedLinkErrorDialog and reaches the activity through the dialog's
 * app field.
 */
package com.sellerex.titan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK closes the game; Uninstall opens the system's uninstall screen for this package first.
 */
class UnsatisfiedLinkErrorListener implements DialogInterface.OnClickListener {
    final UnsatisfiedLinkErrorDialog dialog;

    UnsatisfiedLinkErrorListener(UnsatisfiedLinkErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        GameApp app = this.dialog.app;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // The package: URI points ACTION_DELETE at this app. The screen is started before
            // finish, so it opens as the game closes; any other button only finishes.
            app.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
        }
        app.finish();
    }
}
