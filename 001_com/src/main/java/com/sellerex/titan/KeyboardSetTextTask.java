/*
 * Replaces the keyboard dialog's text when the dialog and its edit text exist, and otherwise
 * stores it in KeyboardDialog.pendingText.
 */
package com.sellerex.titan;

import android.text.Editable;

class KeyboardSetTextTask implements Runnable {
    final String text;

    KeyboardSetTextTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        if(KeyboardDialog.instance != null && KeyboardDialog.instance.editText != null) {
            KeyboardEditText editText = KeyboardDialog.instance.editText;
            // The suppress flag around the replace stops KeyboardTextWatcher from posting this
            // change back to native code.
            editText.suppressCallbacks = true;
            Editable eText = editText.getEditableText();
            eText.replace(0, eText.length(), text);
            editText.suppressCallbacks = false;
        }
        else {
            KeyboardDialog.pendingText = this.text;
        }
    }
}
