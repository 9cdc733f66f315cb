/*
 * Runnable that passes a selection's start and end, already counted in code points, to the native
 * inputSelectionChanged.
 */
package com.sellerex.titan;

class KeyboardSelectionTask implements Runnable {
    final KeyboardEditText editText;
    final int start;
    final int end;

    KeyboardSelectionTask(KeyboardEditText editText, int start, int end) {
        this.editText = editText;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        VirtualKeyboardHandler.inputSelectionChanged(this.start, this.end);
    }
}
