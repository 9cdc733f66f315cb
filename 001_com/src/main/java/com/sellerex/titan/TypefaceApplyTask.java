/*
 * Runnable posted by FontLoadTask to the UI thread that sets the loaded typeface on the dialog's
 * edit text.
 */
package com.sellerex.titan;

import android.graphics.Typeface;

class TypefaceApplyTask implements Runnable {
    final FontLoadTask owner;
    final Typeface typeface;

    TypefaceApplyTask(FontLoadTask owner, Typeface typeface) {
        this.owner = owner;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        this.owner.dialog.editText.setTypeface(this.typeface);
    }
}
