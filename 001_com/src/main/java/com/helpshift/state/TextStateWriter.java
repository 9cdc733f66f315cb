/*
 * Changes the text and notifies the listener.
 */
package com.helpshift.state;

public class TextStateWriter extends TextState {

    /**
     * Notifies even when the text is already empty.
     */
    public final void clearText() {
        text = "";
        notifyChanged(this);
    }

    public final void setText(String text) {
        // Null and unchanged text are ignored, so setText cannot make the text null.
        if(text != null && !text.equals(this.text)) {
            this.text = text;
            notifyChanged(this);
        }
    }
}
