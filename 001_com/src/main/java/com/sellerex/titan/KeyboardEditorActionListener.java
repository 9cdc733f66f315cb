/*
 * Posts the shared submit runnable to the game view thread when the IME done action fires, and
 * returns false so the action isn't consumed and default handling still runs.
 */
package com.sellerex.titan;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class KeyboardEditorActionListener implements TextView.OnEditorActionListener {
    final KeyboardEditText editText;

    KeyboardEditorActionListener(KeyboardEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            GameApp.getInstance().runOnView(KeyboardEditText.submitAction);
        }
        return false;
    }
}
