/*
 * Runnable that sends the edit text's full new content to the native inputTextChanged.
 */
package com.sellerex.titan;

class KeyboardTextChangedTask implements Runnable {
    final KeyboardTextWatcher watcher;
    final String text;

    KeyboardTextChangedTask(KeyboardTextWatcher watcher, String text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        VirtualKeyboardHandler.inputTextChanged(this.text);
    }
}
