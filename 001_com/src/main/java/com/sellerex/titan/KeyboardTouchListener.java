/*
 * Forwards every touch on the keyboard dialog to the game view after moving the event to raw
 * screen coordinates, and returns whether the game view handled it.
 */
package com.sellerex.titan;

import android.view.MotionEvent;
import android.view.View;

class KeyboardTouchListener implements View.OnTouchListener {
    final KeyboardDialog dialog;

    KeyboardTouchListener(KeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        evt.setLocation(evt.getRawX(), evt.getRawY());
        return dialog.app.getView().dispatchTouchEvent(evt);
    }
}
