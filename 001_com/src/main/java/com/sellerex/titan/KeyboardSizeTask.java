package com.sellerex.titan;

/**
 * Updates app.keyboardSize from the root view's height, using
 * VirtualKeyboardHandler.getKeyboardSize.
 */
class KeyboardSizeTask implements Runnable {
    final GameApp app;

    KeyboardSizeTask(GameApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        // tryLock skips the update when another thread holds layoutLock, rather than blocking.
        // Unlock runs only when the lock was taken.
        if (app.layoutLock.tryLock()) {
            app.keyboardSize = VirtualKeyboardHandler.getKeyboardSize(app.rootView.getHeight());
            app.layoutLock.unlock();
        }
    }
}
