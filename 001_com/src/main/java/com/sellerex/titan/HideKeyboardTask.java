package com.sellerex.titan;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the text-input dialog held in VirtualKeyboardHandler.dialog. It hides the soft keyboard,
 * optionally reports the dismissal and restores the system UI flags. The shared dialog reference
 * is cleared in every case, even when the input manager or edit text is missing.
 */
class HideKeyboardTask implements Runnable {
    final boolean notifyDismissed;
    final boolean keepFocus;

    HideKeyboardTask(boolean notifyDismissed, boolean keepFocus) {
        this.notifyDismissed = notifyDismissed;
        this.keepFocus = keepFocus;
    }

    @Override
    public void run() {
        if (VirtualKeyboardHandler.dialog != null) {
            KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
            InputMethodManager inputManager = (InputMethodManager) dialog.app.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null && dialog.editText != null) {
                inputManager.hideSoftInputFromWindow(dialog.editText.getWindowToken(), 0);
                dialog.editText.clearFocus();
                // The dismissal is reported only when asked for and focus is not being kept.
                if (notifyDismissed && !keepFocus) {
                    VirtualKeyboardHandler.inputKeyboardDismissed();
                }
                dialog.app.setSystemUiVisibility();
                // The flags are applied now and again after 2000 ms, in case the keyboard closing
                // changes them again.
                dialog.app.setSystemUiVisibilityDelayed(2000L);
                dialog.dismiss();
            }
            VirtualKeyboardHandler.dialog = null;
        }
    }
}
