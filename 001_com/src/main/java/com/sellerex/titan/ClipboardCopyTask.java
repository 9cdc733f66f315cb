/*
 * Runnable that puts the given text on the system clipboard as a plain-text clip labeled "text".
 */
package com.sellerex.titan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class ClipboardCopyTask implements Runnable {

    final GameApp app;
    final String text;

    ClipboardCopyTask(GameApp app, String text) {
        this.app = app;
        this.text = text;
    }

    @Override
    public void run() {
        // Any exception is passed to GameApp.debuggerException, so no Exception escapes run to
        // whoever posted it.
        try {
            ClipboardManager clipboard = (ClipboardManager)this.app.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", this.text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }
    }
}
