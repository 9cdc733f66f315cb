package com.sellerex.titan;

/**
 * Sets keep-screen-on on the given surface view to the stored value when the task runs.
 */
class KeepScreenOnTask implements Runnable {
    final GL2JNISurfaceView view;
    final boolean keepScreenOn;

    KeepScreenOnTask(GL2JNISurfaceView view, boolean keepScreenOn) {
        this.view = view;
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public void run() {
        view.setKeepScreenOn(keepScreenOn);
    }
}
