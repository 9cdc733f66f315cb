/*
 * Stateless runnable that calls the native inputOkPressed; KeyboardEditText shares one instance.
 */
package com.sellerex.titan;

class KeyboardOkRunnable implements Runnable {
    @Override
    public void run() {
        VirtualKeyboardHandler.inputOkPressed();
    }
}
