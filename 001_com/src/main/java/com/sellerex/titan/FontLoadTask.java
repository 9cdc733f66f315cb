/*
 * Runnable that looks up the keyboard font path for fontId through the native getFontPath, loads
 * it with FontLoader, and posts a TypefaceApplyTask to the UI thread to set it on the dialog's
 * edit text.
 */
package com.sellerex.titan;

import android.graphics.Typeface;

class FontLoadTask implements Runnable {
    final KeyboardDialog dialog;
    final String fontId;

    FontLoadTask(KeyboardDialog dialog, String fontId) {
        this.dialog = dialog;
        this.fontId = fontId;
    }

    @Override
    public void run() {
        String keyboardFontPath = VirtualKeyboardHandler.getFontPath(this.fontId);
        // A null, empty or whitespace-only path, or a typeface that fails to load, leaves the
        // current font unchanged.
        if(keyboardFontPath != null && keyboardFontPath.trim().length() > 0) {
            Typeface typeFace = FontLoader.loadTypeface(dialog.app, keyboardFontPath);
            if(typeFace != null) {
                this.dialog.app.runOnUiThread(new TypefaceApplyTask(this, typeFace));
            }
        }
    }
}
