/*
 * Layout that catches the back key before the input method sees it and dismisses the virtual
 * keyboard.
 */
package com.sellerex.titan;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

class KeyboardBackLayout extends RelativeLayout {
    public KeyboardBackLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent evt) {
        // Only the key-up acts, so one press dismisses once, with a dismiss notification and no
        // animation; the event still goes on to super.
        if(evt.getKeyCode() == KeyEvent.KEYCODE_BACK && evt.getAction() == KeyEvent.ACTION_UP) {
            VirtualKeyboardHandler.dismissKeyboard(true, false);
        }

        return super.dispatchKeyEventPreIme(evt);
    }
}
