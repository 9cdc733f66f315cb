/*
 * Callable that returns the text of the first item of the primary clipboard clip, or an empty
 * string when there is no clip, the clip has no items, or reading fails.
 */
package com.sellerex.titan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

class ClipboardReadTask implements Callable {

    final GameApp app;

    ClipboardReadTask(GameApp app) {
        this.app = app;
    }

    @Override
    public Object call() throws Exception {
        return readClipboardText();
    }

    private String readClipboardText() throws Exception {
        String result = "";

        try {
            ClipboardManager clipboard = (ClipboardManager)this.app.getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if(clip.getItemCount() <= 0) {
                    return result;
                }

                // A first item without text makes getText() return null, so toString() throws; the
                // outer catch logs it and the empty result is returned.
                result = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

                try {
                    // Serves only as a check: if UTF-8 encoding is unsupported, the text is
                    // replaced with an empty string.
                    result.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    result = "";
                }
            }
        } catch (Exception e) {
            GameApp.debuggerException(e);
        }

        return result;
    }
}
