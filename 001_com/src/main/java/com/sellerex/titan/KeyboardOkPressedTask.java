/*
 * Runnable run on the game view thread that reports the OK press to the native inputOkPressed.
 */
package com.sellerex.titan;

class KeyboardOkPressedTask implements Runnable {
    final KeyboardOkClickListener listener;

    KeyboardOkPressedTask(KeyboardOkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        VirtualKeyboardHandler.inputOkPressed();
    }
}
