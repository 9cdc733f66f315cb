/*
 * Click listener for the dialog's OK button that posts a KeyboardOkPressedTask to the game view
 * thread.
 */
package com.sellerex.titan;

import android.view.View;

class KeyboardOkClickListener implements View.OnClickListener {
    final KeyboardDialog dialog;

    KeyboardOkClickListener(KeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.app.runOnView(new KeyboardOkPressedTask(this));
    }
}
