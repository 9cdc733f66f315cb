/*
 * Edit text for the keyboard dialog that reports to native code. Its constructor wires the
 * editor-action listener and text watcher, selection changes are turned into code-point offsets
 * and posted to the game view thread, and regaining window focus reshows the keyboard while it is
 * active and refreshes UI flags.
 */
package com.sellerex.titan;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

class KeyboardEditText extends EditText {
    static final Runnable submitAction = new KeyboardOkRunnable();

    /**
     * Set by KeyboardSetTextTask around programmatic replacements so KeyboardTextWatcher does not
     * echo them back as user input.
     */
    boolean suppressCallbacks;

    public KeyboardEditText(Context context) {
        super(context);

        this.setOnEditorActionListener(new KeyboardEditorActionListener(this));
        this.addTextChangedListener(new KeyboardTextWatcher(this));
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        GameApp app = GameApp.getInstance();
        Editable eText = this.getText();

        // Android gives UTF-16 offsets; counting the code points of the prefix converts them, e.g.
        // a caret at 3 in "a😀b" becomes 2.
        int start = countCodePoints(eText.subSequence(0, selStart).toString());
        int end = (selEnd == selStart) ? start : countCodePoints(eText.subSequence(0, selEnd).toString());

        app.runOnView(new KeyboardSelectionTask(this, start, end));
    }

    private static int countCodePoints(String str) {
        int count = 0;

        // index advances by one or two chars per code point while count rises by one, so a
        // surrogate pair counts once.
        for(int index = 0, length = str.length(); index < length; ++count) {
            int charCount = Character.charCount(str.codePointAt(index));
            index += charCount;
        }

        return count;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            if (this.hasFocus() && VirtualKeyboardHandler.active) {
                VirtualKeyboardHandler.showKeyboard();
            }

            GameApp app = GameApp.getInstance();
            if (app != null) {
                app.handleFocusGained();
                VirtualKeyboardHandler.updateUIFlags();
            }
        }
    }
}
