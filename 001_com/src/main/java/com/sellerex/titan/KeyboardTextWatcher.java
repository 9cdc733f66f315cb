/*
 * Forwards user edits of the keyboard edit text to native code, posting a KeyboardTextChangedTask
 * to the game view thread only when the content really changed and the edit text isn't suppressing
 * callbacks.
 */
package com.sellerex.titan;

import android.text.Editable;
import android.text.TextWatcher;

class KeyboardTextWatcher implements TextWatcher {
    final KeyboardEditText editText;
    private String previousText;

    KeyboardTextWatcher(KeyboardEditText editText) {
        this.editText = editText;
        this.previousText = "";
    }

    @Override
    public void afterTextChanged(Editable text) {
        String newText = text.toString();
        // Edits that leave the text as it was, such as replacing a character with itself, send
        // nothing.
        if(newText.equals(this.previousText)) {
            return;
        }
        if(!this.editText.suppressCallbacks) {
            GameApp.getInstance().runOnView(new KeyboardTextChangedTask(this, newText));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
